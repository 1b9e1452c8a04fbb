/*
 * Base class for the app's Robolectric tests. Before each test it stops the shared Volley queue,
 * resets the static fields of the classes in STATEFUL, gives the package a signature, starts
 * ZeusServer once per JVM, and installs a tee on System.out so that printed() sees everything
 * written. After each test, System.out is restored. Subclasses call launch or launchWithAds, move
 * the looper on with idle or waitFor, and then check printed lines and logs.
 */
package com.dordevo.flowergirl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stub.ZeusServer;

/**
 * Starts the app as its launcher does, with the Zeus server stand-in running, and gives each test a
 * fresh SDK: the singletons and flags that the app keeps in static fields are cleared before it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /**
     * Classes whose static non-final fields keep app state between tests. A class that gains such
     * state must be listed here, or its state carries into the next test.
     */
    private static final String[] STATEFUL = {"com.zeus.sdk.AresSDK", "com.zeus.sdk.base.AresPlatform",
            "com.zeus.sdk.plugin.PluginLoader", "com.zeus.sdk.plugin.PayManager", "com.zeus.sdk.ad.AresAdSdk",
            "com.zeus.sdk.ad.ActivityCallbackHelper", "com.garlavel.library.ares.IFAres",
            "com.garlavel.library.ares.ads.IFAdsManager", "com.garlavel.library.analyticssdk.PPAnalytics",
            "com.zeus.sdk.login.LoginManager", "com.zeus.sdk.market.ZeusConfig", "com.zeus.sdk.market.MarketLauncher",
            "com.tencent.ysdk.api.YSDKApi", "com.zeus.sdk.ad.plugin.ChannelCallbackHelper",
            "com.zeus.sdk.ad.manager.InterstitialState", "com.zeus.sdk.ad.manager.SkipFlags"};

    /**
     * Static, so the server is started only once for all test classes in the JVM.
     */
    private static boolean serverStarted;
    /**
     * Collects everything written to System.out. It is static because printed() is static, and it
     * is reset before each test.
     */
    private static final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /**
     * The System.out in place before the tee; null means that no tee is installed.
     */
    private PrintStream realOut;

    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;
    protected AppService service;

    @Before
    public void resetApp() throws Exception {
        Field queue = Class.forName("com.zeus.sdk.core.http.RequestManager").getDeclaredField("queue");
        Field manager = Class.forName("com.zeus.sdk.core.http.RequestManager").getDeclaredField("instance");
        queue.setAccessible(true);
        manager.setAccessible(true);
        // Stopping the old queue ends its dispatcher threads before the singleton reference is
        // cleared.
        if (manager.get(null) != null) {
            ((RequestQueue) queue.get(manager.get(null))).stop();
            manager.set(null, null);
        }
        for (String name : STATEFUL) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int mod = field.getModifiers();
                // TAG keeps its value even when it is not final. Among primitive types only
                // boolean, int and long get a value; a static field of any other primitive type
                // would make set throw IllegalArgumentException.
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getName().equals("TAG")) {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    // For example, a static boolean flag becomes false, an int counter 0, and a
                    // singleton instance null.
                    field.set(null, type == boolean.class ? (Object) false : type == int.class ? (Object) 0
                            : type == long.class ? (Object) 0L : null);
                }
            }
        }
        // An installed app is signed; Robolectric's package has no signature of its own.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[] {new android.content.pm.Signature("3082019a30820103a0030201")};
        // A BindException means the port is already taken, which is treated as a server that is
        // already running. Either way the start is not tried again.
        if (!serverStarted) {
            try {
                ZeusServer.start(ZeusServer.PORT);
            } catch (BindException e) {
                System.out.println("a Zeus server stand-in is running already");
            }
            serverStarted = true;
        }
        // Requests and output from an earlier test are cleared, so assertions see only this
        // test's.
        ZeusServer.received.clear();
        output.reset();
        // realOut is null at the first test and again after each restoreOut, so each test installs
        // a single tee and never stacks one on another.
        if (realOut == null) {
            realOut = System.out;
            final PrintStream tee = new PrintStream(output, true, "UTF-8");
            System.setOut(new PrintStream(new java.io.OutputStream() {
                @Override
                public void write(int b) {
                    // Each byte goes both to the console and to the buffer, so output stays
                    // visible while tests can also read it.
                    realOut.write(b);
                    tee.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    realOut.write(b, off, len);
                    tee.write(b, off, len);
                }
            }, true, "UTF-8"));
        }
    }

    @After
    public void restoreOut() {
        System.setOut(realOut);
        // Cleared so that the next resetApp captures System.out again.
        realOut = null;
    }

    /** Launches AppActivity as the launcher does: created, started and resumed. */
    protected AppActivity launch() {
        // The system creates AppService for the activity's bindService and hands on its binder.
        service = Robolectric.buildService(AppService.class).create().get();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The activity's bindService then connects to this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, AppService.class), service.onBind(null));
        // setup runs create, start, post-create and resume, and makes the activity visible.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Runs the work that start-up posted to the main looper.
        idle();
        return activity;
    }

    /** Launches AppActivity with the storage permission granted, so that ads start. */
    protected AppActivity launchWithAds() {
        // With the permission already granted, ads start without a permission answer.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return launch();
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as the app's network answers arrive. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 s, polling every 20 ms. fail throws, so a timeout ends the test.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** What the process printed since the test began: the native stand-in's and the server's lines. */
    protected static String printed() {
        return new String(output.toByteArray(), StandardCharsets.UTF_8);
    }

    protected static void waitForPrinted(String line) throws InterruptedException {
        waitFor(line, () -> printed().contains(line));
    }

    /** Waits until the start's automatic login and YSDK's login have both come back. */
    protected static void waitForStartUpLogins() throws InterruptedException {
        // Each of the two logins logs "login result code:4" under the AresSDK tag; the wait ends
        // when exactly two such lines exist.
        waitFor("the automatic and YSDK's login", () -> ShadowLog.getLogsForTag("com.zeus.sdk.AresSDK").stream()
                .filter(item -> item.msg.equals("login result code:4")).count() == 2);
    }

    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matches a substring of any message logged under the tag. The method returns false
            // when nothing was logged under that tag.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
