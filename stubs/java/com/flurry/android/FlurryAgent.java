// Plain stand-in for Flurry Analytics' FlurryAgent (com.flurry.android), written from the app's calls: it accepts the
// calls, sends nothing, and tells the listener when a session starts.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private static FlurryAgentListener listener;

    public static final class Builder {
        private FlurryAgentListener listener;

        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The apiKey is ignored here; Flurry's own build() initialises the agent with it.
         */
        public void build(Context context, String apiKey) {
            FlurryAgent.listener = listener;
        }
    }

    public static void onStartSession(Context context) {
        if (listener != null) listener.onSessionStarted();
    }

    public static void onEndSession(Context context) {
    }

    public static void setReportLocation(boolean report) {
    }

    public static void setLocation(float latitude, float longitude) {
    }

    public static void logEvent(String eventName, boolean timed) {
    }

    public static void endTimedEvent(String eventName) {
    }
}
