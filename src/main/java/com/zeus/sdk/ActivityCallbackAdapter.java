package com.zeus.sdk;

/**
 * The game activity's lifecycle events; override those of interest.
 */
public class ActivityCallbackAdapter {
    /**
     * Every event does nothing by default, so a subclass overrides only the events it needs.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }
}
