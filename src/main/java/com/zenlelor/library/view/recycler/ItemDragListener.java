/*
 * Lets a view holder react when a drag on it starts and ends.
 */
package com.zenlelor.library.view.recycler;

public interface ItemDragListener {
    void onItemSelected();

    void onItemClear();
}
