/*
 * Measures the layout in two passes when a strategy is present. First the incoming specs are
 * reduced to plain pixel sizes and recorded. The strategy then turns those sizes into exact specs,
 * and FrameLayout measures itself and its children with them. Without a strategy it measures like
 * an ordinary FrameLayout.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenlelor.library.view.square.SquareFactory;

/** The FrameLayout twin of SquareRelativeLayout: children are measured at the size the SquareStrategy gives. */
public class SquareFrameLayout extends FrameLayout {

    private SquareFactory.SquareStrategy strategy;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strategy = SquareFactory.fromAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (strategy != null) {
            // getDefaultSize with a minimum of 0 gives the spec's size for EXACTLY or AT_MOST and
            // 0 for UNSPECIFIED; the strategy reads these values back through getMeasuredWidth and
            // getMeasuredHeight.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int[] size = strategy.computeSize(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(size[0], size[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Null returns the layout to plain FrameLayout measuring. No layout is requested here, so the
     * change shows only at the next measure pass.
     */
    public void setSquare(SquareFactory.SquareStrategy strategy) {
        this.strategy = strategy;
    }
}
