/*
 * Gives the same single-choice behaviour as EqualizerSingleGroup, with a different way of finding
 * items and simpler callbacks. Items are the TextViews found depth first, plus any view tagged
 * "SelectItem", which counts as a whole item. Callbacks get only the position. There is no
 * width-based layout or theme padding, and clearSelection resets the choice to the first item
 * instead of to none.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

public class EqualizerSingleGroup2 extends ConstraintLayout implements View.OnClickListener {

    /**
     * onBeforeSelect returning true leaves the selection unchanged and skips onItemSelected; a
     * position of -1 means the clicked view was not collected.
     */
    public interface EqualizerSingleGroup2Listener {

        /**
         * @return true 为消费了事件，finish操作
         */
        boolean onBeforeSelect(EqualizerSingleGroup2 root, int position);

        void onItemSelected(EqualizerSingleGroup2 root, int position);
    }

    private final List<View> items;

    private int selectedIndex = -1;

    private EqualizerSingleGroup2Listener listener;

    public EqualizerSingleGroup2(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new ArrayList<>();
    }

    private void collectItems(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            // The tag is checked first, so a tagged group becomes one item and its own TextViews
            // are not collected separately.
            if ("SelectItem".equals(childAt.getTag())) {
                childAt.setOnClickListener(this);
                items.add(childAt);
            } else {
                if (childAt instanceof ViewGroup) {
                    collectItems((ViewGroup) childAt);
                } else if (childAt instanceof TextView) {
                    childAt.setOnClickListener(this);
                    items.add(childAt);
                }
            }
        }
    }

    /**
     * Identity match against the collected items; -1 when absent.
     */
    private int indexOfItem(View view) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == view) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        // Re-clicking the selected item does nothing and notifies nobody.
        if (!v.isSelected()) {
            int position = indexOfItem(v);
            final EqualizerSingleGroup2Listener listener = this.listener;
            if (listener != null && listener.onBeforeSelect(this, position)) {
                // 事件被消费
                return;
            }

            for (int i = 0; i < items.size(); i++) {
                View view = items.get(i);
                // A position of -1 deselects every item.
                view.setSelected(i == position);
            }
            selectedIndex = position;

            // Read again so that a listener replaced during onBeforeSelect is the one notified.
            final EqualizerSingleGroup2Listener currentListener = this.listener;
            if (currentListener != null) {
                currentListener.onItemSelected(this, position);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Prevents duplicate items if inflation finishes again.
        items.clear();
        collectItems(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled items stop delivering clicks along with the group.
        for (int i = 0; i < items.size(); i++) {
            View view = items.get(i);
            view.setEnabled(enabled);
        }
    }

    public void setOnSingleSelectListener(EqualizerSingleGroup2Listener listener) {
        this.listener = listener;
    }

    /**
     * Silent change: no listener callback, and an out-of-range index deselects all items.
     */
    public void setSelectIndex(int index) {
        if (this.selectedIndex != index) {
            this.selectedIndex = index;
            for (int i = 0; i < items.size(); i++) {
                View view = items.get(i);
                view.setSelected(index == i);
            }
        }
    }

    /**
     * Selects the first item instead of none, and does not notify the listener.
     */
    public void clearSelection() {
        if (selectedIndex == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            View view = items.get(i);
            view.setSelected(i == 0);
        }
        selectedIndex = 0;
    }
}
