/*
 * Runs the app once the way a player would and prints each step. It prints the activity the
 * launcher resolves, the permissions the app asks for, and a granted storage answer. Then it runs
 * about three seconds of main-looper work for network replies and prints the last toast and the
 * stored close time.
 */
package com.dordevo.flowergirl;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a person does, under Robolectric: README's start command runs it
 * (mvn -q test -Dtest=AppLauncher). Not a test of its own; the other tests check what it shows.
 */
public class AppLauncher extends AppTestSupport {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the same MAIN/LAUNCHER intent a home screen uses, so the printed name is the
        // activity that really starts.
        System.out.println("launcher activity: " + app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
        launch();
        System.out.println("asked for: " + String.join(", ",
                org.robolectric.Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        System.out.println("the player allows storage");
        // The grant goes straight to onRequestPermissionsResult with the activity's own request
        // code, not through the system's result path.
        activity.onRequestPermissionsResult(AppActivity.MY_PERMISSIONS_REQUEST,
                new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Runs the looper every 50 ms for 3 s so that network replies arriving in that time get
        // handled on the main thread.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        }
        controller.pause().stop();
        // Stopping the activity stores the close time in the "lock" prefs; 0 would mean that
        // nothing was written.
        System.out.println("app closed at " + app.getSharedPreferences("lock", 0).getLong("key_time", 0));
    }
}
