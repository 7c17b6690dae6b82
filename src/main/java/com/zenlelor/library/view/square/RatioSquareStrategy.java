package com.zenlelor.library.view.square;

import android.view.View;

/**
 * Keeps height = width × scale like the default strategy, but shrinks the box so it fits inside
 * both the width and the height offered.
 */
public class RatioSquareStrategy implements SquareFactory.SquareStrategy {

    private float scale;

    public RatioSquareStrategy(float scale) {
        // A scale of zero or less becomes 1, so the ratio never collapses or turns negative.
        this.scale = scale <= 0.0f ? 1.0f : scale;
    }

    @Override
    public int[] computeSize(int measuredWidth, int measuredHeight) {
        // Both arguments are measured pixel sizes, not packed specs.
        int width = measuredWidth;
        // For example width 400 with scale 1.5 gives height 600.
        int height = (int) (width * scale);
        // A height of 0 means the parent set no bound (UNSPECIFIED), so only the width counts.
        if (measuredHeight > 0 && height > measuredHeight) {
            // Offered 400 × 300, the 600 height is too tall, so height becomes 300 and width 300 /
            // 1.5 = 200, which fits.
            height = measuredHeight;
            // The cast truncates, so the width can come out 1 px short of the exact ratio.
            width = (int) (height / scale);
        }
        return new int[]{
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        };
    }
}
