/*
 * Stretches a header image when the user drags down past the top of the scroll content.
 * setImageViewToParallax records the image's resting height and registers a resize listener.
 * overScrollBy offers each over-scroll to the listeners and falls back to ScrollView's own
 * handling only when none of them resized the image. onTouchEvent animates a stretched image back
 * to its resting height when the finger lifts.
 */
package com.my.city.app.parallaxscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.my.city.app.animation.BackAnimimation;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView whose header image stretches when the top of the content is pulled down, shrinks
 * again when pushed back up, and springs back to its resting height on release.
 */
public class ParallaxScrollView extends ScrollView {

    public interface OnOverScrollByListener {
        boolean overScrollBy(int deltaY, int scrollY, boolean isTouchEvent);
    }

    public List<OnOverScrollByListener> mOnOverScrollByList = new ArrayList<>();
    private ImageView mImageView;
    private int mImageViewHeight;

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageViewToParallax(final ImageView imageView) {
        // A repeat call with the same view keeps the height already recorded, so a call made while
        // the image is stretched does not turn the stretched size into the new rest. Each call
        // still appends one more listener.
        if (imageView != mImageView || mImageViewHeight <= 0) {
            mImageView = imageView;
            mImageViewHeight = imageView.getLayoutParams().height > 0 ? imageView.getLayoutParams().height : imageView.getHeight();
        }
        mOnOverScrollByList.add(new OnOverScrollByListener() {
            @Override
            public boolean overScrollBy(int deltaY, int scrollY, boolean isTouchEvent) {
                int height = imageView.getLayoutParams().height;
                // Acts only on touch drags at the top of the content, and ignores a push up once
                // the image is back at its resting height.
                if (!isTouchEvent || scrollY > 0 || mImageViewHeight <= 0 || (deltaY > 0 && height <= mImageViewHeight)) {
                    return false;
                }
                // A pull grows the image by half the drag, and a push shrinks it by the full
                // amount. With a rest of 200, deltaY -40 gives 220; a following deltaY of 30 gives
                // 190, which is clamped back to 200. The upper clamp is three times the rest, 600
                // here.
                int newHeight = deltaY < 0 ? height - deltaY / 2 : height - deltaY;
                imageView.getLayoutParams().height = Math.max(mImageViewHeight, Math.min(newHeight, mImageViewHeight * 3));
                imageView.requestLayout();
                return true;
            }
        });
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean consumed = false;
        for (OnOverScrollByListener listener : mOnOverScrollByList) {
            // Uses |= rather than || so that every listener runs, even after an earlier one
            // consumed the event.
            consumed |= listener.overScrollBy(deltaY, scrollY, isTouchEvent);
        }
        return consumed || super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A cancel is handled like a release, so an interrupted drag does not leave the image
        // stretched.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mImageView != null
                && mImageView.getLayoutParams().height > mImageViewHeight) {
            BackAnimimation animation = new BackAnimimation(mImageView, mImageViewHeight, false);
            animation.setDuration(300);
            mImageView.startAnimation(animation);
        }
        return super.onTouchEvent(ev);
    }
}
