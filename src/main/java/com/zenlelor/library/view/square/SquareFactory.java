/*
 * Builds the square-sizing strategy for a layout, either from a mode number or from the
 * SquareLayout attributes sl_mode and sl_scale. Mode 1 gives RatioSquareStrategy, 2 gives
 * ScaledSquareStrategy, and 0 or any other value gives DefaultSquareStrategy. Without attributes
 * the mode is 0 and the scale 1.
 */
package com.zenlelor.library.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import music.audio.bass.booster.equalizer.R;

public class SquareFactory {

    public static SquareStrategy createStrategy(int type, float scale) {
        if (type == 1) {
            return new RatioSquareStrategy(scale);
        }
        if (type == 2) {
            return new ScaledSquareStrategy(scale);
        }
        return new DefaultSquareStrategy(scale);
    }

    public static SquareStrategy fromAttributes(Context context, AttributeSet attrs) {
        int type = 0;
        float scale = 1.0f;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SquareLayout);
            type = array.getInt(R.styleable.SquareLayout_sl_mode, 0);
            scale = array.getFloat(R.styleable.SquareLayout_sl_scale, 1.0f);
            array.recycle();
        }
        return createStrategy(type, scale);
    }

    /**
     * Takes the measured width and height and returns the two specs the layout then measures with.
     */
    public interface SquareStrategy {
        /** @return {widthMeasureSpec, heightMeasureSpec} */
        int[] computeSize(int measuredWidth, int measuredHeight);
    }
}
