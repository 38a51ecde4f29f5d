package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One quest step of a vertical track: its dot and the line to the steps beside it. Steps before
 * the current one are completed, the current one is current, later ones pending. Steps are listed
 * last first, so the line runs down to index 0.
 */
public class Indicator extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int index;
    private int count;
    private int currentStep;
    private int pendingColor;
    private int currentColor;
    private int completedColor;
    private float radius;
    private boolean shown;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Indicator setPosition(int index, int count, int currentStep) {
        this.index = index;
        this.count = count;
        this.currentStep = currentStep;
        return this;
    }

    public Indicator setColors(int pending, int current, int completed) {
        this.pendingColor = pending;
        this.currentColor = current;
        this.completedColor = completed;
        return this;
    }

    /**
     * The argument is the dot's diameter in dp.
     */
    public Indicator setObjectParameters(int circleWidthDp) {
        // Example: 24 dp at density 2 gives a radius of 24 px.
        this.radius = circleWidthDp * getResources().getDisplayMetrics().density / 2;
        return this;
    }

    public void show() {
        // The dot is completed below currentStep, current at it and pending above it.
        dotPaint.setColor(index < currentStep ? completedColor : index == currentStep ? currentColor : pendingColor);
        // The current step's line stays pending; only completed steps get the completed line.
        linePaint.setColor(index < currentStep ? completedColor : pendingColor);
        // The stroke is a third of the radius: a 24 px radius gives 8 px.
        linePaint.setStrokeWidth(radius / 3);
        shown = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The setters only store values; nothing is drawn until show().
        if (!shown) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The topmost row (last step) has no line above, the bottom row (first step) none below.
        float top = index == count - 1 ? cy : 0;
        float bottom = index == 0 ? cy : getHeight();
        canvas.drawLine(cx, top, cx, bottom, linePaint);
        canvas.drawCircle(cx, cy, radius, dotPaint);
    }
}
