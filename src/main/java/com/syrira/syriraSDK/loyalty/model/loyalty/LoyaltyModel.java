/*
 * Aggregates loyalty data alongside a syriraId string: the Loyalty settings, offer and
 * featured-offer lists, notifications, spend-points and how-to-win sections, achievements, quests
 * and a single quest. Each field is reached through a plain getter, and all but one have a
 * matching setter. Nothing is validated or derived, and toString concatenates every field.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import com.syrira.syriraSDK.loyalty.model.achievement.Achievement;
import com.syrira.syriraSDK.loyalty.model.base.Notifications;
import com.syrira.syriraSDK.loyalty.model.howtowin.HowToWinPoints;
import com.syrira.syriraSDK.loyalty.model.offer.Offer;
import com.syrira.syriraSDK.loyalty.model.quest.Quest;
import com.syrira.syriraSDK.loyalty.model.quest.Quests;
import com.syrira.syriraSDK.loyalty.model.spendpoints.SpendPoints;

import java.util.List;

public class LoyaltyModel {

    private String syriraId;

    private Loyalty loyalty;

    /**
     * The explicit null matches the default, so callers must null-check offers and featuredOffers
     * before iterating.
     */
    private List<Offer> offers = null;

    private List<Offer> featuredOffers = null;

    private Notifications notifications;

    private SpendPoints spendPoints;

    private HowToWinPoints howToWinPoints;

    private List<Achievement> achievements;

    private Quests quests;

    /**
     * No setter in this class writes quest, though getQuest and toString read it.
     */
    private Quest quest;

    /**
     * The name is singular, but it returns the whole achievements list, the same field that
     * setAchievement writes.
     */
    public List<Achievement> getAchievement() {
        return achievements;
    }

    public List<Offer> getFeaturedOffers() {
        return featuredOffers;
    }

    public HowToWinPoints getHowToWinPoints() {
        return howToWinPoints;
    }

    public Loyalty getLoyalty() {
        return loyalty;
    }

    public Notifications getNotifications() {
        return notifications;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this model.
     */
    public List<Offer> getOffers() {
        return offers;
    }

    public Quest getQuest() {
        return quest;
    }

    public Quests getQuests() {
        return quests;
    }

    public SpendPoints getSpendPoints() {
        return spendPoints;
    }

    public String getSyriraId() {
        return syriraId;
    }

    public void setAchievement(List<Achievement> achievements) {
        this.achievements = achievements;
    }

    public void setFeaturedOffers(List<Offer> featuredOffers) {
        this.featuredOffers = featuredOffers;
    }

    public void setHowToWinPoints(HowToWinPoints howToWinPoints) {
        this.howToWinPoints = howToWinPoints;
    }

    public void setLoyalty(Loyalty loyalty) {
        this.loyalty = loyalty;
    }

    public void setNotifications(Notifications notifications) {
        this.notifications = notifications;
    }

    public void setOffers(List<Offer> offers) {
        this.offers = offers;
    }

    public void setQuests(Quests quests) {
        this.quests = quests;
    }

    public void setSpendPoints(SpendPoints spendPoints) {
        this.spendPoints = spendPoints;
    }

    public void setSyriraId(String syriraId) {
        this.syriraId = syriraId;
    }

    @Override
    public String toString() {
        // Each field is appended by string concatenation, so nested objects print through their
        // own toString and null fields print as null.
        return "LoyaltyModel{" +
                "syriraId='" + syriraId + '\'' +
                ", loyalty=" + loyalty +
                ", offers=" + offers +
                ", featuredOffers=" + featuredOffers +
                ", notifications=" + notifications +
                ", spendPoints=" + spendPoints +
                ", howToWinPoints=" + howToWinPoints +
                ", achievements=" + achievements +
                ", quests=" + quests +
                ", quest=" + quest +
                '}';
    }
}
