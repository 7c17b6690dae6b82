/*
 * Sizes a relative layout to the width it is given and sets the height to that width times
 * sl_aspectRatio, which defaults to 1. The height the parent asks for is ignored.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import music.audio.bass.booster.equalizer.R;

public class SquareLayout extends RelativeLayout {
    private float aspectRatio;

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        aspectRatio = 1F;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareLayout);
        aspectRatio = typedArray.getFloat(R.styleable.SquareLayout_sl_aspectRatio, 1.0F);
        typedArray.recycle();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the spec's size for AT_MOST and EXACTLY and 0 for UNSPECIFIED, so an
        // unbounded width measures as 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int measuredWidth = getMeasuredWidth();
        // Children are measured against exact sizes, so a width of 300 with ratio 0.5 gives a
        // height of 150.
        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (measuredWidth * aspectRatio), MeasureSpec.EXACTLY));
    }
}
