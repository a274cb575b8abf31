/*
 * Adds pull-to-refresh and load-more to a ListView, using a header and footer that the constructor
 * builds and that the list's own scroll and touch callbacks drive. onScroll watches for the last
 * row during a scroll, shows the footer and calls OnLoadMoreListener. The touch handlers measure a
 * downward pull from the top of the list, resize the header row through setHeaderHeight, and call
 * OnRefreshListener when the pull is released far enough. The flags mLoadingMore and mRefreshing
 * stop each request from firing again while it runs.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.my.city.app.R;

/**
 * ListView with a pull-to-refresh header as row 0 (so item positions are one more than the
 * adapter's) and a load-more footer shown while the next page loads. Load-more fires when the user
 * scrolls to the last row of a list longer than the screen; refresh fires when row 0 is pulled down
 * past the threshold and let go. Each stays busy until its onXxxComplete call.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Called once each time the end is reached; no further call comes until onLoadMoreComplete
     * clears mLoadingMore.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Called once per release past the threshold; pulls are ignored until onRefreshComplete.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * The outer frame stays in the list as row 0, while only the inner row's height changes, so
     * the header entry itself is never swapped.
     */
    private final FrameLayout mHeader;
    private final LinearLayout mHeaderRow;
    private final ProgressBar mHeaderProgress;
    private final TextView mHeaderText;
    private final View mFooter;
    /**
     * Sixty density-independent pixels: at density 2 this is 120 px, and the sixth used for
     * paddings is 20 px.
     */
    private final int mRefreshHeight;
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnRefreshListener mOnRefreshListener;
    private boolean mLoadingMore, mRefreshing, mRefreshBlocked;
    /**
     * Starts idle so onScroll calls made during layout, before the user scrolls, cannot trigger a
     * load.
     */
    private int mScrollState = SCROLL_STATE_IDLE;
    /**
     * Finger Y where the current pull is measured from.
     */
    private float mPullStartY;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderText = new TextView(context);
        mHeaderText.setPadding(mRefreshHeight / 6, 0, 0, 0);
        mHeaderRow = new LinearLayout(context);
        mHeaderRow.setGravity(Gravity.CENTER);
        mHeaderRow.addView(mHeaderProgress);
        mHeaderRow.addView(mHeaderText);
        mHeader = new FrameLayout(context);
        // Height 0 hides the header until a pull sets it.
        mHeader.addView(mHeaderRow, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mFooter = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooter.setPadding(0, mRefreshHeight / 6, 0, mRefreshHeight / 6);
        mFooter.setVisibility(GONE);
        // Added as not selectable, so it occupies position 0 and adapter positions are shifted by
        // one.
        addHeaderView(mHeader, null, false);
        addFooterView(mFooter, null, false);
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /** true: pulling row 0 never refreshes. */
    public void blockOnRefresh(boolean block) {
        mRefreshBlocked = block;
    }

    public void onLoadMoreComplete() {
        mLoadingMore = false;
        mFooter.setVisibility(GONE);
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    public void removeHeaderView() {
        removeHeaderView(mHeader);
    }

    public void removeFooterView() {
        removeFooterView(mFooter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires only during a scroll, when not everything fits on screen, and when the last
        // visible row is the last row; e.g. first 15 plus visible 5 equals total 20. The totals
        // include the header and footer.
        if (mOnLoadMoreListener == null || mLoadingMore || mScrollState == SCROLL_STATE_IDLE
                || visibleItemCount == totalItemCount || firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }
        // Set before calling the listener so a further onScroll during or after it cannot request
        // the same page again.
        mLoadingMore = true;
        mFooter.setVisibility(VISIBLE);
        mOnLoadMoreListener.onLoadMore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recording the start here keeps it correct even when a child takes the DOWN and the
        // list's onTouchEvent only sees later MOVE events.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mPullStartY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A blocked, unlistened or already running refresh leaves the touch to plain list
        // scrolling.
        if (mOnRefreshListener != null && !mRefreshBlocked && !mRefreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mPullStartY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The list counts as at its top only when row 0 is visible and not scrolled
                    // above the padding; otherwise the start point follows the finger, so a pull
                    // is measured from where the top was reached.
                    if (getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= getPaddingTop()) {
                        // Half the finger distance, never negative: a 300 px drag gives 150 px,
                        // which at a 120 px threshold already reads "release to refresh".
                        setHeaderHeight(Math.max(0, (int) (ev.getY() - mPullStartY) / 2));
                    } else {
                        mPullStartY = ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only a real UP past the threshold refreshes; a cancel always collapses the
                    // header.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mHeaderRow.getLayoutParams().height >= mRefreshHeight) {
                        // Set before setHeaderHeight so the header shows the progress bar and the
                        // refreshing text at the held height.
                        mRefreshing = true;
                        setHeaderHeight(mRefreshHeight);
                        mOnRefreshListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        // Progress shows only while refreshing; the text is chosen from mRefreshing first, then
        // from the height against the threshold.
        mHeaderProgress.setVisibility(mRefreshing ? VISIBLE : GONE);
        mHeaderText.setText(mRefreshing ? R.string.list_refreshing
                : height >= mRefreshHeight ? R.string.list_release_to_refresh : R.string.list_pull_to_refresh);
        // The existing layout params are edited in place, and requestLayout makes the new height
        // take effect.
        mHeaderRow.getLayoutParams().height = height;
        mHeaderRow.requestLayout();
    }
}
