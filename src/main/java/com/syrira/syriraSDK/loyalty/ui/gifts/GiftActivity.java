/*
 * Hosts the gift pack list. onCreate builds a GiftAdapter with the theme colours, the language and
 * the localization manager, then asks the presenter for packs. The presenter runs a progress
 * dialog and fills the adapter through showGiftPacks. It shows or hides the list with
 * showGiftPackList and hideGiftPackList. initPresenter supplies a GetGiftsInteractor as the model.
 */
package com.syrira.syriraSDK.loyalty.ui.gifts;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.BaseActivity;
import com.syrira.syriraSDK.loyalty.model.giftpack.GiftPack;
import com.syrira.syriraSDK.loyalty.ui.adapter.GiftAdapter;

import java.util.List;

/**
 * The gift packs: open ones can be got, redeemed ones show their date.
 */
public class GiftActivity extends BaseActivity<GiftContract.View, GiftContract.Presenter> implements GiftContract.View {

    private GiftAdapter adapter;
    /**
     * Set in onCreate before getGiftPacks runs, since the presenter's callbacks toggle its
     * visibility.
     */
    private RecyclerView list;

    @Override
    public String currentViewName() {
        return "GiftPacks";
    }

    @Override
    public void hideGiftPackList() {
        list.setVisibility(View.GONE);
    }

    @Override
    protected GiftContract.Presenter initPresenter() {
        // The interactor fetches the packs; the presenter only relays the results.
        return new GiftPresenter(new GetGiftsInteractor());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarTile("gifts");
        // The shared layout's spinner is hidden because the presenter shows a progress dialog
        // instead.
        findViewById(R.id.progressbar_list).setVisibility(View.GONE);
        adapter = new GiftAdapter(presenter, mLanguage, localizationManager);
        adapter.setThemeToAdapter(loyTheme.getOddTableViewCellBgColor(), loyTheme.getEvenTableViewCellBgColor(), loyTheme.getTextColor(),
                loyTheme.getClaimableRewardTextColor(), loyTheme.getRedeemButtonBgColor(), loyTheme.getRedeemButtonStrokeColor());
        list = (RecyclerView) findViewById(R.id.recyclerview_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Packs are requested every time onCreate runs, including after recreation.
        presenter.getGiftPacks();
    }

    @Override
    public int provideParentLayoutId() {
        return R.layout.activity_loyalty_list;
    }

    @Override
    public void showGiftPackList() {
        list.setVisibility(View.VISIBLE);
    }

    @Override
    public void showGiftPacks(List<GiftPack> listGiftsPack) {
        // The adapter receives the new list and handles its own refresh.
        adapter.showGiftPacks(listGiftsPack);
    }

    @Override
    public String viewTitle() {
        return localizationManager.getStringLocalized("gifts");
    }
}
