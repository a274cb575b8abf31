/*
 * Sends Firebase Analytics events and screen views for an Activity, catching every exception and
 * passing it to Print so that logging never breaks the caller. The item overload puts an ID and a
 * name into a Bundle and hands it to the Bundle overload, which normalizes the event name before
 * sending.
 */
package com.my.city.app.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.city.app.Print;

public class Analytics {

    public static void logEvent(Activity activity, String eventName, Bundle params) {
        try {
            // A null Bundle is replaced with an empty one, so events without parameters are still
            // logged.
            if (params == null) {
                params = new Bundle();
            }
            // The event name is normalized first: spaces become underscores and letters are
            // uppercased, so "Pay Bill" is logged as "PAY_BILL".
            FirebaseAnalytics.getInstance(activity).logEvent(eventName.replace(" ", "_").toUpperCase().trim(), params);
        }catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public static void logEvent(Activity activity, String eventName, String item_id, String item_name) {
        try {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
            logEvent(activity, eventName, params);
        }catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Logged as a SCREEN_VIEW event, sent directly so the reserved event name keeps its case.
     */
    public static void setCurrentScreenName(Activity activity, String screenName) {
        try {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
            FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        }catch (Exception e) {
            Print.printMessage(e);
        }
    }
}
