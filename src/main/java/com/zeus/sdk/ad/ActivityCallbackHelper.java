/*
 * On the first getInstance, registers itself as the application's lifecycle observer. It relays
 * resume, pause and stop of the game activity held by AresSDK to the one stored adapter. Other
 * activities' events, and the remaining four lifecycle events, are ignored. AresSDK.init must run
 * before the first getInstance, since registering needs its application.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zeus.sdk.ActivityCallbackAdapter;
import com.zeus.sdk.AresSDK;

/**
 * Forwards the game activity's resume, pause and stop to one callback.
 */
public class ActivityCallbackHelper implements Application.ActivityLifecycleCallbacks {
    private static ActivityCallbackHelper instance;

    private ActivityCallbackAdapter callback;

    public static synchronized ActivityCallbackHelper getInstance() {
        if (instance == null) {
            instance = new ActivityCallbackHelper();
            // Registration happens only alongside creating the instance, so the observer is added
            // once and events are not delivered twice.
            AresSDK.getInstance().getApplication().registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        // Replaces any earlier adapter; only the latest one receives events.
        this.callback = callback;
    }

    private boolean isGameActivity(Activity activity) {
        // Compares by identity with AresSDK's current activity; with no callback set, nothing is
        // forwarded.
        return callback != null && activity == AresSDK.getInstance().getContext();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isGameActivity(activity)) {
            callback.onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isGameActivity(activity)) {
            callback.onPause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isGameActivity(activity)) {
            callback.onStop();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
