/*
 * Models the layout configuration of the loyalty screens: accumulator, card, tabs, buttons, popup,
 * quest styling and the image lists shown after a redemption succeeds or fails. Every field is a
 * private reference with a plain getter and setter. The only logic picks a random image from
 * either redemption list through getRandomNumber. toString prints a subset of the fields.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;

import java.util.List;
import java.util.Random;

public class Loyalty {
    private Accumulator accumulator;
    private WPColor background;
    private Buttons buttons;
    private Card card;
    private WPAsset cardTitle;
    private FeaturedView featuredView;
    private GiftPack giftPack;
    private Icons icons;
    private Popup popup;
    private Quest quest;
    /**
     * Both redemption lists start null and stay null until their setters run; the random getters
     * below need them set and non-empty.
     */
    private List<WPImage> redemptionFailure = null;
    private List<WPImage> redemptionSuccess = null;
    private SpendPointsStart spendPoints;
    private Tab tabs;
    private TacticTiles tacticTiles;
    private String type;

    // Returns a random number between min and max, both inclusive.
    private int getRandomNumber(int min, int max) {
        // Example: min 0 and max 4 gives nextInt(5), a value in 0..4, plus 0. A new Random is
        // created on every call instead of being kept in a field. If max is below min, the bound
        // is zero or negative and nextInt throws IllegalArgumentException.
        return new Random().nextInt((max - min) + 1) + min;
    }

    public Accumulator getAccumulator() {
        return this.accumulator;
    }

    public WPColor getBackground() {
        return this.background;
    }

    public Buttons getButtons() {
        return this.buttons;
    }

    public Card getCard() {
        return this.card;
    }

    public WPAsset getCardTitle() {
        return this.cardTitle;
    }

    public FeaturedView getFeaturedView() {
        return this.featuredView;
    }

    public GiftPack getGiftPack() {
        return this.giftPack;
    }

    public Icons getIcons() {
        return this.icons;
    }

    public Popup getPopup() {
        return this.popup;
    }

    public Quest getQuest() {
        return this.quest;
    }

    public List<WPImage> getRedemptionFailure() {
        return this.redemptionFailure;
    }

    public WPImage getRedemptionRandomFailure() {
        // Passes the bounds 0 and size - 1, so every index can be chosen: with 3 images the index
        // is 0, 1 or 2. A null list throws NullPointerException, and an empty one makes max -1,
        // which fails inside nextInt.
        List<WPImage> list = this.redemptionFailure;
        return list.get(getRandomNumber(0, list.size() - 1));
    }

    public WPImage getRedemptionRandomSuccess() {
        // Same selection as the failure variant, applied to the success list, with the same
        // behaviour on a null or empty list.
        List<WPImage> list = this.redemptionSuccess;
        return list.get(getRandomNumber(0, list.size() - 1));
    }

    public List<WPImage> getRedemptionSuccess() {
        return this.redemptionSuccess;
    }

    public SpendPointsStart getSpendPoints() {
        return this.spendPoints;
    }

    public Tab getTabs() {
        return this.tabs;
    }

    public TacticTiles getTacticTiles() {
        return this.tacticTiles;
    }

    public String getType() {
        return this.type;
    }

    public void setAccumulator(Accumulator accumulator) {
        this.accumulator = accumulator;
    }

    public void setBackground(WPColor background) {
        this.background = background;
    }

    public void setButtons(Buttons buttons) {
        this.buttons = buttons;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public void setCardTitle(WPAsset cardTitle) {
        this.cardTitle = cardTitle;
    }

    public void setFeaturedView(FeaturedView featuredView) {
        this.featuredView = featuredView;
    }

    public void setGiftPack(GiftPack giftPack) {
        this.giftPack = giftPack;
    }

    public void setIcons(Icons icons) {
        this.icons = icons;
    }

    public void setPopup(Popup popup) {
        this.popup = popup;
    }

    public void setQuest(Quest quest) {
        this.quest = quest;
    }

    public void setRedemptionFailure(List<WPImage> redemptionFailure) {
        this.redemptionFailure = redemptionFailure;
    }

    public void setRedemptionSuccess(List<WPImage> redemptionSuccess) {
        this.redemptionSuccess = redemptionSuccess;
    }

    public void setSpendPoints(SpendPointsStart spendPoints) {
        this.spendPoints = spendPoints;
    }

    public void setTabs(Tab tabs) {
        this.tabs = tabs;
    }

    public void setTacticTiles(TacticTiles tacticTiles) {
        this.tacticTiles = tacticTiles;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Leaves out background, buttons, giftPack, icons, quest and tabs, so those never appear
        // in log output.
        return "Loyalty{type='" + this.type + '\'' + ", accumulator=" + this.accumulator + ", cardTitle=" + this.cardTitle + ", spendPoints=" + this.spendPoints + ", card=" + this.card + ", tacticTiles=" + this.tacticTiles + ", popup=" + this.popup + ", redemptionSuccess=" + this.redemptionSuccess + ", redemptionFailure=" + this.redemptionFailure + ", featuredView=" + this.featuredView + '}';
    }
}
