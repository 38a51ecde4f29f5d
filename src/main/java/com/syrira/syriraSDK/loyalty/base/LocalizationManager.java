/*
 * Resolves a string key for display, first from the loyalty JSON strings and then from app
 * resources.
 */
package com.syrira.syriraSDK.loyalty.base;

import android.content.Context;

import com.syrira.syriraSDK.loyalty.Loyalty;
import com.syrira.syriraSDK.utils.SyriraUtils;

import org.json.JSONException;

public class LocalizationManager {

    private Context context;
    private Loyalty loyalty;

    public LocalizationManager(Context context, Loyalty loyalty) {
        this.context = context;
        this.loyalty = loyalty;
    }

    /**
     * The loyalty text is used as a format pattern with params, so "%d points" with 5 gives "5
     * points". Any JSONException, such as a missing key or no loaded strings, falls back to the
     * resource of the same name.
     */
    public String getStringLocalized(String id, Object... params) {
        String loyalyString = "";
        try {
            loyalyString = String.format(loyalty.getLocalizedString(id), params);
        } catch (JSONException e) {
            loyalyString = SyriraUtils.getStringResourceByName(context, id, params);
        }
        return loyalyString;
    }
}
