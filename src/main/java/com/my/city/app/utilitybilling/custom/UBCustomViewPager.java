/*
 * A ViewPager whose swiping can be switched off. While disabled, both touch handlers return false
 * without calling ViewPager, so drags neither turn pages nor get taken from child views. Page
 * changes made in code are unaffected.
 */
package com.my.city.app.utilitybilling.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class UBCustomViewPager extends ViewPager {

    private boolean enabledSwiping = true;

    public UBCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && short-circuits, so when disabled the superclass never receives the event.
        return this.enabledSwiping && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.enabledSwiping && super.onInterceptTouchEvent(event);
    }

    public void setEnabledSwiping(boolean enabledSwiping) {
        this.enabledSwiping = enabledSwiping;
    }

}
