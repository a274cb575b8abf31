package com.my.city.app;

import android.util.Log;

/** App-wide logging: messages go to logcat under the "MyCity" tag or the caller's tag. */
public class Print {
    private static final String TAG = "MyCity";

    public static void printMessage(String message) {
        // String.valueOf logs a null message as "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void printMessage(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void printMessage(String tag, String message, Throwable e) {
        Log.e(tag, String.valueOf(message), e);
    }

    public static void printMessage(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    /**
     * Alias of printMessage(Throwable); log and e behave the same way.
     */
    public static void log(Throwable e) {
        printMessage(e);
    }

    public static void e(Throwable e) {
        printMessage(e);
    }

    /** Reports a handled failure with the screen and step it happened in. */
    public static void logMint(String screen, String step, Throwable e) {
        // The screen name becomes the logcat tag and the step becomes the message.
        Log.e(screen, step, e);
    }
}
