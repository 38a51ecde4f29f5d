package com.syrira.syriraSDK.utils;

import android.graphics.Color;

/**
 * Derives one colour from the theme's colour strings: the average hue of those that parse, at
 * full saturation and value.
 */
public class HueCal {

    private String hueColor;

    public void hueCalculator(String... colors) {
        float sum = 0;
        int count = 0;
        float[] hsv = new float[3];
        for (String color : colors) {
            try {
                Color.colorToHSV(Color.parseColor(color), hsv);
                sum += hsv[0];
                count++;
            } catch (RuntimeException e) {
                // null or not a colour: left out
            }
        }
        if (count == 0) {
            hueColor = null;
            return;
        }
        int rgb = Color.HSVToColor(new float[]{sum / count, 1f, 1f});
        hueColor = String.format("#%06X", rgb & 0xFFFFFF);
    }

    public String getHueColor() {
        return hueColor;
    }
}
