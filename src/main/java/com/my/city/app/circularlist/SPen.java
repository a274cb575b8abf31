/*
 * Turns a view's long clicks and stylus hover events into Input objects passed to one
 * InputHandleListener. registerInputHandler installs both listeners on the view. The hover
 * listener keeps per-view state of the stylus primary button, so it reports presses and releases
 * as changes and plain movement otherwise.
 */
package com.my.city.app.circularlist;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pen input on a view: a long click, and hovering (moves and the side button going down or up), each
 * handed to an InputHandleListener as an Input.
 */
public class SPen {

    public enum InputType { CLICK, HOVER }

    public enum ClickAction { LONGCLICK }

    public enum InputAction { MOVE }

    public enum ButtonAction { UP, DOWN }

    public interface InputHandleListener {
        void handleEvent(Input input);
    }

    public static class Input {
        /**
         * In each Input only the action matching its type is set and the other two are null: CLICK
         * carries a click action, HOVER carries either a move or a button change.
         */
        private final InputType mInputType;
        private final ClickAction mClickAction;
        private final InputAction mInputAction;
        private final ButtonAction mButtonAction;
        private final View mView;
        private final long mEventTime;

        Input(InputType type, ClickAction click, InputAction action, ButtonAction button, View view, long eventTime) {
            mInputType = type;
            mClickAction = click;
            mInputAction = action;
            mButtonAction = button;
            mView = view;
            mEventTime = eventTime;
        }

        public InputType getInputType() { return mInputType; }

        public ClickAction getClickAction() { return mClickAction; }

        public InputAction getInputAction() { return mInputAction; }

        public ButtonAction getButtonAction() { return mButtonAction; }

        public View getView() { return mView; }

        public long getEventTime() { return mEventTime; }
    }

    public SPen(Context context) {
    }

    /**
     * Installs listeners with the view's setters, so any long-click or hover listener the view
     * already had is replaced.
     */
    public void registerInputHandler(View view, final InputHandleListener listener) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.handleEvent(new Input(InputType.CLICK, ClickAction.LONGCLICK, null, null, v, SystemClock.uptimeMillis()));
                return true;
            }
        });
        view.setOnHoverListener(new View.OnHoverListener() {
            private boolean mButtonDown;

            @Override
            public boolean onHover(View v, MotionEvent event) {
                boolean down = (event.getButtonState() & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0;
                // A button change wins over movement: with the stored state false, an event with
                // the button bit set reports DOWN and stores true; later moves with the button
                // still held report MOVE.
                if (down != mButtonDown) {
                    mButtonDown = down;
                    listener.handleEvent(new Input(InputType.HOVER, null, null, down ? ButtonAction.DOWN : ButtonAction.UP, v, event.getEventTime()));
                } else if (event.getActionMasked() == MotionEvent.ACTION_HOVER_MOVE) {
                    listener.handleEvent(new Input(InputType.HOVER, null, InputAction.MOVE, null, v, event.getEventTime()));
                }
                // Returning false leaves the hover event unconsumed, so the view's own hover
                // handling still runs.
                return false;
            }
        });
    }
}
