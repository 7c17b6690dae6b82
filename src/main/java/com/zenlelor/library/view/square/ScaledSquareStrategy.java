package com.zenlelor.library.view.square;

import android.app.Application;
import android.view.View;

import com.lb.library.ApplicationHelper;
import com.lb.library.LayoutUtils;

/**
 * Uses the smaller of width/height as the base and returns an exact square spec.
 * A base under 240dp is scaled by 0.95, under 300dp by 0.8, otherwise by the configured scale.
 */
public class ScaledSquareStrategy implements SquareFactory.SquareStrategy {

    private float scale;

    public ScaledSquareStrategy(float scale) {
        // A scale of zero or less becomes 1, so the size never collapses or turns negative.
        this.scale = scale <= 0.0f ? 1.0f : scale;
    }

    @Override
    public int[] computeSize(int measuredWidth, int measuredHeight) {
        // Both arguments are pixel sizes, not packed specs, since the caller passes measured
        // sizes.
        int base = Math.min(measuredWidth, measuredHeight);
        Application application = ApplicationHelper.getInstance().getApplication();
        // Example at density 2: a base of 500 px is 250 dp, which falls in the 0.8 band and gives
        // 400 px. A base of 600 px is 300 dp and uses the configured scale.
        int dp = (int) LayoutUtils.pxToDp(application, base);

        float ratioScale;
        if (dp < 240) {
            ratioScale = 0.95f;
        } else if (dp < 300) {
            ratioScale = 0.8f;
        } else {
            ratioScale = scale;
        }

        int measuredSize = (int) (base * ratioScale);
        return new int[]{
            View.MeasureSpec.makeMeasureSpec(measuredSize, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(measuredSize, View.MeasureSpec.EXACTLY)
        };
    }
}
