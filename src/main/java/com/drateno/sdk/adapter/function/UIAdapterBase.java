package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.sdk.kit.RR;

import java.util.Locale;

/**
 * A channel's splash screen: by default its logo is the drawable
 * drateno_splash_&lt;publishchannel&gt;_&lt;orient&gt;, when the app has one, and the Drateno logo follows.
 */
public class UIAdapterBase {

    /**
     * The name of the channel logo drawable, or null when there is none.
     */
    public String getChannelLogoName(Activity activity) {
        // Example: publish channel code "ABC" and thisProjectOrient "landscape" give
        // drateno_splash_abc_landscape. The code is lower-cased with the default locale.
        String name = "drateno_splash_" + Yodo1Builder.getInstance().getPublishChannelCode().toLowerCase(Locale.getDefault())
                + "_" + Yodo1GameUtils.getConfigParameter("thisProjectOrient");
        // RR returns 0 when the app has no such drawable, so only an id above 0 counts as a logo.
        return RR.drawable(activity, name) > 0 ? name : null;
    }

    /**
     * Always true here, so the Drateno logo follows the channel logo unless a channel overrides
     * this.
     */
    public boolean isShowYodo1Logo(Activity activity) {
        return true;
    }

    /**
     * Covers the whole layout over white, stretched by FIT_XY. channelLogoName should be a name
     * from getChannelLogoName.
     */
    public void showChannelLogo(Activity activity, FrameLayout layout, String channelLogoName) {
        ImageView imageView = new ImageView(activity);
        layout.setBackgroundColor(Color.WHITE);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(RR.drawable(activity, channelLogoName));
        layout.addView(imageView);
    }
}
