/*
 * A button that, in each constructor, applies the typeface the Loyalty singleton returns for key
 * "1". It keeps the inherited typeface when that lookup gives null.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.syrira.syriraSDK.loyalty.Loyalty;

public class SyriraButtonView extends AppCompatButton {
    public SyriraButtonView(Context context) {
        super(context);
        setFont();
    }

    public SyriraButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public SyriraButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFont();
    }

    /**
     * Runs after super, so the typeface set here overrides any typeface from XML attributes or
     * style.
     */
    private void setFont() {
        Typeface typeFace = Loyalty.getInstance().getTypeFace("1");
        if (typeFace != null) {
            this.setTypeface(typeFace);
        }
    }
}
