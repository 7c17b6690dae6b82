/*
 * Turns every TextView anywhere under this layout into a single-choice item. After inflation it
 * collects those views depth first, becomes their click listener and keeps at most one of them
 * selected. A listener can veto a click in onBeforeSelect before the selection changes, and is
 * told the result in onItemSelected afterwards. Unless the mode attribute is 1, each width change
 * schedules a pass that resizes every item from a quarter of the width and adds margins at
 * positions divisible by four. The theme name decides a bottom text padding.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.theme.Theme;
import app.theme.ThemeManager;
import app.equalizer.ViewUtils;

import com.lb.library.LayoutUtils;
import com.lb.library.ScreenUtil;
import com.lb.library.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import music.audio.bass.booster.equalizer.R;

public class EqualizerSingleGroup extends ConstraintLayout implements View.OnClickListener {

    /**
     * Positions are indexes into the collected items, and -1 means the clicked view was not
     * collected; returning true from onBeforeSelect leaves the selection unchanged and skips
     * onItemSelected.
     */
    public interface EqualizerSingleGroupListener {

        /**
         * @param position 默认为-1.
         * @return true 为消费了事件，finish操作
         */
        boolean onBeforeSelect(EqualizerSingleGroup root, View view, int position);

        void onItemSelected(EqualizerSingleGroup root, View view, int position);
    }

    private final List<View> items;

    /**
     * -1 means nothing is selected; only onClick and setSelectIndex change it.
     */
    private int selectedIndex = -1;

    private EqualizerSingleGroupListener listener;
    /**
     * Read from the esg_mode attribute; 1 turns off the width-based resizing in onSizeChanged.
     */
    private int groupMode = 0;

    public EqualizerSingleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.getResources().obtainAttributes(attrs, R.styleable.EqualizerSingleGroup);
        if (ta != null) {
            groupMode = ta.getInt(R.styleable.EqualizerSingleGroup_esg_mode, 0);
            ta.recycle();
        }
        items = new ArrayList<>();
    }


    /**
     * Recurses into nested groups; every TextView at any depth gets the bottom padding, and its
     * other three paddings are set to zero.
     */
    private void applyTextPadding(ViewGroup viewGroup, int padding) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                applyTextPadding((ViewGroup) view, padding);
            } else if (view instanceof TextView) {
                ((TextView) view).setPadding(0, 0, 0, padding);
            }
        }
    }

    /**
     * Matches by identity, so only the exact collected view instance is found.
     */
    private int indexOfItem(View view) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == view) {
                return i;
            }
        }
        return -1;
    }


    /**
     * A quarter of the parent width is one column. Parent 400 px on a non-large screen: column
     * 100, width 4.8 * 100 / 6 = 80 px (capped at 116dp); space 100 / 6 ≈ 16.7, capped at 8dp. If
     * 8dp is 16 px, the margin is 16 on screens up to 330dp wide and 40 otherwise.
     */
    private void layoutItem(View view, int parentWidth, int position) {
        Context context = view.getContext();
        boolean isLargeScreen = ViewUtils.isLargeScreen(context);

        float width = parentWidth / 4f;
        float leftWidth = ((isLargeScreen ? 4.6f : 4.8f) * width) / 6f;
        float maxLeft = LayoutUtils.dpToPx(context, 116f);
        if (leftWidth > maxLeft) {
            leftWidth = maxLeft;
        }

        int maxSpace = LayoutUtils.dpToPx(context, 8f);
        float space = width / 6f;
        if (space > maxSpace) {
            space = maxSpace;
        }
        int margin;
        if (ScreenUtil.getScreenWidthDp(context) <= 330) {
            margin = (int) space;
        } else {
            margin = (int) (space * 2.5);
        }

        ViewGroup.LayoutParams originalLp = view.getLayoutParams();
        // The existing constraints and margins are copied, so only width and the margins below
        // change. The item's params must be ConstraintLayout.LayoutParams, or the cast throws.
        ConstraintLayout.LayoutParams lp = new LayoutParams((ConstraintLayout.LayoutParams) originalLp);
        lp.width = (int) leftWidth;
        // Positions 0 and 4 get the top margin, and only position 4 also gets a bottom margin;
        // other items keep their copied margins.
        if (position % 4 == 0) {
            // left
            lp.topMargin = margin;
            if (position / 4 == 1) {
                lp.bottomMargin = margin;
            }
        }
        view.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        // A click on the item that is already selected is ignored, so listeners are not told
        // twice.
        if (!v.isSelected()) {
            int position = indexOfItem(v);
            final EqualizerSingleGroupListener listener = this.listener;
            if (listener != null && listener.onBeforeSelect(this, v, position)) {
                // 事件被消费
                return;
            }

            for (int i = 0; i < items.size(); i++) {
                View view = items.get(i);
                // If the position is -1, every item ends up deselected.
                view.setSelected(i == position);
            }
            selectedIndex = position;

            // The listener field is read again, so a listener set during onBeforeSelect is the one
            // notified.
            final EqualizerSingleGroupListener currentListener = this.listener;
            if (currentListener != null) {
                currentListener.onItemSelected(this, v, position);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Clearing first keeps items free of duplicates if inflation finishes more than once.
        items.clear();
        collectItems(this);
        setStyleType(ThemeManager.getInstance().getTheme());
    }

    @Override
    protected void onSizeChanged(final int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // lastWidth starts at 0, so the first real size always triggers the resize, and same-width
        // size changes skip it.
        if (lastWidth != width) {
            lastWidth = width;
            if (groupMode != 1) {
                // The resize goes through ViewHelper.post with the new width captured, instead of
                // running inside onSizeChanged.
                ViewHelper.post(EqualizerSingleGroup.this, new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < items.size(); i++) {
                            View view = items.get(i);
                            layoutItem(view, width, i);
                        }
                    }
                });
            }
        }
    }

    /**
     * Collection order gives each item its position. Groups are searched but never become items,
     * and Button, being a TextView subclass, is collected too.
     */
    private void collectItems(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                collectItems((ViewGroup) childAt);
            } else if (childAt instanceof TextView) {
                childAt.setOnClickListener(this);
                items.add(childAt);
            }
        }
    }

    private int lastWidth;

    /**
     * Items are enabled or disabled with the group, and disabled views do not deliver clicks.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < items.size(); i++) {
            View view = items.get(i);
            view.setEnabled(enabled);
        }
    }

    public void setOnSingleSelectListener(EqualizerSingleGroupListener listener) {
        this.listener = listener;
    }

    /**
     * Changes the selection without calling the listener; an index outside the items deselects
     * them all.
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
     * Listed themes get 8dp of bottom padding and all others get 0, so switching themes also
     * removes padding applied before.
     */
    public void setStyleType(Theme theme) {
        String themeName = theme.getName();
        boolean needPadding = "theme_03".equals(themeName) || "theme_02".equals(themeName)
                || "theme_05".equals(themeName) || "theme_09".equals(themeName)
                || "theme_10".equals(themeName) || "theme_12".equals(themeName);
        applyTextPadding(this, needPadding ? LayoutUtils.dpToPx(getContext(), 8f) : 0);
    }
}
