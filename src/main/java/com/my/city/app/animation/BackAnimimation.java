/*
 * Animates a View's layout height from the height it had when the animation was built to a target
 * height. On each frame it rewrites the LayoutParams height and requests a new layout.
 */
package com.my.city.app.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class BackAnimimation extends Animation {
    int originalHeight;
    int targetHeight;
    int extraHeight;
    View view;
    boolean down;

    public BackAnimimation(View view, int targetHeight, boolean down) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.down = down;
        // The start height is read here, when the animation is built, so the view needs to be laid
        // out by then; if its height is 0, extraHeight equals the whole target.
        originalHeight =  view.getHeight();

        //Number of pixels to add/remove
        this.extraHeight = this.targetHeight - originalHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Time 0 gives the original height and time 1 gives the target. Going from 100 to 300
        // (extraHeight 200), halfway gives 300 - 200 * 0.5 = 200.
        int newHeight = (int) (targetHeight - extraHeight  * (1 - interpolatedTime));
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }
}
