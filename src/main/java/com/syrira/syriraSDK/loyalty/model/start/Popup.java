/*
 * A mutable holder for a popup's look: landscape and portrait backgrounds, a close icon, button
 * and description text, a header, a side view and a type string. Each is read and written only
 * through plain getters and setters with no checks, so any of them may be null until set.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;

public class Popup {

    /**
     * The class keeps both orientation backgrounds and chooses neither of them.
     */
    private WPImage backgroundLandscape;
    private WPImage backgroundPortrait;
    private WPText button;
    private WPImage closeIcon;
    private WPText description;
    private Header header;
    private SideView sideView;
    /**
     * This is free text, and nothing in this class limits its values.
     */
    private String type;

    public WPImage getBackgroundLandscape() {
        return backgroundLandscape;
    }

    public WPImage getBackgroundPortrait() {
        return backgroundPortrait;
    }

    public WPText getButton() {
        return button;
    }

    public WPImage getCloseIcon() {
        return closeIcon;
    }

    public WPText getDescription() {
        return description;
    }

    public Header getHeader() {
        return header;
    }

    public SideView getSideView() {
        return sideView;
    }

    public String getType() {
        return type;
    }

    public void setBackgroundLandscape(WPImage backgroundLandscape) {
        this.backgroundLandscape = backgroundLandscape;
    }

    public void setBackgroundPortrait(WPImage backgroundPortrait) {
        this.backgroundPortrait = backgroundPortrait;
    }

    public void setButton(WPText button) {
        this.button = button;
    }

    public void setCloseIcon(WPImage closeIcon) {
        this.closeIcon = closeIcon;
    }

    public void setDescription(WPText description) {
        this.description = description;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setSideView(SideView sideView) {
        this.sideView = sideView;
    }

    public void setType(String type) {
        this.type = type;
    }
}
