/*
 * A RelativeLayout that measures itself and its children with the specs a SquareStrategy computes;
 * the strategy comes from XML attributes or from setSquare.
 */
package com.zenlelor.library.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** 按 SquareStrategy 计算出的尺寸测量子视图的 RelativeLayout。 */
public class SquareRelativeLayout extends RelativeLayout {

    private SquareFactory.SquareStrategy strategy;

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strategy = SquareFactory.fromAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first setMeasuredDimension only hands the strategy the available size (the spec
        // size, or 0 for UNSPECIFIED). super.onMeasure then measures the children with the
        // strategy's specs and replaces that size. A null strategy keeps normal measuring.
        if (strategy != null) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int[] size = strategy.computeSize(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(size[0], size[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setSquare(SquareFactory.SquareStrategy strategy) {
        this.strategy = strategy;
    }
}
