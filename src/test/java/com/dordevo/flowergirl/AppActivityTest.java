package com.dordevo.flowergirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class AppActivityTest extends AppTestSupport {

    @Test
    public void startRunsTheSdkStartsTheServiceAndAsksForStorage() throws Exception {
        launch();
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(AppService.class.getName(), service.getComponent().getClassName());
        assertTrue(logged("IFAres Log", "AresPlatform init success"));
        assertTrue(printed().contains("native: IFAres.nativeInit()"));
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
