/*
 * Lays out a scrollable grid in two steps: placeItems assigns each adapter position a rectangle of
 * grid cells, and fill turns those rectangles into pixels at the current scroll offset.
 * onLayoutChildren reruns placement on every layout pass and clamps scrollY to the new content
 * height. scrollVerticallyBy only moves scrollY and refills. Both paths share cells, rows and
 * scrollY, and fill relies on placeItems having run first.
 */
package com.my.city.app.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical grid of equal cells where an item may cover several columns and rows. Each item takes
 * the first free place (top to bottom, left to right) that fits its span; cell height is the cell
 * width divided by the aspect ratio.
 */
public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {

    public interface GridSpanLookup {
        SpanInfo getSpanInfo(int position);
    }

    /**
     * Spans are clamped during placement: below 1 becomes 1, and columns beyond the grid width
     * become the grid width.
     */
    public static class SpanInfo {
        public final int columnSpan;
        public final int rowSpan;

        public SpanInfo(int columnSpan, int rowSpan) {
            this.columnSpan = columnSpan;
            this.rowSpan = rowSpan;
        }
    }

    private final GridSpanLookup spanLookup;
    private final int columns;
    private final float cellAspectRatio;
    /**
     * One rectangle per adapter position, in the same order, in cell units; right and bottom are
     * exclusive.
     */
    private final List<Rect> cells = new ArrayList<>();
    private int rows;
    /**
     * Pixels scrolled down from the top, kept within 0 and maxScroll.
     */
    private int scrollY;

    public SpannedGridLayoutManager(GridSpanLookup spanLookup, int columns, float cellAspectRatio) {
        this.spanLookup = spanLookup;
        this.columns = columns;
        this.cellAspectRatio = cellAspectRatio;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        placeItems(state.getItemCount());
        // Clamped again because fewer items or a larger view can lower maxScroll below the old
        // offset.
        scrollY = Math.max(0, Math.min(scrollY, maxScroll()));
        fill(recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Returns the distance actually moved, which is less than dy at either edge, so
        // RecyclerView can tell when the edge has been reached.
        int target = Math.max(0, Math.min(scrollY + dy, maxScroll()));
        int scrolled = target - scrollY;
        scrollY = target;
        fill(recycler);
        return scrolled;
    }

    private void placeItems(int count) {
        cells.clear();
        rows = 0;
        // Occupancy grid that grows by whole rows as items claim them.
        List<boolean[]> taken = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SpanInfo span = spanLookup.getSpanInfo(i);
            // With 3 columns, a column span of 5 becomes 3 and a span of 0 becomes 1.
            int colSpan = Math.max(1, Math.min(span.columnSpan, columns));
            int rowSpan = Math.max(1, span.rowSpan);
            // Scans row by row; setting col to -1 lets the loop's col++ restart at column 0 of the
            // next row. With 3 columns and a span of 2, columns 0 and 1 are tried, then column 2
            // overflows and the scan moves down.
            for (int row = 0, col = 0; ; col++) {
                if (col + colSpan > columns) {
                    col = -1;
                    row++;
                    continue;
                }
                if (fits(taken, row, col, rowSpan, colSpan)) {
                    for (int r = row; r < row + rowSpan; r++) {
                        while (taken.size() <= r) taken.add(new boolean[columns]);
                        for (int c = col; c < col + colSpan; c++) taken.get(r)[c] = true;
                    }
                    cells.add(new Rect(col, row, col + colSpan, row + rowSpan));
                    rows = Math.max(rows, row + rowSpan);
                    break;
                }
            }
        }
    }

    private static boolean fits(List<boolean[]> taken, int row, int col, int rowSpan, int colSpan) {
        // Rows past the end of the grid are empty and count as free, so a spot is always found and
        // the scan ends.
        for (int r = row; r < row + rowSpan && r < taken.size(); r++) {
            for (int c = col; c < col + colSpan; c++) {
                if (taken.get(r)[c]) return false;
            }
        }
        return true;
    }

    private int cellWidth() {
        // Integer division leaves the remainder unused at the right: width 1000 over 3 columns
        // gives 333 px cells.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
    }

    private int cellHeight() {
        // For example, 333 px cells with a ratio of 1.5 are 222 px tall.
        return (int) (cellWidth() / cellAspectRatio);
    }

    private int maxScroll() {
        // For example, 10 rows of 222 px with no padding in a 1800 px view give a maximum of 420.
        return Math.max(0, rows * cellHeight() + getPaddingTop() + getPaddingBottom() - getHeight());
    }

    /** Lays out the items that show at the current scroll offset and recycles the rest. */
    private void fill(RecyclerView.Recycler recycler) {
        // Every view is scrapped, then only the cells that overlap the view are added back, so
        // each call rebuilds the visible set.
        detachAndScrapAttachedViews(recycler);
        int cw = cellWidth(), ch = cellHeight();
        int top = getPaddingTop() - scrollY;
        Rect insets = new Rect();
        for (int i = 0; i < cells.size(); i++) {
            Rect cell = cells.get(i);
            int t = top + cell.top * ch, b = top + cell.bottom * ch;
            if (b <= 0 || t >= getHeight()) continue;
            int l = getPaddingLeft() + cell.left * cw, r = getPaddingLeft() + cell.right * cw;
            View view = recycler.getViewForPosition(i);
            addView(view);
            calculateItemDecorationsForChild(view, insets);
            // Measured exactly to the cell size minus decoration insets, and layoutDecorated
            // places the view with those insets inside the cell bounds.
            view.measure(View.MeasureSpec.makeMeasureSpec(r - l - insets.left - insets.right, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(b - t - insets.top - insets.bottom, View.MeasureSpec.EXACTLY));
            layoutDecorated(view, l, t, r, b);
        }
        // Scrap left unused is recycled. The list is copied first because recycleView takes
        // holders out of the scrap list.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }
}
