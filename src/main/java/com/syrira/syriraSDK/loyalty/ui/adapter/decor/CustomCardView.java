/*
 * A CardView with no behaviour of its own; its one constructor hands the context and XML
 * attributes straight to CardView so layouts can inflate it.
 */
package com.syrira.syriraSDK.loyalty.ui.adapter.decor;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

/**
 * The card of a spend-points row.
 */
public class CustomCardView extends CardView {
    public CustomCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
