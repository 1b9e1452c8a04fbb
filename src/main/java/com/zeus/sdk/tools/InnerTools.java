/*
 * Static helpers with no state of their own. The UI helpers act on the activity that AresSDK
 * holds. A dialog shown here stays up until the caller passes it back to hideProgressTip.
 */
package com.zeus.sdk.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.market.ZeusConfig;

import java.nio.charset.StandardCharsets;

/**
 * Helpers of the SDK's own: checksums, progress and tips on the game activity, network state.
 */
public class InnerTools {

    public static String checksum(String text) {
        // The charset is fixed to UTF-8 so that the same text gives the same hash on every device,
        // whatever its default charset.
        return EncryptUtils.md5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static ProgressDialog showProgressTip(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // The player cannot close the dialog with Back, so the caller must keep the returned
        // dialog and dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void hideProgressTip(ProgressDialog dialog) {
        // This check lets callers pass null or a dialog that is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void tip(final String msg) {
        final Activity activity = AresSDK.getInstance().getContext();
        // A toast must be made on the UI thread; posting it there lets network callbacks call tip
        // directly.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static boolean isNetworkAvailable() {
        return ZeusConfig.isNetworkAvailable(AresSDK.getInstance().getContext());
    }
}
