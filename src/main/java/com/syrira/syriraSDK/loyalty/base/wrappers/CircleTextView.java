/*
 * Draws a number as white text centred on a circle filled with the badge colour. The circle either
 * fills the view or is a half-size circle in its top-right corner. setbadgeNumber sets the text,
 * and setPosition picks the placement and redraws.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syrira.syriraSDK.R;

/**
 * A badge: the number on a filled circle.
 */
public class CircleTextView extends TextView {

    public enum POSITION {CENTER, TOP_RIGHT}

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private POSITION position = POSITION.CENTER;

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(getResources().getColor(R.color.notification_badge));
        setTextColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The smaller side sets the radius so the circle always fits. For example, a 40x30 view
        // gives radius 15; TOP_RIGHT halves that to 7.5 and centres it at (32.5, 7.5).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // TOP_RIGHT draws a half-size circle in the corner; CENTER fills the view.
        if (position == POSITION.TOP_RIGHT) {
            radius /= 2;
        }
        float cx = position == POSITION.TOP_RIGHT ? getWidth() - radius : getWidth() / 2f;
        float cy = position == POSITION.TOP_RIGHT ? radius : getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of (descent + ascent) moves the baseline down
        // until the glyphs sit centred on cy. super.onDraw is not called, so the text appears only
        // where this line draws it.
        canvas.drawText(getText().toString(), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    public void setPosition(POSITION position) {
        this.position = position;
        // Without invalidate the view would keep showing the old placement until something else
        // redraws it.
        invalidate();
    }

    public void setbadgeNumber(int number) {
        setText(String.valueOf(number));
    }
}
