// Replacement for AndroidSwipeLayout's SwipeLayout (com.daimajia.swipe), written from the app's calls: a FrameLayout
// whose surface (last child) slides left to reveal the bottom view on its right (first child, or the addDrag view).
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode {LayDown, PullOut}

    /**
     * Only Right exists in this stub, unlike the library's DragEdge, which also has Left, Top and
     * Bottom.
     */
    public enum DragEdge {Right}

    private ShowMode showMode = ShowMode.LayDown;
    private View dragView;
    private final int touchSlop;
    private float downX, downY, startX;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        place();
    }

    /**
     * The edge argument is ignored here and a later call replaces the earlier view, whereas the
     * library keeps one bottom view per edge.
     */
    public void addDrag(DragEdge edge, View child) {
        dragView = child;
        place();
    }

    /**
     * The row snaps shut at once in this stub, whereas the library's close() slides the surface
     * back smoothly.
     */
    public void close() {
        View s = surface();
        if (s == null) return;
        s.animate().cancel();
        s.setTranslationX(0);
        place();
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View bottom() {
        View b = dragView != null ? dragView : getChildCount() > 1 ? getChildAt(0) : null;
        return b == surface() ? null : b;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View v = bottom();
        if (v != null) v.offsetLeftAndRight(getWidth() - getPaddingRight() - v.getRight());
        place();
    }

    private void place() {
        View s = surface(), b = bottom();
        if (b == null) return;
        float x = s.getTranslationX();
        b.setTranslationX(showMode == ShowMode.PullOut ? b.getWidth() + x : 0);
        b.setVisibility(x == 0 ? INVISIBLE : VISIBLE);
    }

    private boolean startsDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (bottom() == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startX = surface().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsDrag(ev)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the surface of an open row closes it.
                if (!dragging && startX != 0 && downX < getWidth() + startX) {
                    settle(0);
                    return true;
                }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View b = bottom();
        if (b == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsDrag(ev)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    surface().setTranslationX(Math.max(-b.getWidth(), Math.min(0, startX + ev.getX() - downX)));
                    place();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) settle(-surface().getTranslationX() > b.getWidth() / 2f ? -b.getWidth() : 0);
                dragging = false;
        }
        return true;
    }

    private void settle(float x) {
        View b = bottom();
        if (x != 0) b.setVisibility(VISIBLE);
        surface().animate().translationX(x).setUpdateListener(a -> place()).start();
    }
}
