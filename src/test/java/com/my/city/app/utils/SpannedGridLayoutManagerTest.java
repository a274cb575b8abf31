/*
 * Lays out eight items in a RecyclerView through SpannedGridLayoutManager with three columns and
 * ratio 1f. It checks each visible item's pixel bounds after the first layout. After scrolling to
 * the end it checks the last two items and that an item scrolled off was recycled. Bounds are
 * compared as strings so a failure prints all four edges.
 */
package com.my.city.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until UILApplication compiles
public class SpannedGridLayoutManagerTest {

    /** HomeSixFragment's lookup: items 0 and 4 of every 6 are 2x2, the rest 1x1; 3 square columns. */
    @Test
    public void bigItemsTakeTwoByTwoCellsAndSmallOnesFillTheGaps() {
        RecyclerView grid = new RecyclerView(RuntimeEnvironment.getApplication());
        // The lambda maps an adapter position to its span, followed by the column count and cell
        // ratio.
        grid.setLayoutManager(new SpannedGridLayoutManager(position -> position % 6 == 0 || position % 6 == 4
                ? new SpannedGridLayoutManager.SpanInfo(2, 2) : new SpannedGridLayoutManager.SpanInfo(1, 1), 3, 1f));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Bare views are enough, since only positions and bounds are checked.
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 8;
            }
        });
        // 300 px across three columns gives 100 px cells, square with ratio 1f.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(350, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 350);

        // cells are 100 px; rows 0-3 show in the 350 px window, items 6 and 7 (row 4) are not laid out yet
        int[][] expected = {{0, 0, 200, 200}, {200, 0, 300, 100}, {200, 100, 300, 200}, {0, 200, 100, 300},
                {100, 200, 300, 400}, {0, 300, 100, 400}};
        // Item 0 takes columns 0 and 1 of rows 0 and 1, items 1 and 2 stack in column 2, item 3
        // starts row 2, the 2x2 item 4 takes columns 1 and 2 of rows 2 and 3, and item 5 fills the
        // gap at column 0, row 3.
        for (int i = 0; i < expected.length; i++) {
            assertEquals("item " + i, Arrays.toString(expected[i]), bounds(grid, i));
        }
        assertEquals(6, grid.getChildCount());

        // 6 rows of 100 in a 350 window scroll by 250 at most
        grid.scrollBy(0, 1000);
        // Item 6 is 2x2 again, starting row 4, which lies 400 px down; after the 250 px scroll its
        // top is at 150.
        assertEquals(Arrays.toString(new int[]{0, 150, 200, 350}), bounds(grid, 6));
        assertEquals(Arrays.toString(new int[]{200, 150, 300, 250}), bounds(grid, 7));
        // Item 1 ends at 100 px, which is above the top after the scroll.
        assertNull("scrolled out and recycled", grid.findViewHolderForAdapterPosition(1));
    }

    /**
     * Expects the position to have an attached view holder at the time of the call.
     */
    private static String bounds(RecyclerView grid, int position) {
        View v = grid.findViewHolderForAdapterPosition(position).itemView;
        return Arrays.toString(new int[]{v.getLeft(), v.getTop(), v.getRight(), v.getBottom()});
    }
}
