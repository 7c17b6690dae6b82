package com.zenlelor.library.view.square;

import android.view.View;

/**
 * Takes the width offered and makes the height width × scale, both exact; so the scale is the
 * height-to-width ratio (1.56 gives a tall box, 0.5625 a 16:9 one).
 */
public class DefaultSquareStrategy implements SquareFactory.SquareStrategy {

    private float scale;

    public DefaultSquareStrategy(float scale) {
        this.scale = scale;
    }

    /**
     * The cast truncates: width 100 with scale 1.56 gives height 156, and with 0.5625 gives 56. A
     * scale of 0 gives height 0.
     */
    @Override
    public int[] computeSize(int measuredWidth, int measuredHeight) {
        // Both arguments are measured pixel sizes, not packed specs.
        return new int[]{
            View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec((int) (measuredWidth * scale), View.MeasureSpec.EXACTLY)
        };
    }
}
