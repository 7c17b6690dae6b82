/*
 * Item decoration that puts horizontal spacing on both sides of every item and vertical spacing
 * above and below it. The item at adapter position 0 is the one exception: it gets no bottom
 * spacing.
 */
package com.zenlelor.library.view.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {

    private int verticalSpacing;
    private int horizontalSpacing;

    public EdgeSpacingDecoration(int verticalSpacing, int horizontalSpacing) {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // 判断view在RecyclerView中根布局的Position
        int position = parent.getChildAdapterPosition(view);

        // 第一项不设置底部边距
        if (position == 0) {
            // With verticalSpacing 8, the gap between items 0 and 1 is 0 + 8 = 8, while between
            // items 1 and 2 it is 8 + 8 = 16.
            outRect.left = outRect.right = horizontalSpacing;
            outRect.top = verticalSpacing;
        } else {
            outRect.left = outRect.right = horizontalSpacing;
            outRect.top = outRect.bottom = verticalSpacing;
        }
    }
}
