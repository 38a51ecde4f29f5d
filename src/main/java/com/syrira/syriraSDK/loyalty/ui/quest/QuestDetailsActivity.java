/*
 * Shows the quest groups of one quest whose id comes from the launching intent. onCreate builds a
 * themed QuestAdapter around the presenter and attaches it to the RecyclerView. It then hands the
 * id to the presenter and asks it to load. The presenter toggles the progress bar and pushes
 * results through updateData. The adapter is created before the request starts, so updateData
 * always finds it set.
 */
package com.syrira.syriraSDK.loyalty.ui.quest;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.BaseActivity;
import com.syrira.syriraSDK.loyalty.model.quest.QuestGroups;
import com.syrira.syriraSDK.loyalty.ui.adapter.QuestAdapter;

/**
 * The quest groups of the quest passed as EXTRA_QUEST_ID, each opening to its steps.
 */
public class QuestDetailsActivity extends BaseActivity<QuestDetailsContract.View, QuestDetailsContract.Presenter> implements QuestDetailsContract.View {

    /**
     * Intent key read in onCreate; a missing extra reaches the presenter as null.
     */
    public static final String EXTRA_QUEST_ID = "quest_id";
    private QuestAdapter adapter;

    @Override
    public String currentViewName() {
        return "Quests";
    }

    @Override
    public void hideProgressBar() {
        findViewById(R.id.progressbar_list).setVisibility(View.GONE);
    }

    @Override
    protected QuestDetailsContract.Presenter initPresenter() {
        return new QuestDetailsPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarTile("quests");
        // The adapter receives the presenter so that its rows can call back into it.
        adapter = new QuestAdapter(presenter, mLanguage, localizationManager);
        adapter.setThemeToAdapter(loyTheme.getBgColor(), loyTheme.getTextColor(), loyTheme.getQuestPendingColor(),
                loyTheme.getQuestCurrentColor(), loyTheme.getQuestCompletedColor(), loyTheme.getQuestCircleWidth());
        adapter.setRoundCorners(loyTheme.getCornerRadius());
        RecyclerView list = (RecyclerView) findViewById(R.id.recyclerview_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // The id must be set before the request, which builds its event from it; every onCreate,
        // including one after recreation, loads again.
        presenter.setQuestId(getIntent().getStringExtra(EXTRA_QUEST_ID));
        presenter.requestQuestGroup();
    }

    @Override
    public int provideParentLayoutId() {
        return R.layout.activity_loyalty_list;
    }

    @Override
    public void showProgressBar() {
        findViewById(R.id.progressbar_list).setVisibility(View.VISIBLE);
    }

    @Override
    public void updateData(QuestGroups data) {
        adapter.setData(data);
    }

    @Override
    public String viewTitle() {
        return localizationManager.getStringLocalized("quests");
    }
}
