package com.my.city.app.generated.callback;

import android.view.View;

/**
 * A callback to be invoked when clicked
 */
public final class OnClickListener implements android.view.View.OnClickListener {
    /**
     * Forwards every click to one shared listener, with mSourceId telling which registration
     * fired.
     */
    final Listener mListener;
    final int mSourceId;
    public OnClickListener(Listener listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View v) {
        // mListener is never checked for null, so it must be non-null when a click arrives.
        mListener._internalCallbackOnClick(mSourceId, v);
    }

    /**
     * The listener class that has the onClick callback.
     */
    public interface Listener {
        /**
         * @param sourceId The id from the where the callback is registered.
         * @param callbackArg The view passed into the onClick
         * @see View.OnClickListener#onClick(View)
         */
        void _internalCallbackOnClick(int sourceId , android.view.View callbackArg);

    }
}
