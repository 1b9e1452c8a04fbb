/*
 * Tests AppService's reminders. Each test writes a close time into the "lock" prefs, starts the
 * service, wakes its notification thread and waits for a given notification id. The thread is
 * reached through the private field m_notifyThread. Each test destroys its service afterwards so
 * that no thread carries over into the next one.
 */
package com.dordevo.flowergirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {
    private static final long HOUR = 3600000L;
    private AppService service;

    /** The app closed this long ago; the service's next check (woken early) posts what is due. */
    private ShadowNotificationManager checkAfter(long closedAgo, int expected) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the close time is stored before the service starts.
        app.getSharedPreferences("lock", 0).edit().putLong("key_time", System.currentTimeMillis() - closedAgo).commit();
        service = Robolectric.buildService(AppService.class).create().startCommand(0, 1).get();
        return check(expected);
    }

    private ShadowNotificationManager check(int expected) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field thread = AppService.class.getDeclaredField("m_notifyThread");
        thread.setAccessible(true);
        ((Thread) thread.get(service)).interrupt();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Polls at most 250 times at 20 ms, about 5 s. The shadow is returned whether or not the
        // id appeared, and the caller's assertion decides.
        for (int i = 0; i < 250 && notifications.getNotification(expected) == null; i++) {
            Thread.sleep(20);
        }
        return notifications;
    }

    @After
    public void stopService() {
        // Runs after each test; every test sets service through checkAfter.
        service.onDestroy();
    }

    @Test
    public void fiveHoursAfterClosingTheFlowersNeedWater() throws Exception {
        // The extra 60000 ms puts the close one minute past five hours.
        ShadowNotificationManager notifications = checkAfter(5 * HOUR + 60000, 1001);
        assertEquals("你的花花需要浇水了，快来浇水吧!",
                shadowOf(notifications.getNotification(1001)).getContentText().toString());
        assertNull(notifications.getNotification(1002));
    }

    @Test
    public void threeDaysAfterClosingThePlayerIsAskedBack() throws Exception {
        // The close lies one minute past 72 hours.
        ShadowNotificationManager notifications = checkAfter(72 * HOUR + 60000, 1002);
        assertEquals("花花姑娘", shadowOf(notifications.getNotification(1002)).getContentTitle().toString());
        // This first check comes late, so the watering reminder it missed is posted with it.
        assertNotNull(notifications.getNotification(1001));
    }

    @Test
    public void remindersCatchUpAfterASkippedPeriodAndStartOverWithTheNextClose() throws Exception {
        // After 11 hours and a minute, a reminder is due.
        ShadowNotificationManager notifications = checkAfter(11 * HOUR + 60000, 1001);
        assertNotNull(notifications.getNotification(1001));

        ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        ((IMyAidlInterface) service.onBind(null)).setAppCloseTimestamp(System.currentTimeMillis() - 5 * HOUR - 60000);
        assertNotNull(check(1001).getNotification(1001));
    }
}
