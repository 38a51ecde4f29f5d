/*
 * Fetches the home data with Syrira.getLoyalty, sending a screen density bucket, and parses it
 * into a LoyaltyModel. showLoyalty keeps the model, rebuilds the tactic list and stores the points
 * total. It then drives the view: hide progress, refresh, spend badge and, if a reward was added,
 * the points count-up. Taps are routed by offer type to the matching screen. The spend and earn
 * getters throw until the model holds their parts. cancelAllRequests only sets a flag that makes
 * later answers be dropped, and the next makeRequestLoyalty clears it.
 */
package com.syrira.syriraSDK.loyalty.ui.mainmenu;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.api.JSONEventListener;
import com.syrira.syriraSDK.json.JsonParser;
import com.syrira.syriraSDK.logs.Logger;
import com.syrira.syriraSDK.loyalty.Loyalty;
import com.syrira.syriraSDK.loyalty.base.exception.HowToWinPointsException;
import com.syrira.syriraSDK.loyalty.base.exception.SpendPointsException;
import com.syrira.syriraSDK.loyalty.base.ui.BasePresenter;
import com.syrira.syriraSDK.loyalty.model.achievement.Achievement;
import com.syrira.syriraSDK.loyalty.model.howtowin.EarnPoints;
import com.syrira.syriraSDK.loyalty.model.loyalty.LoyaltyModel;
import com.syrira.syriraSDK.loyalty.model.offer.Offer;
import com.syrira.syriraSDK.loyalty.model.spendpoints.SpendPoints;
import com.syrira.syriraSDK.loyalty.model.tip.Tip;
import com.syrira.syriraSDK.loyalty.ui.adapter.TacticsAdapter;
import com.syrira.syriraSDK.utils.SyriraUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the home data from the SDK server and serves the tactic rows; the tactics are the
 * supported offers, in the server's order.
 */
public class MainMenuPresenter extends BasePresenter<MainMenuContract.View> implements MainMenuContract.Presenter {

    /**
     * Filled only by showLoyalty, which clears it first so a reload never duplicates rows.
     */
    private final List<Offer> tactics = new ArrayList<>();
    /**
     * Null until the first successful, uncancelled response.
     */
    private LoyaltyModel loyaltyModel;
    /**
     * Read by the response callbacks; set by cancelAllRequests and cleared by makeRequestLoyalty.
     */
    private boolean cancelled;

    /**
     * The density bucket of the screen, so the server can pick image sizes.
     */
    private static String assetLevel() {
        // Resources.getSystem() reads the device display without needing a context.
        int dpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        // E.g. 160 dpi gives "mdpi", 240 "hdpi", 320 "xhdpi", and anything above 320, such as 480,
        // "xxhdpi"; in-between values round up, so 213 gives "hdpi".
        return dpi <= DisplayMetrics.DENSITY_MEDIUM ? "mdpi" : dpi <= DisplayMetrics.DENSITY_HIGH ? "hdpi"
                : dpi <= DisplayMetrics.DENSITY_XHIGH ? "xhdpi" : "xxhdpi";
    }

    private static String localized(Map<String, String> texts) {
        // A missing map gives "", but a map without the current language gives null.
        return texts == null ? "" : texts.get(Loyalty.getInstance().getLoyaltyLocalized());
    }

    @Override
    public void cancelAllRequests() {
        cancelled = true;
    }

    @Override
    public List<EarnPoints> getListHowToWinPoints() throws HowToWinPointsException {
        // Each level may be missing from the server data; any gap throws, and the activity logs
        // it.
        if (loyaltyModel == null || loyaltyModel.getHowToWinPoints() == null || loyaltyModel.getHowToWinPoints().getEarnPoints() == null) {
            throw new HowToWinPointsException("No earn points data");
        }
        return loyaltyModel.getHowToWinPoints().getEarnPoints();
    }

    @Override
    public int getRepositoriesRowsCount() {
        return tactics.size();
    }

    @Override
    public SpendPoints getSpendPoints() throws SpendPointsException {
        if (loyaltyModel == null || loyaltyModel.getSpendPoints() == null) {
            throw new SpendPointsException("No spend points data");
        }
        return loyaltyModel.getSpendPoints();
    }

    @Override
    public Tip getTip() {
        // Null whenever the model or its how-to-win part is missing; unlike the getters above, it
        // does not throw.
        return loyaltyModel == null || loyaltyModel.getHowToWinPoints() == null ? null : loyaltyModel.getHowToWinPoints().getTip();
    }

