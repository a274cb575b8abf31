// Plain stand-in for Flurry's FlurryAgentListener (com.flurry.android), written from the app's calls.
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
