// Plain stand-in for GCM's GcmReceiver (com.google.android.gms.gcm), written from the app's calls: a plain
// BroadcastReceiver base; a push message reaches the app's receiver as an in-process broadcast
// (action com.google.android.c2dm.intent.RECEIVE, extras message/title/...), since GCM itself is gone.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Intent;

public abstract class GcmReceiver extends BroadcastReceiver {
    /** No wake lock is taken for a stand-in message, so there is never one to release. */
    public static boolean completeWakefulIntent(Intent intent) {
        return false;
    }
}
