/*
 * The game's single entry point. init sets the listener on AresSDK before calling AresSDK.init, so
 * the init result 1 reaches it. pay moves its call onto the UI thread, while checkPay goes
 * straight to PayManager. exitSDK shows a confirm dialog on AresSDK's activity.
 */
package com.zeus.sdk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.plugin.PayManager;

/**
 * The SDK's entry for the game: init, pay, restore purchases and exit.
 */
public class AresPlatform {
    private static AresPlatform instance;

    private AresPlatform() {
    }

    public static AresPlatform getInstance() {
        if (instance == null) {
            instance = new AresPlatform();
        }
        return instance;
    }

    public void init(Activity activity, AresInitListener listener) {
        // The listener is set first because init reports synchronously, and a listener set
        // afterwards would miss code 1.
        AresSDK.getInstance().setSDKListener(listener);
        AresSDK.getInstance().init(activity);
    }

    public void pay(Activity activity, final PayParams params) {
        // Through this method the pay plugin runs on the UI thread, whatever thread the game calls
        // from.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayManager.getInstance().pay(params);
            }
        });
    }

    public void checkPay(AresPayListener listener) {
        PayManager.getInstance().checkPay(listener);
    }

    /**
     * Asks the player to confirm; on confirm the game is told and the activity finishes.
     */
    public void exitSDK(final AresExitListener listener) {
        final Activity activity = AresSDK.getInstance().getContext();
        new AlertDialog.Builder(activity).setTitle("退出").setMessage("确认退出吗？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The game hears of the exit before the activity finishes; cancel only
                        // closes the dialog.
                        listener.onGameExit();
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }
}
