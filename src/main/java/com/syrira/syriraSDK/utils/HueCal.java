package com.syrira.syriraSDK.utils;

/**
 * Picks the loyalty hue from the theme's colour strings: the first one given. Loyalty keeps it;
 * nothing reads it yet.
 */
public class HueCal {

    private String hueColor;

    public void hueCalculator(String... colors) {
        hueColor = colors.length > 0 ? colors[0] : null;
    }

    public String getHueColor() {
        return hueColor;
    }
}
