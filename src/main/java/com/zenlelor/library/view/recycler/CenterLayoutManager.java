/*
 * Linear layout manager whose smooth scroll to a position centers the target item in the list,
 * rather than just bringing it into view. smoothScrollToPosition hands a CenterScroller to the
 * base class. That scroller replaces the distance calculation so the item's center meets the
 * list's center, and it takes its speed from a static scale shared by all instances, divided by
 * the screen density.
 */
package com.zenlelor.library.view.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {

    /**
     * Shared by every instance. It is divided by densityDpi to give milliseconds per pixel, so 300
     * at 480 dpi gives 0.625 ms per pixel, and a larger value scrolls slower.
     */
    public static float speedScale = 300f;
    
    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class CenterScroller extends LinearSmoothScroller {
        CenterScroller(Context context) {
            super(context);
        }

        // aligns the center of the view with the center of the box
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // For a box of 0..1000 and a view of 100..300, this gives 500 - 200 = 300, a positive
            // dt toward the center; snapPreference is ignored.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Math.abs keeps the time per pixel positive even if speedScale is set negative.
            return Math.abs(speedScale / displayMetrics.densityDpi);
        }
    }
}
