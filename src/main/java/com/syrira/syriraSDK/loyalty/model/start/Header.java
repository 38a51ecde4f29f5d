/*
 * Describes a header as a mutable bean: a main image with a separate landscape image, left and
 * right icon images, a WPText title and a type string. Each field is private, with a plain getter
 * and setter and no validation, so any of them may be null until set.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;

public class Header {

    private WPImage image;

    /**
     * Kept apart from image; no getter here falls back from one to the other when either is null.
     */
    private WPImage imageLandscape;

    private WPImage leftIcon;

    private WPImage rightIcon;

    private WPText title;

    private String type;

    public WPImage getImage() {
        return this.image;
    }

    public WPImage getImageLandscape() {
        return this.imageLandscape;
    }

    public WPImage getLeftIcon() {
        return this.leftIcon;
    }

    public WPImage getRightIcon() {
        return this.rightIcon;
    }

    public WPText getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public void setImage(WPImage image) {
        this.image = image;
    }

    public void setImageLandscape(WPImage imageLandscape) {
        this.imageLandscape = imageLandscape;
    }

    public void setLeftIcon(WPImage leftIcon) {
        this.leftIcon = leftIcon;
    }

    public void setRightIcon(WPImage rightIcon) {
        this.rightIcon = rightIcon;
    }

    public void setTitle(WPText title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
