/*
 * Mutable holder for loyalty analytics, points and an enabled flag, exposed through plain
 * accessors.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

public class Loyalty {

    private Analytics analytics;
    /**
     * A primitive, so it reads false until setEnabled runs, unlike the object fields, which
     * default to null.
     */
    private boolean enabled;
    private Points points;

    public Analytics getAnalytics() {
        return analytics;
    }

    public Points getPoints() {
        return points;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setAnalytics(Analytics analytics) {
        this.analytics = analytics;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPoints(Points points) {
        this.points = points;
    }
}