    @Override
    public void makeRequestLoyalty() {
        // Reset so that this request's answer is handled even after an earlier cancel.
        cancelled = false;
        if (isViewAttached()) {
            view.showProgressBar();
        }
        Syrira.getInstance().getLoyalty(assetLevel(), new JSONEventListener() {
            @Override
            public void onSuccess(JSONObject json) {
                // Once cancelled, the answer is neither parsed nor stored.
                if (!cancelled) {
                    showLoyalty((LoyaltyModel) JsonParser.parse(new LoyaltyModel(), json.toString()));
                }
            }

            @Override
            public void onError() {
                Logger.e("Loyalty home request failed");
                if (!cancelled && isViewAttached()) {
                    view.hideProgressBar();
                    // The error listener carries no response, so 0 stands in as the code.
                    view.showErrorDialog(0);
                }
            }
        });
    }

    @Override
    public void onBindRepositoryRowViewAtPosition(int position, TacticsAdapter.TacticsViewHolder holder) {
        Offer offer = tactics.get(position);
        // Never null here, because showLoyalty drops offers without a type, so the equals calls
        // below cannot meet a null.
        String type = offer.getType();
        if (offer.getMetadata() != null) {
            holder.setTitle(localized(offer.getMetadata().getTitle()));
            holder.setDescription(localized(offer.getMetadata().getDescription()));
        }
        // Timed tactics show whether they run now instead of their name.
        if (type.equals("HAPPY_HOUR") || type.equals("HAPPY_DAY")) {
            holder.setTitleWithTimeLeft(offer.getActiveNow(), offer.getTimeLeft());
        }
        if (offer.getAssets() != null) {
            // The localized image path is appended to the CDN base; an offer without assets leaves
            // the image unset.
            holder.setImageTactic("https://cdn.example/" + localized(offer.getAssets().getImage()));
        }
        // The theme colour string is converted on every bind; a null colour leaves the card's
        // default.
        String cardColor = Loyalty.getInstance().getTheme().getCardBackgroundColor();
        if (cardColor != null) {
            holder.setCardViewColor(SyriraUtils.colorStringToInt(cardColor));
        }
        holder.setNotification(offer.getNotifications());
    }

    @Override
    public void onItemClick(int position) {
        // Guards against a stale position, e.g. a tap landing while a reload has shortened the
        // list.
        if (!isViewAttached() || position >= tactics.size()) {
            return;
        }
        Offer offer = tactics.get(position);
        switch (offer.getType()) {
            case "ACHIEVEMENTS":
                // achievementOf returns null when no achievement id matches the offer.
                view.showAchievements(achievementOf(offer));
                break;
            case "MASTERGIFTPACK":
                view.showGifts();
                break;
            case "QUEST":
                // loyaltyModel is set whenever tactics has rows, because showLoyalty stores it
                // before filling the list.
                if (loyaltyModel.getQuest() != null) {
                    view.showQuest(loyaltyModel.getQuest());
                } else {
                    view.showQuests(offer.getId());
                }
                break;
            case "STEP":
                view.showDailyBonus(offer.getId());
                break;
            default:
                // HAPPY_HOUR and HAPPY_DAY have no screen: their text is shown.
                view.showToast(offer.getMetadata() == null ? "" : localized(offer.getMetadata().getDescription()));
                break;
        }
    }

    /**
     * A linear search matching the offer's id against each achievement id; a null offer id never
     * matches.
     */
    private Achievement achievementOf(Offer offer) {
        if (loyaltyModel.getAchievement() != null) {
            for (Achievement achievement : loyaltyModel.getAchievement()) {
                if (offer.getId() != null && offer.getId().equals(achievement.getId())) {
                    return achievement;
                }
            }
        }
        return null;
    }

    private void showLoyalty(LoyaltyModel model) {
        loyaltyModel = model;
        tactics.clear();
        if (model.getOffers() != null) {
            for (Offer offer : model.getOffers()) {
                // Offers with no type, and those isOfferSupported rejects, never become rows.
                if (offer.getType() != null && offer.isOfferSupported()) {
                    tactics.add(offer);
                }
            }
        }
        Loyalty loyalty = Loyalty.getInstance();
        if (model.getLoyalty() != null && model.getLoyalty().getPoints() != null) {
            // The points are stored before the view check, so they are kept even when no screen is
            // attached.
            loyalty.setCurrentPointsWithLatestRewardCalculator(model.getLoyalty().getPoints().getCurrent());
        }
        if (!isViewAttached()) {
            return;
        }
        view.hideProgressBar();
        view.updateAdapter();
        if (model.getSpendPoints() != null) {
            view.showSpendPointsNotification(model.getSpendPoints().getNotifications());
        }
        // Only a positive latest reward animates; the header is first rewound to the earlier total
        // so the count-up starts there.
        if (loyalty.getmLatestReward() > 0) {
            view.updateLatestReward();
            view.startPointsAnimation();
        }
    }
}
