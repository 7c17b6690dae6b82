/*
 * ItemTouchHelper callback that supports long-press drag reordering and no swiping.
 * getMovementFlags asks an optional PositionFilter, then the layout manager, which directions a
 * holder may move. onMove passes moves between items of the same view type to an adapter that
 * implements OnItemMoveListener, and onMoved then tells the adapter the item moved. View holders
 * that implement ItemDragListener are told when a drag on them starts and when it ends.
 */
package com.zenlelor.library.view.recycler;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

//回调监听
public class DragSwipeCallback extends ItemTouchHelper.Callback {
    /**
     * Optional; when null, every position is draggable.
     */
    private final PositionFilter filter;
    private boolean dragEnabled = true;
    /**
     * Private and never reassigned in this class, so it stays 0 and getMovementFlags always takes
     * the directions from the layout manager.
     */
    private int dragFlags = 0;

    public DragSwipeCallback(PositionFilter filter) {
        this.filter = filter;
    }

    // when the view is selected
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only a non-idle state, such as the start of a drag, notifies the holder; the end of a
        // drag reaches the holder through clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemDragListener) {
                ((ItemDragListener) viewHolder).onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * Read by isLongPressDragEnabled, so setting false stops new long-press drags from starting.
     */
    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    // when dragging ended for the view
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ItemDragListener) {
            ((ItemDragListener) viewHolder).onItemClear();
        }
        super.clearView(recyclerView, viewHolder);
    }

    // dragFlags: upward、downward for lists, all four directions for grids
    // swipeFlags: none
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A filtered position returns 0, which means neither drag nor swipe for that holder.
        if (filter != null && !filter.isDraggable(viewHolder.getAdapterPosition())) {
            return 0;
        }

        int drag = dragFlags;
        if (drag == 0) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // Grid and staggered grid layouts allow all four directions; any other layout manager,
            // or none, allows up and down only.
            drag = manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager
                    ? ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN
                    : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // Swipe flags are 0, which matches isItemViewSwipeEnabled returning false.
        return ItemTouchHelper.Callback.makeMovementFlags(drag, 0);
    }

    // no swipe support
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    // support long press drag
    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }


    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Items of different view types never swap; returning false tells ItemTouchHelper the move
        // did not happen, so onMoved is not called for that target.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // The adapter reorders its data here; the visual move is announced separately in onMoved.
        if (recyclerView.getAdapter() instanceof OnItemMoveListener) {
            ((OnItemMoveListener) recyclerView.getAdapter()).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        if (recyclerView.getAdapter() != null) {
            // Uses the holders' current adapter positions rather than the fromPos and toPos
            // arguments.
            recyclerView.getAdapter().notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
    }

    /**
     * Decides for each adapter position whether the item may be dragged; false gives that item no
     * movement flags.
     */
    public interface PositionFilter {
        boolean isDraggable(int position);
    }
}
