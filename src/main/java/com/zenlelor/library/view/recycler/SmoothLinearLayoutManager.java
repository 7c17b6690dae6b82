/*
 * Linear layout manager that can return to the top with a fixed-duration animation. It first jumps
 * at once to the last item, then in a posted runnable smoothly scrolls back to position 0.
 */
package com.zenlelor.library.view.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothLinearLayoutManager extends LinearLayoutManager {

    public SmoothLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * 先跳到最后一项，再平滑滚动回第一项
     */
    public void scrollToTopSmoothly(final RecyclerView recyclerView) {
        // The jump comes first, so the smooth scroll always starts from the far end of the list.
        scrollToPositionWithOffset(getItemCount() - 1, 0);
        // Posting delays the smooth scroll until after the jump has been handled, so it starts
        // from the new position.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.SmoothScroller smoothScroller = new TopSmoothScroller(recyclerView.getContext());
                smoothScroller.setTargetPosition(0);
                startSmoothScroll(smoothScroller);
            }
        });
    }

    private static class TopSmoothScroller extends LinearSmoothScroller {
        public TopSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Ignores dx, so lists of any length take the same time to scroll, unlike the default
         * timing, which depends on distance.
         */
        @Override
        protected int calculateTimeForScrolling(int dx) {
            // 固定滚动时长1000毫秒
            return 1000;
        }
    }
}
