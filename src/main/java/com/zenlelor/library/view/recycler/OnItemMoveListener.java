/*
 * Implemented by an adapter to reorder its data during a drag.
 */
package com.zenlelor.library.view.recycler;

public interface OnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
