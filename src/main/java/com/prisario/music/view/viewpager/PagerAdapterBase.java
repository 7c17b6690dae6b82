/*
 * Abstract pager adapter in which subclasses supply item creation, removal, view matching, counts
 * and positions. Each ViewGroup update hook forwards to a deprecated View-based variant that does
 * nothing unless overridden.
 */
package com.prisario.music.view.viewpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapterBase
{
    public PagerAdapterBase() {
    }

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    void registerDataSetObserver(DataSetObserver observer) {
        synchronized(this) {
        }
    }

    @Deprecated
    public void startUpdateView(View container) {
    }

    /**
     * Forwards the call, so subclasses that override only the deprecated View variant are still
     * called.
     */
    public void startUpdate(ViewGroup container) {
        startUpdateView(container);
    }

    public abstract boolean isViewFromObject(View view, Object object);

    @Deprecated
    public void destroyItemView(View container, int position, Object object) {
    }

    public void destroyItemAt(ViewGroup container, int position, Object object) {
        // Forwards the call to the deprecated variant in the same way as the start and finish
        // hooks.
        destroyItemView(container, position, object);
    }

    @Deprecated
    public void finishUpdateView(View container) {
    }

    public void finishUpdate(ViewGroup container) {
        finishUpdateView(container);
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public Parcelable saveState() {
        // No state is saved by default, and restoreState ignores what it is given.
        return null;
    }

    public abstract int getCount();

    public abstract int getItemPosition(Object object);

    public float getPageWidth(int position) {
        // By default each page takes the full width.
        return 1.0F;
    }
}
