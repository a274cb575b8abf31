// Replacement for AppStateMonitor (com.jenzz.appstate), written from the app's calls: counts started activities through
// Application.ActivityLifecycleCallbacks and reports when the app goes to the background and comes back.
package com.jenzz.appstate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    private final List<AppStateListener> listeners = new ArrayList<>();
    private int started;
    private boolean background;

    private AppStateMonitor(Application application) {
        this.application = application;
    }

    public static AppStateMonitor create(Application application) {
        return new AppStateMonitor(application);
    }

    public void addListener(AppStateListener listener) {
        listeners.add(listener);
    }

    public void start() {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0 && background) {
            background = false;
            for (AppStateListener l : new ArrayList<>(listeners)) l.onAppDidEnterForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A configuration change stops and restarts the activity without leaving the app.
        if (--started == 0 && !activity.isChangingConfigurations()) {
            background = true;
            for (AppStateListener l : new ArrayList<>(listeners)) l.onAppDidEnterBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
