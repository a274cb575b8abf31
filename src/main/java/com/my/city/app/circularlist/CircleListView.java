/*
 * ListView that acts as its own scroll listener and runs a ViewModifier over its attached rows
 * each time the list reports a scroll.
 */
package com.my.city.app.circularlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that hands every visible row to its ViewModifier after each layout and scroll.
 */
public class CircleListView extends ListView implements AbsListView.OnScrollListener {

    private ViewModifier mViewModifier;

    public CircleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because the list registers itself here, a later setOnScrollListener call from outside
        // replaces this listener and the modifier stops being applied.
        setOnScrollListener(this);
    }

    public void setViewModifier(ViewModifier modifier) {
        mViewModifier = modifier;
        requestLayout();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mViewModifier != null) {
            // Visits only the attached child views, not every adapter item; the scroll arguments
            // are ignored.
            for (int i = 0; i < getChildCount(); i++) {
                mViewModifier.applyToView(getChildAt(i), this);
            }
        }
    }
}
