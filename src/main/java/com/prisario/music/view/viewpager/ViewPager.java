/*
 * Extends the androidx ViewPager in three ways. setAdapter wraps a PagerAdapterBase in an
 * anonymous PagerAdapter that forwards each callback to it. addOnPageChangeListener adapts the
 * local listener, adding to onPageSelected whether the pager was scrolling; it reads this from
 * scrollState, which a listener registered in the constructor keeps current. addView swaps a
 * reused page's attached params for fresh ones. The local LayoutParams is what both generate
 * methods return, so pages and inflated children carry it.
 */
package com.prisario.music.view.viewpager;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * The androidx ViewPager driven by a PagerAdapterBase, with a page-change listener whose
 * onPageSelected also tells whether the pager is scrolling (dragged or settling) at that moment.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position, boolean isScrolling);

        void onPageScrollStateChanged(int state);
    }

    /**
     * The androidx params with the page fields that RecyclingPagerAdapter clears on a reused page.
     * androidx keeps its own copies of widthFactor, needsMeasure, position and childIndex
     * package-private, so addView gives every page fresh params, which is what that reset means.
     */
    public static class LayoutParams extends androidx.viewpager.widget.ViewPager.LayoutParams {
        public float widthFactor;
        public boolean needsMeasure;
        public int position;
        public int childIndex;

        public LayoutParams() {
            super();
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    /**
     * Last state given to onPageScrollStateChanged. It starts idle, so a selection made before any
     * scroll counts as not scrolling.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    public ViewPager(@NonNull Context context) {
        // Delegating to the two-argument constructor means the scroll-state tracker is registered
        // on this path as well.
        this(context, null);
    }

    public ViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added first, so the state is current before any other listener hears onPageSelected.
        super.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
    }

    /**
     * This overloads the androidx setAdapter rather than overriding it, so a plain PagerAdapter
     * still goes straight to the base class.
     */
    public void setAdapter(final PagerAdapterBase adapter) {
        // A null adapter is passed through as null, which clears the pager's adapter; otherwise
        // each call builds a new wrapper around the given adapter.
        setAdapter(adapter == null ? null : new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return adapter.isViewFromObject(view, object);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                return adapter.instantiateItem(container, position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                adapter.destroyItem(container, position, object);
            }

            @Override
            public void startUpdate(@NonNull ViewGroup container) {
                adapter.startUpdate(container);
            }

            @Override
            public void finishUpdate(@NonNull ViewGroup container) {
                adapter.finishUpdate(container);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return adapter.getItemPosition(object);
            }

            @Override
            public float getPageWidth(int position) {
                return adapter.getPageWidth(position);
            }

            @Override
            public Parcelable saveState() {
                return adapter.saveState();
            }

            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {
                adapter.restoreState(state, loader);
            }
        });
    }

    /**
     * Each call registers a new wrapper. The base class calls listeners in the order they were
     * added, so the tracker from the constructor has already updated scrollState.
     */
    public void addOnPageChangeListener(final OnPageChangeListener listener) {
        super.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // This gives true while the pager is dragging or settling, for example a selection
                // reached by a swipe. It gives false when the state was idle at that moment.
                listener.onPageSelected(position, scrollState != SCROLL_STATE_IDLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A page reused by RecyclingPagerAdapter comes back with the params of its old place.
        if (params instanceof LayoutParams && params == child.getLayoutParams() && !((LayoutParams) params).isDecor) {
            // The replacement has default field values: isDecor false, position 0 and widthFactor
            // 0. Any attributes the old params held are dropped.
            params = generateDefaultLayoutParams();
        }
        super.addView(child, index, params);
    }

    /**
     * ViewGroup uses this when a child is added without params, and addView above uses it too.
     * Returning the local subclass keeps the instanceof check there true when such a page comes
     * back.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML also get the local subclass; the base attributes are read by
        // the androidx constructor.
        return new LayoutParams(getContext(), attrs);
    }
}
