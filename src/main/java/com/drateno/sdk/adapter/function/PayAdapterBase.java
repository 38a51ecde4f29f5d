package com.drateno.sdk.adapter.function;

import android.app.Activity;

/**
 * A channel's payment settings.
 */
public abstract class PayAdapterBase {

    // Whether the channel needs the player logged in before paying.
    public abstract boolean needLogin(Activity activity);

    // Whether unfinished orders are queried to deliver missed items.
    public abstract boolean needQueryOrder(Activity activity);
}
