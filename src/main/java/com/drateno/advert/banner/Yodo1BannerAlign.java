package com.drateno.advert.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Places a banner view over the activity's content. The align value is a set of flags, one
 * horizontal (1 left, 2 centre, 4 right) and one vertical (8 top, 16 centre, 32 bottom):
 * 34 = bottom and horizontal centre. Centre and bottom are the defaults.
 */
public class Yodo1BannerAlign {

    private static final int BANNER_LEFT = 1;
    private static final int BANNER_RIGHT = 4;
    private static final int BANNER_TOP = 8;
    private static final int BANNER_VERTICAL_CENTER = 16;

    public static void setYodo1BannerLayout(Activity activity, View bannerView, int align) {
        if (activity == null || bannerView == null) {
            return;
        }
        // Detached first because addView fails for a view that already has a parent; a repeated
        // call moves the banner instead.
        if (bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        // The content frame takes the banner over the game's own views, placed by gravity.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, getGravity(align));
        content.addView(bannerView, params);
    }

    private static int getGravity(int align) {
        // When both flags of an axis are set, left wins over right and top over vertical centre; 0
        // gives centre bottom, 9 gives top left.
        int horizontal = (align & BANNER_LEFT) != 0 ? Gravity.LEFT
                : (align & BANNER_RIGHT) != 0 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        int vertical = (align & BANNER_TOP) != 0 ? Gravity.TOP
                : (align & BANNER_VERTICAL_CENTER) != 0 ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM;
        return horizontal | vertical;
    }
}
