package com.lb.library;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * View visibility, background, enabled and selected helpers.
 */
public class ViewHelper {

    /**
     * Picks views out of a tree; each method says what an accepted view means.
     */
    public interface Filter<T> {
        boolean accept(T t);
    }

    /** VISIBLE when visible, GONE otherwise. */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            // GONE releases the view's layout space. A hidden view does not keep its place.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** GONE when gone, VISIBLE otherwise. */
    public static void setGone(View view, boolean gone) {
        setVisible(view, !gone);
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    /**
     * Enables or disables the view and its whole subtree. A view the filter accepts is skipped,
     * together with its subtree (for example a master switch that must stay usable).
     */
    public static void setEnabledRecursive(View view, boolean enabled, Filter<View> filter) {
        // An accepted view is left as it is, and its children are not visited.
        if (view == null || (filter != null && filter.accept(view))) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The child count is read on each pass, so the loop follows the group's current
                // children.
                setEnabledRecursive(group.getChildAt(i), enabled, filter);
            }
        }
    }

    /**
     * Like setEnabledRecursive, and the view is also dimmed to half opacity while disabled.
     */
    public static void setEnabledWithAlpha(View view, boolean enabled, Filter<View> filter) {
        // This check is repeated here so that an accepted view also keeps its alpha.
        if (view == null || (filter != null && filter.accept(view))) {
            return;
        }
        setEnabledRecursive(view, enabled, filter);
        // Only the top view's alpha is set. Its children are drawn within it, so the whole subtree
        // appears dimmed.
        view.setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * Sets the selected state on the views the filter accepts, looking into the children of the
     * views it does not accept. Here an accepted view is one that takes the state (the opposite of
     * setEnabledRecursive); a ViewGroup passes the state on to its own children.
     */
    public static void setSelected(View view, boolean selected, Filter<View> filter) {
        if (view == null) {
            return;
        }
        // With no filter, only the given view takes the state, and the state is not set on its
        // children here.
        if (filter == null || filter.accept(view)) {
            view.setSelected(selected);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setSelected(group.getChildAt(i), selected, filter);
            }
        }
    }

    /**
     * Runs the task once, after the view's next layout pass.
     */
    public static void runAfterLayout(final View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before running the task, so a layout that the task
                // triggers does not run it again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runnable.run();
            }
        });
    }

    public static void post(View view, Runnable runnable) {
        view.post(runnable);
    }
}
