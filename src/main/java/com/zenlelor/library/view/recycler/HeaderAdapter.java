/*
 * Abstract adapter that can place one optional header view before the data items. When headerView
 * is set, position 0 has view type 0 and every data position shifts by one. Subclasses supply the
 * data count, create their own content holders and bind them with data-relative positions. For
 * grid and staggered grid layouts, the header is made to span the whole row.
 */
package com.zenlelor.library.view.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class HeaderAdapter extends RecyclerView.Adapter<HeaderAdapter.HeaderViewHolder> {
    
    /**
     * Null means no header; item count, view types and position mapping all depend on whether it
     * is set.
     */
    protected View headerView;
    
    public int getDataPosition(HeaderViewHolder holder) {
        // With a header, layout position 3 maps to data position 2; without one, it stays 3.
        int position = holder.getLayoutPosition();
        if(headerView != null) {
            position -= 1;
        }
        return position;
    }
    
    public abstract HeaderViewHolder createContentViewHolder(ViewGroup parent, int viewType);
    
    protected abstract int getDataItemCount();
    
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if(manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // the header spans the whole row
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // As getItemViewType is written here, type 0 occurs only for a present header,
                    // so that row takes getSpanCount spans and every other item takes 1. Any span
                    // lookup already set on the manager is replaced.
                    return getItemViewType(position) == 0 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public abstract void bindContentViewHolder(HeaderViewHolder holder, int position);
    
    @Override
    public int getItemCount() {
        return headerView == null ? getDataItemCount() : getDataItemCount() + 1;
    }
    
    @Override
    public int getItemViewType(int position) {
        if(headerView == null) {
            // All content items report type 1, so createContentViewHolder receives 1 as its
            // viewType.
            return 1;
        }
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position) {
        if(getItemViewType(position) == 0) {
            // The header view arrives already built, so it needs no binding.
            return;
        }

        bindContentViewHolder(holder, getDataPosition(holder));
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(headerView != null && viewType == 0) {
            // The same headerView instance is wrapped in each type-0 holder created.
            return new HeaderViewHolder(headerView);
        }
        return createContentViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(HeaderViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Staggered grids lack span lookups, so the header at layout position 0 is marked
        // full-span on attach.
        if(lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            // Set in both directions, so any holder other than a present header at layout position
            // 0 goes back to a single span.
            p.setFullSpan(headerView != null && holder.getLayoutPosition() == 0);
        }
    }
    
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
