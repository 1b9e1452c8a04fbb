/*
 * Robolectric tests of AppActivity's start-up, its storage-permission flow, and the close time it
 * stores. Permission answers go back through the activity-result path that Robolectric records
 * requests on, so the activity handles them as it would on a device. The tests then check what was
 * started, logged, printed or stored.
 */
package com.dordevo.flowergirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;

public class AppActivityTest extends AppTestSupport {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** The player's answer to the system's permission request, handed back as the system does. */
    private void answer(int result) {
        // Robolectric records a permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS. Taking that activity here also asserts that a request was
        // made.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // The result intent carries the permission names and grant results in the extras used for
        // permission results.
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result}));
    }

    @Test
    public void startRunsTheSdkStartsTheServiceAndAsksForStorage() throws Exception {
        launch();
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(AppService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.dordevo.flowergirl.aidl", service.getAction());
        assertTrue(logged("IFAres Log", "AresPlatform init success"));
        assertTrue(printed().contains("native: IFAres.nativeInit()"));
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Ads must not start before storage is granted; the native ad init line is looked up under
        // the name the app prints.
        assertFalse(printed().contains("IFAdsManager.navtiveInit"));
    }

    @Test
    public void grantedStorageStartsAds() {
        launch();
        answer(PackageManager.PERMISSION_GRANTED);
        assertTrue(printed().contains("native: IFAdsManager.navtiveInit()"));
    }

    @Test
    public void deniedStorageIsAskedAgainThenSentToSettings() {
        launch();
        ShadowApplicationPackageManager pm = Shadow.extract(activity.getPackageManager());
        // While a rationale can be shown, a denial leads to a second request and no dialog.
        pm.setShouldShowRequestPermissionRationale(STORAGE, true);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).peekNextStartedActivity().getAction());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // Without a rationale, a denial opens the dialog that sends the player to the settings.
        pm.setShouldShowRequestPermissionRationale(STORAGE, false);
        answer(PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_tips), shadowOf(dialog).getMessage());
        assertEquals("去设置", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work that the click queued before the started activity is read.
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens on this app's own package.
        assertEquals("package:com.dordevo.flowergirl", settings.getDataString());
    }

    @Test
    public void closeTimeIsStoredOnStopAndClearedOnResume() {
        launch();
        long before = System.currentTimeMillis();
        controller.pause().stop();
        // A default of 0 makes the check fail when nothing was stored.
        long closed = activity.getSharedPreferences("lock", 0).getLong("key_time", 0);
        assertTrue(closed >= before);
        controller.start().resume();
        // Reading with a default of -1 shows that the key is written as 0 rather than removed.
        assertEquals(0, activity.getSharedPreferences("lock", 0).getLong("key_time", -1));
    }
}
