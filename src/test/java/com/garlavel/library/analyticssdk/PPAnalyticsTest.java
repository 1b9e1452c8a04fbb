/*
 * Checks that PPAnalytics sends its events to Umeng and Facebook by reading what those libraries
 * record. For Umeng that is its event table in the SQLite database at UMENG_DB, and for Facebook
 * its app-event debug log. start() notes the highest Umeng event id first, so umengEvents sees
 * only rows this test added. umengEvents polls through waitFor, sending a pause on each round
 * until the wanted event is stored.
 */
package com.garlavel.library.analyticssdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dordevo.flowergirl.AppTestSupport;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

public class PPAnalyticsTest extends AppTestSupport {
    /** Umeng 6.1.4 keeps its events in a database at a path of its own: on the host under Robolectric. */
    private static final String UMENG_DB = "/data/data/com.dordevo.flowergirl/databases/ua.db";
    /**
     * Highest __et id before this test's events; later queries take only ids above it.
     */
    private long lastRow;

    /**
     * Starts the app (Android creates Facebook's init provider at process start, Robolectric when asked)
     * with Umeng's and Facebook's own debug logs on.
     */
    private PPAnalytics start() throws Exception {
        // close() releases the client right away, since only the provider's creation matters.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.dordevo.flowergirl.FacebookInitProvider").close();
        launch();
        MobclickAgent.setDebugMode(true);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // Worked values: a missing database gives "" and an empty table gives a NULL row read as
        // "\n". Both become "0" and so 0, while a maximum id of 42 gives "042", parsed as 42.
        lastRow = Long.parseLong("0" + umengRows("select max(id) from __et").trim());
        return PPAnalytics.getInstance();
    }

    /**
     * Returns the first column of each row, each followed by a newline, with NULL as an empty
     * string. The database is opened read-only, and the try closes both the cursor and the
     * database.
     */
    private static String umengRows(String query, String... args) {
        StringBuilder rows = new StringBuilder();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(UMENG_DB, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery(query, args)) {
            while (cursor.moveToNext()) {
                rows.append(cursor.isNull(0) ? "" : cursor.getString(0)).append('\n');
            }
        } catch (SQLiteException e) {
            // Umeng has not made its database yet.
        }
        return rows.toString();
    }

    /** Umeng's events of this test once it has the given one: it stores them on pauses, on another thread. */
    private String umengEvents(PPAnalytics analytics, String event) throws InterruptedException {
        // A one-element array lets the lambda keep the rows from its last poll for the return.
        String[] events = {""};
        waitFor("Umeng's " + event + " event", () -> {
            analytics.sendEvent("Session", "pause", "");
            events[0] = umengRows("select __s from __et where id > ?", String.valueOf(lastRow));
            // Matches the start of an event's JSON in Umeng's __s column, for example {"id":"Shop"
            // for Shop.
            return events[0].contains("{\"id\":\"" + event + "\"");
        });
        return events[0];
    }

    private static boolean facebookLogged(String event) {
        // These lines appear only because start() turned on Facebook debug mode and the APP_EVENTS
        // logging behaviour.
        return logged("FacebookSDK.AppEvents", "\"_eventName\":\"" + event + "\"");
    }

    @Test
    public void getInstanceRunsNativeInit() throws Exception {
        launch();
        PPAnalytics.getInstance();
        // getInstance alone must trigger the native init call.
        assertTrue(printed().contains("native: PPAnalytics.nativeInit()"));
    }

    @Test
    public void aSecondStartSessionAddsFacebookAndKeepsUmeng() throws Exception {
        PPAnalytics analytics = start();
        // Two separate calls are made, and the event must still reach Umeng after the second. So
        // the second call adds Facebook instead of replacing Umeng.
        analytics.startSession(activity, PPAnalytics.UMENG);
        analytics.startSession(activity, PPAnalytics.FACEBOOK);
        analytics.sendEvent("Shop", "open", "");
        assertTrue(umengEvents(analytics, "Shop").contains("\"Shop\":\"open\""));
        assertTrue(facebookLogged("Shop"));
    }

    @Test
    public void sendEventResumesTheUmengSessionAndReachesUmengAndFacebook() throws Exception {
        PPAnalytics analytics = start();
        analytics.startSession(activity, PPAnalytics.UMENG | PPAnalytics.FACEBOOK);
        analytics.sendEvent("Session", "resume", "");
        // An empty action with a label is expected to be stored by Umeng as an empty value under
        // the event name; the label does not become the value.
        analytics.sendEvent("Level", "", "ignored");
        // The Session resume is expected to start a Umeng session, which shows in MobclickAgent's
        // log.
        waitFor("Umeng's session", () -> logged("MobclickAgent", " session: "));
        assertTrue(umengEvents(analytics, "Level").contains("\"Level\":\"\""));
        assertTrue(facebookLogged("Level"));
    }

    @Test
    public void sendEventWithAMapSendsDefaultsJoinedWithTheMap() throws Exception {
        PPAnalytics analytics = start();
        analytics.startSession(activity, PPAnalytics.UMENG);
        HashMap<String, String> map = new HashMap<>();
        map.put("stage", "3");
        // A null category with an empty action is stored under the event id
        // Default_no_action_info, with the map's entries as its attributes.
        analytics.sendEvent(null, "", map);
        assertTrue(umengEvents(analytics, "Default_no_action_info").contains("\"stage\":\"3\""));
    }

    @Test
    public void debugModeSendsNothingToUmeng() throws Exception {
        PPAnalytics analytics = start();
        // Debug mode is on before the session starts, so neither Level event may be stored.
        analytics.setDebugMode(true);
        analytics.startSession(activity, PPAnalytics.UMENG);
        analytics.sendEvent("Level", "start", "");
        analytics.sendEvent("Level", "win", new HashMap<>());
        // Out of debug mode, a stored event shows that Umeng has stored all it was sent before it.
        analytics.setDebugMode(false);
        analytics.sendEvent("Shop", "", "");
        assertFalse(umengEvents(analytics, "Shop").contains("Level"));
    }
}
