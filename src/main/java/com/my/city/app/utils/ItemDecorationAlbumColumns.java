package com.my.city.app.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid: each column gets an equal share of the gaps, and
 * every row but the first has the spacing above it.
 */
public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {

    private final int mSpacing;
    private final int mColumns;

    public ItemDecorationAlbumColumns(int spacing, int columns) {
        mSpacing = spacing;
        mColumns = columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % mColumns;
        // Each column's left and right shares add up to the same total. Spacing 12, 3 columns:
        // column 0 gets 0/8, column 1 gets 4/4, column 2 gets 8/0.
        outRect.left = column * mSpacing / mColumns;
        // That gives every gap between columns 12 px.
        outRect.right = mSpacing - (column + 1) * mSpacing / mColumns;
        // The first mColumns items form the top row.
        outRect.top = position >= mColumns ? mSpacing : 0;
    }
}
