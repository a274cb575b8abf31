package com.my.city.app.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

/** A WebView inside a scrolling screen: while touched it keeps the gestures from its parents, so the page scrolls itself. */
public class TouchyWebView extends WebView {

    public TouchyWebView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Asked on every touch event, so scrolling parents cannot take the gesture while the
        // finger is on the page.
        requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }
}
