/*
 * Animates a view's layout height between zero and its content height to collapse or expand it,
 * optionally with zero duration. Each animation rewrites the view's height on every frame and
 * requests layout, then calls the optional AnimationEndCallback when the framework reports the
 * end. Both directions share setHeight, which assumes the view already has layout params.
 */
package com.syrira.syriraSDK.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ViewAnimationUtils {

    /**
     * Starts from the height of the last measure pass, so the view should already be laid out; at
     * the end it becomes GONE while its layout height keeps the previous frame's value.
     */
    public static void collapse(final View view, final AnimationEndCallback callback, boolean immediately) {
        final int measuredHeight = view.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // Shrinks linearly: with 300 px measured, a frame at 0.25 sets 300 - 75 = 225
                    // px.
                    int newHeight = measuredHeight - (int) (measuredHeight * interpolatedTime);
                    setHeight(view, newHeight);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        int animationDuration = 0;
        // Duration in ms equals the height in dp, so 300 px at density 2.0 runs 150 ms; with
        // immediately set it stays 0.
        if (!immediately) {
            // 1dp/ms
            animationDuration = (int) (measuredHeight / view.getContext().getResources().getDisplayMetrics().density);
        }
        a.setDuration(animationDuration);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null)
                    callback.onAnimationEnded();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(a);

    }


    public static void expand(final View view, final AnimationEndCallback callback, boolean immediately) {
        // Measures first to find the target height, then shows the view at 1 px so it grows from
        // nearly nothing.
        view.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int measuredHeight = view.getMeasuredHeight();

        view.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        setHeight(view, 1);
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Grows linearly toward the measured height, then switches to WRAP_CONTENT on the
                // last frame so the view can follow later content changes.
                int newHeight = interpolatedTime == 1 ? LinearLayout.LayoutParams.WRAP_CONTENT : (int) (measuredHeight * interpolatedTime);
                setHeight(view, newHeight);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        int animationDuration = 0;
        if (!immediately) {
            // 1dp/ms
            animationDuration = (int) (measuredHeight / view.getContext().getResources().getDisplayMetrics().density);
        }
        a.setDuration(animationDuration);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null)
                    callback.onAnimationEnded();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(a);

    }

    /**
     * Changes only the layout params; callers request layout themselves for the new height to take
     * effect.
     */
    private static void setHeight(View view, int newheight) {
        view.getLayoutParams().height = newheight;
    }

    public interface AnimationEndCallback {
        void onAnimationEnded();
    }

}
