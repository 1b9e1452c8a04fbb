/*
 * Tracks screen-off and unlock broadcasts while the app runs. register and unregister both work
 * against the Context given to the constructor, and register must come first. The inner receiver
 * sets screenOff and records the time on ACTION_SCREEN_OFF, then clears the flag when
 * ACTION_USER_PRESENT follows. As a result, screenOffTime holds the start of the most recent
 * locked period.
 */
package com.zeus.sdk.ad.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zeus.sdk.tools.LogUtils;

public class ScreenStateMonitor {

    private static final String logTag = ScreenStateMonitor.class.getName();
    private Context context;

    private ScreenReceiver receiver;

    /**
     * True from a screen-off broadcast until the next user-present broadcast.
     */
    private boolean screenOff = false;
    private long screenOffTime = 0;
    private long screenOffThreshold = 0;

    public ScreenStateMonitor(Context c) {
        context = c;
        receiver = new ScreenReceiver();
    }

    public void register() {
        if (receiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // Registered at runtime, so these broadcasts arrive only between register and
            // unregister.
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {

                String action = intent.getAction();

                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    LogUtils.d(logTag, "ACTION_SCREEN_ON");

                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    LogUtils.d(logTag, "ACTION_SCREEN_OFF");
                    screenOff = true;
                    screenOffTime = System.currentTimeMillis();

                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    LogUtils.d(logTag, "ACTION_USER_PRESENT");

                    // A screen-on broadcast alone leaves the flag set; only the unlock (user
                    // present) ends the off period.
                    if (screenOff) {// 已经解锁
                        if (System.currentTimeMillis() - screenOffTime > screenOffThreshold) {
                        }
                        screenOff = false;
                    }
                }
            }
        }
    }
}
