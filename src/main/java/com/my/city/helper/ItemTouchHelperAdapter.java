package com.my.city.helper;

/**
 * An adapter whose rows can be moved or dismissed through SimpleItemTouchHelperCallback.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Both are adapter positions: the dragged row and the row it is over.
     */
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
