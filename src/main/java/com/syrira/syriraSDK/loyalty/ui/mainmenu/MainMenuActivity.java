/*
 * Routes the loyalty home's tactic taps to the other loyalty screens and keeps the points header
 * current. onCreate wires the views and shows the stored total. It builds a TacticsAdapter backed
 * by the presenter and, on a fresh start only, asks the presenter to load the home data. When the
 * data arrives the presenter calls updateAdapter and showSpendPointsNotification. If a reward was
 * just added it then calls updateLatestReward and startPointsAnimation. The spend and earn buttons
 * ask the presenter for loaded data when tapped, and before it has arrived a tap is only logged.
 * Leaving for good tells the presenter to ignore any pending answer.
 */
package com.syrira.syriraSDK.loyalty.ui.mainmenu;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.logs.Logger;
import com.syrira.syriraSDK.loyalty.base.BaseActivity;
import com.syrira.syriraSDK.loyalty.base.exception.HowToWinPointsException;
import com.syrira.syriraSDK.loyalty.base.exception.SpendPointsException;
import com.syrira.syriraSDK.loyalty.base.wrappers.CircleTextView;
import com.syrira.syriraSDK.loyalty.model.achievement.Achievement;
import com.syrira.syriraSDK.loyalty.model.base.Notifications;
import com.syrira.syriraSDK.loyalty.model.quest.Quest;
import com.syrira.syriraSDK.loyalty.ui.achievement.AchievementActivity;
import com.syrira.syriraSDK.loyalty.ui.adapter.TacticsAdapter;
import com.syrira.syriraSDK.loyalty.ui.dailybonus.DailyBonusActivity;
import com.syrira.syriraSDK.loyalty.ui.earnpoints.EarnPointsActivity;
import com.syrira.syriraSDK.loyalty.ui.gifts.GiftActivity;
import com.syrira.syriraSDK.loyalty.ui.quest.QuestDetailsActivity;
import com.syrira.syriraSDK.loyalty.ui.spendpoints.SpendPointsActivity;
import com.syrira.syriraSDK.network.NetworkResponse;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The loyalty home: the points header, the tactics and the spend and earn buttons.
 */
public class MainMenuActivity extends BaseActivity<MainMenuContract.View, MainMenuContract.Presenter> implements MainMenuContract.View {

    /**
     * Backed by the presenter, which supplies the row count, binding and clicks.
     */
    private TacticsAdapter adapter;
    private TextView pointsView;
    /**
     * Badge on the spend button; hidden unless notifications are enabled with a total above zero.
     */
    private CircleTextView spendNotification;
    /**
     * The home screen's own spinner, separate from the list layout's.
     */
    private ProgressBar progressBar;

    @Override
    public String currentViewName() {
        return "Home";
    }

