/*
 * Wraps one AlertDialog built in the constructor, which show and hide then open and dismiss. Both
 * buttons share one click handler, which passes the Android button code on to the caller's
 * listener.
 */
package com.my.city.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

/** A two-button alert that reports the pressed button (DialogInterface.BUTTON_*) to its listener. */
public class AlertDialogManager {
    public interface AlertListener {
        void onAlertClick(int which);
    }

    private final AlertDialog dialog;

    public AlertDialogManager(Context context, boolean cancelable, String title, String message,
                              String positive, String negative, AlertListener listener) {
        this(context, cancelable, title, message, positive, negative, listener, false);
    }

    /** isHtml: the message is HTML markup (city disclaimers). */
    public AlertDialogManager(Context context, boolean cancelable, String title, String message,
                              String positive, String negative, final AlertListener listener, boolean isHtml) {
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // A null listener is allowed; the button still closes the dialog, only no callback
                // runs.
                if (listener != null) listener.onAlertClick(which);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable)
                .setMessage(isHtml && message != null ? Html.fromHtml(message) : message);
        if (title != null) builder.setTitle(title);
        // A null label leaves that button out, so passing both as null gives a dialog with no
        // buttons.
        if (positive != null) builder.setPositiveButton(positive, click);
        if (negative != null) builder.setNegativeButton(negative, click);
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }
}
