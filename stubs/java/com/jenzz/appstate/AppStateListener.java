// Replacement for AppStateMonitor's AppStateListener (com.jenzz.appstate), written from the app's calls.
package com.jenzz.appstate;

public interface AppStateListener {
    void onAppDidEnterForeground();

    void onAppDidEnterBackground();
}
