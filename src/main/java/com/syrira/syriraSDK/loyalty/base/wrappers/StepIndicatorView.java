/*
 * Draws a row of evenly spaced step circles joined by a bar. Steps before the selected one are
 * filled in the claimed color, the bar fades into the selected step, and a pointer triangle sits
 * under it. Call the setters before layout, and call show() after setColors. onMeasure builds
 * circlesPositions from the count and radius, init builds the paints from the colors, and onDraw
 * needs both.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.syrira.syriraSDK.logs.Logger;

import java.util.ArrayList;
import java.util.List;

public class StepIndicatorView extends View {
    private float lineBottom;
    private int viewSize;
    private float mDelta;
    private float mCircleRadius = 0;
    /**
     * Inner radius for completed and selected circles, 70 percent of mCircleRadius.
     */
    private float mCircleRadiusSelected;
    private float mCircleCount = 0;
    /**
     * Steps with lower indices count as completed; it starts at zero, which setSelectedHop cannot
     * set.
     */
    private int selectedHop;
    private int mEmptyColor;
    private int mCurrentColor;
    private int mClaimedColor;
    private Paint paintEmpty;
    private Paint completedCircles;
    private Paint paintColoredLine;
    private Paint selectedCircle;
    private Paint trianglePaint;
    private Path path;
    /**
     * X centers in pixels, rebuilt on each exact-width measure.
     */
    private List<Float> circlesPositions = new ArrayList<>();

    public StepIndicatorView(Context context) {
        super(context);
    }

    public StepIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StepIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void drawAllCircles(Canvas canvas) {
        for (int i = 0; i < circlesPositions.size(); i++) {
            canvas.drawCircle(circlesPositions.get(i), getHeight() / 2, mCircleRadius, paintEmpty);
        }
    }

    private void drawCompletedCircles(Canvas canvas) {
        // Covers only indices below selectedHop, drawn smaller on top of the empty circles.
        for (int i = 0; i < selectedHop; i++) {
            canvas.drawCircle(circlesPositions.get(i), getHeight() / 2, mCircleRadiusSelected, completedCircles);
        }
    }

    private void drawCompletedLine(Canvas canvas) {
        // Skipped when no step is completed; otherwise the bar spans from the first center to the
        // one before the selected step.
        if (selectedHop != 0)
            canvas.drawRect(new RectF(circlesPositions.get(0),
                    getHeight() / 2 - lineBottom / 2,
                    circlesPositions.get(selectedHop - 1),
                    getHeight() / 2 + lineBottom / 2), completedCircles);
    }

    private void drawGradientLine(Canvas canvas) {
        if (selectedHop != 0) {
            int[] colors;

            colors = new int[]{mClaimedColor, Color.parseColor("#000000")};

            float[] trailShadowPoints = {0.1f, 0.9f};
            // The claimed color fades to opaque black between 10 and 90 percent of the span from
            // the previous circle toward the selected center.
            LinearGradient gradient = new LinearGradient(
                    circlesPositions.get(selectedHop - 1) + mCircleRadiusSelected / 2,
                    getHeight() / 2 - lineBottom / 2,
                    circlesPositions.get(selectedHop) ,
                    getHeight() / 2 + lineBottom / 2 - mCircleRadiusSelected,
                    colors, trailShadowPoints, Shader.TileMode.CLAMP);
            // Rebuilt on every draw because its endpoints depend on the positions and the selected
            // hop.
            paintColoredLine.setShader(gradient);

            canvas.drawRect(new RectF(circlesPositions.get(selectedHop - 1) + mCircleRadiusSelected / 2,
                    getHeight() / 2 - lineBottom / 2,
                    circlesPositions.get(selectedHop) - mCircleRadiusSelected,
                    getHeight() / 2 + lineBottom / 2), paintColoredLine);
        }
    }

    private void drawLineAfterSelected(Canvas canvas) {
        // onDraw draws this bar first, so the circles cover both of its ends.
        canvas.drawRect(new RectF(circlesPositions.get(selectedHop),
                getHeight() / 2 - lineBottom / 2,
                circlesPositions.get(circlesPositions.size() - 1),
                getHeight() / 2 + lineBottom / 2), paintEmpty);
    }

    private void drawSelectedCircle(Canvas canvas) {
        canvas.drawCircle(circlesPositions.get(selectedHop), getHeight() / 2, mCircleRadiusSelected, selectedCircle);
    }

    private void drawTriangle(Canvas canvas) {
        // The apex sits one radius above the bottom edge and the base one radius below it, outside
        // the view.
        drawTriangle(canvas, trianglePaint, circlesPositions.get(selectedHop), getHeight(), mCircleRadius);
    }

    private void init() {
        //STEP CIRCLE
        paintEmpty = new Paint();
        paintEmpty.setAntiAlias(true);
        paintEmpty.setColor(mEmptyColor);
        paintEmpty.setStyle(Paint.Style.FILL_AND_STROKE);

        //SMALL COLORED CIRCLE
        selectedCircle = new Paint();
        selectedCircle.setAntiAlias(true);
        selectedCircle.setColor(mCurrentColor);

        //LITTLE CIRCLES
        completedCircles = new Paint();
        completedCircles.setAntiAlias(true);
        completedCircles.setColor(mClaimedColor);

        paintColoredLine = new Paint();
        paintColoredLine.setAntiAlias(true);

        path = new Path();

        trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trianglePaint.setColor(Color.parseColor("#33000000"));


    }

    /**
     * Apex at (x, y - length) and base at y + length, spanning 4 * length; x 100, y 50, length 10
     * gives apex (100, 40) and corners (80, 60) and (120, 60).
     */
    public void drawTriangle(Canvas canvas, Paint paint, float x, float y, float length) {

        //Create a path object to define the triangle
        Path path = new Path();
        path.moveTo(x, y - length);
        path.lineTo(x - 2 * length, y + length);
        path.lineTo(x + 2 * length, y + length);
        path.lineTo(x, y - length);
        path.close();

        //Draw the triangle
        canvas.drawPath(path, paint);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.d("onDraw");

        // Needs at least two centers, which only an exact-width measure with a nonzero count
        // produces.
        if (circlesPositions.size() > 1) {
            // The order sets the layering: later shapes paint over earlier ones, so the selected
            // circle ends up on top.
            drawLineAfterSelected(canvas);
            drawAllCircles(canvas);
            drawCompletedCircles(canvas);
            drawTriangle(canvas);
            drawCompletedLine(canvas);
            drawGradientLine(canvas);
            drawSelectedCircle(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Other width modes keep the positions from the last exact measure.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            viewSize = MeasureSpec.getSize(widthMeasureSpec);

            circlesPositions.clear();
            // Width 300, four circles, radius 10: gap (300 - 80) / 3 ≈ 73.3, centers 10, 103.3,
            // 196.7, 290.
            mDelta = (viewSize - mCircleCount * (2 * mCircleRadius)) / (mCircleCount - 1);

            lineBottom = 2 * mCircleRadius / 3;

            mCircleRadiusSelected = mCircleRadius * 0.7f;

            if (mCircleCount != 0) {
                circlesPositions.add(mCircleRadius);
                for (int i = 1; i < mCircleCount - 1; i++) {
                    circlesPositions.add(mCircleRadius + (i * (2 * mCircleRadius) + i * mDelta));
                }
                circlesPositions.add((float) viewSize - mCircleRadius);
            }
        } else {
            viewSize = MeasureSpec.getSize(widthMeasureSpec);
        }
        setMeasuredDimension(viewSize, heightMeasureSpec);
    }

    /**
     * Call before setSelectedHop, which checks against this count.
     */
    public StepIndicatorView setCircles(int mCircleCount) {
        this.mCircleCount = mCircleCount;
        return this;
    }

    public StepIndicatorView setColors(int mEmptyColor, int mCurrentColor, int mClaimedColor) {
        this.mEmptyColor = mEmptyColor;
        this.mCurrentColor = mCurrentColor;
        this.mClaimedColor = mClaimedColor;
        return this;
    }

    public StepIndicatorView setObjectParameters(float mCircleRadius) {
        // Treats the argument as a diameter in dp: density 2 and an argument of 20 give a 20 px
        // radius.
        this.mCircleRadius = mCircleRadius * getContext().getResources().getDisplayMetrics().density / 2;
        return this;
    }

    public StepIndicatorView setSelectedHop(int selectedHop) {
        // Zero and values at or above the circle count are ignored, leaving the previous hop in place.
        if (selectedHop < mCircleCount) {
            if (selectedHop != 0)
                this.selectedHop = selectedHop;
        }

        return this;
    }

    public void show() {
        // The paints capture the colors at this moment; a later setColors call needs another
        // show().
        this.init();
    }
}
