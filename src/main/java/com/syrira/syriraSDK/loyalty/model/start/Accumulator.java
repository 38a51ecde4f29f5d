/*
 * Groups two WPAsset pieces, a background and a progress asset, as a mutable bean with a getter
 * and setter for each; toString prints progress before background.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPAsset;

public class Accumulator {

    private WPAsset background;

    private WPAsset progress;

    public WPAsset getBackground() {
        return this.background;
    }

    public WPAsset getProgress() {
        return this.progress;
    }

    public void setBackground(WPAsset background) {
        this.background = background;
    }

    public void setProgress(WPAsset progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "Accumulator{" +
                "progress=" + progress +
                ", background=" + background +
                '}';
    }
}
