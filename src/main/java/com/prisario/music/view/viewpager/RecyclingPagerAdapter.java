/*
 * Recycles page views. A destroyed page moves its holder to a scrap list, and a new page reuses
 * the first scrapped holder before asking the subclass to create one. The subclass fills each
 * holder in populateHolder and reads the page through getPosition.
 */
package com.prisario.music.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class RecyclingPagerAdapter extends PagerAdapterBase {
    /**
     * Holders whose views have been removed from the container, waiting for reuse. Any scrapped
     * holder may serve any position.
     */
    private final List<PageHolder> scrapHolders = new LinkedList<PageHolder>();
    private final List<PageHolder> activeHolders = new LinkedList<PageHolder>();

    /**
     * A recycled view still carries the ViewPager layout fields from its previous placement. They
     * are reset to defaults before the view is added again.
     */
    private void resetLayoutParams(View view) {
        if (view.getLayoutParams() != null) {
            ViewGroup.LayoutParams vpLayoutParams = view.getLayoutParams();
            if (vpLayoutParams instanceof ViewPager.LayoutParams) {
                ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams) vpLayoutParams;
                layoutParams.isDecor = false;
                layoutParams.gravity = 0;
                layoutParams.widthFactor = 0.0f;
                layoutParams.needsMeasure = false;
                layoutParams.position = 0;
                layoutParams.childIndex = 0;
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PageHolder holder = (PageHolder) object;
        container.removeView(holder.view);
        activeHolders.remove(holder);
        scrapHolders.add(holder);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageHolder holder;
        if (!scrapHolders.isEmpty()) {
            holder = scrapHolders.remove(0);
        } else {
            holder = createHolder(position);
        }
        // Set before populateHolder so the subclass sees the new position, even on a reused
        // holder.
        holder.position = position;
        populateHolder(holder);
        // The tag lets code that holds only the view find its holder.
        holder.view.setTag(holder);
        resetLayoutParams(holder.view);
        container.addView(holder.view);
        activeHolders.add(holder);
        return holder;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((PageHolder) object).view;
    }

    public abstract void populateHolder(PageHolder holder);

    public abstract PageHolder createHolder(int position);

    public List<PageHolder> getActiveHolders() {
        // Returns the live list, so changes made by callers change which holders the adapter
        // tracks.
        return activeHolders;
    }

    public static class PageHolder {
        public View view;
        private int position;

        public PageHolder(View view) {
            this.view = view;
        }

        public int getPosition() {
            return position;
        }
    }
}