    @Override
    public void finish() {
        // Leaving the home leaves the loyalty view.
        loyalty.getAnalytics().HomeClosed();
        // The analytics call runs first, on every exit that goes through finish().
        super.finish();
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected MainMenuContract.Presenter initPresenter() {
        return new MainMenuPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from viewTitle and is set already translated: the theme's title, or
        // "Home" when that is empty.
        setToolBarTileTranslated(viewTitle());
        pointsView = (TextView) findViewById(R.id.textview_main_menu_points);
        pointsView.setTextColor(loyTheme.getHeaderTextColor());
        pointsView.setBackgroundColor(loyTheme.getTotalPointsBgColor());
        spendNotification = (CircleTextView) findViewById(R.id.notification_spend_points);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_main_menu);
        // The stored total shows at once, before the home request answers.
        showPoints(loyalty.getCurrentPoints());

        // Rows are drawn from the presenter's tactic list, which stays empty until the home data
        // loads.
        adapter = new TacticsAdapter(presenter, localizationManager);
        adapter.setCardViewRoundCorner(loyTheme.getCornerRadius());
        RecyclerView tactics = (RecyclerView) findViewById(R.id.recyclerview_tactics);
        tactics.setLayoutManager(new LinearLayoutManager(this));
        tactics.setAdapter(adapter);

        Button spend = (Button) findViewById(R.id.button_spend_points);
        spend.setText(localizationManager.getStringLocalized("spend_points"));
        spend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getSpendPoints throws until the home data has loaded; the exception is only
                    // logged, so the tap does nothing.
                    startActivity(new Intent(MainMenuActivity.this, SpendPointsActivity.class).putExtra(SpendPointsActivity.EXTRA_SPEND_POINTS, presenter.getSpendPoints()));
                } catch (SpendPointsException e) {
                    Logger.e(e.getMessage());
                }
            }
        });
        Button earn = (Button) findViewById(R.id.button_earn_points);
        earn.setText(localizationManager.getStringLocalized("earn_points"));
        earn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The copy into an ArrayList is needed because the extra takes an ArrayList
                    // and the presenter returns a List; the tip may be null, in which case the
                    // earn screen shows no tip.
                    startActivity(new Intent(MainMenuActivity.this, EarnPointsActivity.class).putExtra(EarnPointsActivity.EXTRA_TIP, presenter.getTip())
                            .putParcelableArrayListExtra(EarnPointsActivity.EXTRA_EARN_POINTS, new ArrayList<>(presenter.getListHowToWinPoints())));
                } catch (HowToWinPointsException e) {
                    Logger.e(e.getMessage());
                }
            }
        });

        // Only a fresh start requests the home data; after recreation the spinner is just hidden.
        if (savedInstanceState == null) {
            presenter.makeRequestLoyalty();
        } else {
            hideProgressBar();
        }
    }

    @Override
    protected void onDestroy() {
        // isFinishing separates a real exit from a configuration change, so only a real exit makes
        // the presenter drop late responses.
        if (isFinishing()) {
            presenter.cancelAllRequests();
        }
        super.onDestroy();
    }

    @Override
    public int provideParentLayoutId() {
        return R.layout.activity_main_menu;
    }

    @Override
    public void showAchievements(Achievement achievement) {
        // The achievement may be null when no achievement in the home data matches the tactic's
        // id.
        startActivity(new Intent(this, AchievementActivity.class).putExtra(AchievementActivity.EXTRA_ACHIEVEMENT, achievement));
    }

    @Override
    public void showDailyBonus(String daily_bonus) {
        startActivity(new Intent(this, DailyBonusActivity.class).putExtra(DailyBonusActivity.EXTRA_ID, daily_bonus));
    }

    @Override
    public void showErrorDialog(int messageId) {
        // The presenter passes 0 when the home request fails, and it is wrapped like any other
        // code for the general dialog.
        showGeneralDialog(new NetworkResponse(messageId, ""));
    }

    @Override
    public void showGifts() {
        startActivity(new Intent(this, GiftActivity.class));
    }

    private void showPoints(long points) {
        // Locale.US groups with commas, e.g. 12345 becomes "12,345" before it is put into the
        // localized "points_p" text.
        pointsView.setText(localizationManager.getStringLocalized("points_p", NumberFormat.getIntegerInstance(Locale.US).format(points)));
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showQuest(Quest quest) {
        // The home data's single quest has no screen of its own: nothing opens.
        Logger.d("Quest");
    }

    @Override
    public void showQuests(String internalName) {
        // The offer's id travels under the quest screen's id key.
        startActivity(new Intent(this, QuestDetailsActivity.class).putExtra(QuestDetailsActivity.EXTRA_QUEST_ID, internalName));
    }

    @Override
    public void showSpendPointsNotification(Notifications notifications) {
        // A null notifications object also hides the badge.
        if (notifications != null && notifications.getEnabled() && notifications.getTotal() > 0) {
            spendNotification.setbadgeNumber(notifications.getTotal());
            spendNotification.setVisibility(View.VISIBLE);
        } else {
            spendNotification.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToast(String data) {
        Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
    }

    /**
     * Counts the header up from the total before the latest reward to the current total.
     */
    @Override
    public void startPointsAnimation() {
        long current = loyalty.getCurrentPoints();
        // E.g. a current total of 1500 with a latest reward of 200 counts from 1300 to 1500 over
        // one second.
        ValueAnimator animator = ValueAnimator.ofFloat(current - loyalty.getmLatestReward(), current);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame truncates the float to a whole number before formatting.
                showPoints(((Float) animation.getAnimatedValue()).longValue());
            }
        });
        animator.start();
    }

    @Override
    public void updateAdapter() {
        adapter.notifyDataSetChanged();
        // The header is reset to the full current total; when a reward follows, updateLatestReward
        // then rewinds it.
        showPoints(loyalty.getCurrentPoints());
    }

    /**
     * Shows the total before the latest reward, from which startPointsAnimation counts up.
     */
    @Override
    public void updateLatestReward() {
        // E.g. 1500 current and 200 latest reward shows 1300, the value the animation starts from.
        showPoints(loyalty.getCurrentPoints() - loyalty.getmLatestReward());
    }

    @Override
    public String viewTitle() {
        // An empty or null theme title falls back to the screen name.
        return TextUtils.isEmpty(loyTheme.getTitle()) ? currentViewName() : loyTheme.getTitle();
    }
}
