package com.dordevo.flowergirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {
    private static final long HOUR = 3600000L;

    /** The app closed this long ago; the service's next check (woken early) posts what is due. */
    private ShadowNotificationManager checkAfter(long closedAgo, int expected) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("lock", 0).edit().putLong("key_time", System.currentTimeMillis() - closedAgo).commit();
        AppService service = Robolectric.buildService(AppService.class).create().startCommand(0, 1).get();
        java.lang.reflect.Field thread = AppService.class.getDeclaredField("m_notifyThread");
        thread.setAccessible(true);
        ((Thread) thread.get(service)).interrupt();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        for (int i = 0; i < 250 && notifications.getNotification(expected) == null; i++) {
            Thread.sleep(20);
        }
        service.onDestroy();
        return notifications;
    }

    @Test
    public void fiveHoursAfterClosingTheFlowersNeedWater() throws Exception {
        ShadowNotificationManager notifications = checkAfter(5 * HOUR + 60000, 1001);
        assertEquals("你的花花需要浇水了，快来浇水吧!",
                shadowOf(notifications.getNotification(1001)).getContentText().toString());
        assertNull(notifications.getNotification(1002));
    }

    @Test
    public void threeDaysAfterClosingThePlayerIsAskedBack() throws Exception {
        ShadowNotificationManager notifications = checkAfter(72 * HOUR + 60000, 1002);
        assertEquals("花花姑娘", shadowOf(notifications.getNotification(1002)).getContentTitle().toString());
        assertNull(notifications.getNotification(1001));
    }
}
