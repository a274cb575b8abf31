/*
 * Drives LoadMoreListView under Robolectric with forty rows, counting load-more and refresh
 * callbacks. Load-more is tested by calling the scroll callbacks directly, pull-to-refresh by real
 * touch drags, and item counts check the header and footer around the adapter rows. Before each
 * test the list is laid out at 480 by 800 so touch handling has real child views.
 */
package com.my.city.app.utils;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until UILApplication compiles
public class LoadMoreListViewTest {

    private LoadMoreListView list;
    /**
     * Bumped by the listener lambdas set in setUp and read by the assertions.
     */
    private int loads, refreshes;

    @Before
    public void setUp() {
        list = new LoadMoreListView(RuntimeEnvironment.getApplication());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 40; i++) rows.add("row " + i);
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, rows));
        list.setOnLoadMoreListener(() -> loads++);
        list.setOnRefreshListener(() -> refreshes++);
        layout();
    }

    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * Sends a down event, ten evenly spaced moves and an up event at 120 ms; from 100 to 500 each
     * move goes 40 px.
     */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        // Laid out again so any header change made by the gesture takes effect before the next
        // drag.
        layout();
    }

    @Test
    public void scrollingToTheEndLoadsMoreOnceUntilComplete() {
        // Loading needs a user scroll state first; the idle case below loads nothing.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // Total 42 is the forty rows plus header and footer; rows 0 to 9 visible are far from the
        // end.
        list.onScroll(list, 0, 10, 42);
        assertEquals("not at the end yet", 0, loads);
        // 32 plus 10 visible reaches the total of 42; the repeated call does not load again until
        // onLoadMoreComplete.
        list.onScroll(list, 32, 10, 42);
        list.onScroll(list, 32, 10, 42);
        assertEquals(1, loads);
        list.onLoadMoreComplete();
        list.onScroll(list, 32, 10, 42);
        assertEquals(2, loads);

        list.onLoadMoreComplete();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.onScroll(list, 32, 10, 42);
        assertEquals("a layout without a user scroll loads nothing", 2, loads);
        // With no listener, a fling to the end neither counts a load nor fails.
        list.setOnLoadMoreListener(null);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        list.onScroll(list, 32, 10, 42);
        assertEquals(2, loads);
    }

    @Test
    public void pullingRowZeroDownRefreshesUnlessBlockedOrShort() {
        // A 40 px pull stays under the refresh distance; a 400 px pull passes it.
        drag(100, 140);
        assertEquals("a short pull springs back", 0, refreshes);
        drag(100, 500);
        assertEquals(1, refreshes);
        drag(100, 500);
        assertEquals("busy until onRefreshComplete", 1, refreshes);
        list.onRefreshComplete();
        drag(100, 500);
        assertEquals(2, refreshes);

        list.onRefreshComplete();
        // While blocked, even a long pull does not refresh.
        list.blockOnRefresh(true);
        drag(100, 500);
        assertEquals(2, refreshes);
    }

    @Test
    public void rowZeroIsTheHeaderUntilRemoved() {
        // 42 is forty rows plus header and footer, so the first adapter row sits at position 1.
        assertEquals(42, list.getCount());
        assertEquals("row 0", list.getItemAtPosition(1));
        list.removeHeaderView();
        list.removeFooterView();
        assertEquals("row 0", list.getItemAtPosition(0));
        assertEquals(40, list.getCount());
    }
}
