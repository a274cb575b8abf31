package com.my.city.app.circularlist;

import android.view.View;
import android.widget.AbsListView;

/**
 * Changes a row of a CircleListView each time the list lays out or scrolls.
 */
public abstract class ViewModifier {
    /**
     * This is package-private, so only subclasses in this package can implement it.
     */
    abstract void applyToView(View view, AbsListView parent);
}
