package com.my.city.helper;

/**
 * A view holder told when it is picked up for a drag and when it is let go.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when any drag starts; onItemClear is called when it ends.
     */
    void onItemSelected();

    void onItemClear();
}
