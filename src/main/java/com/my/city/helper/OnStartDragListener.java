package com.my.city.helper;

/**
 * Handed to an adapter whose rows can start a drag themselves.
 */
public interface OnStartDragListener {
}
