/*
 * Drives the app's IFAres entry points under Robolectric and checks their effects from outside. It
 * looks at the text the app prints (such as native result calls), toasts, started intents, log
 * lines and the requests recorded in ZeusServer.received. Each test first calls launch() from
 * AppTestSupport and then works on the shared IFAres.getInstance(). Calls that reach the server
 * finish later, so those tests wait with waitForPrinted or waitFor before asserting, while calls
 * that answer at once are asserted straight after.
 */
package com.dordevo.flowergirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.garlavel.library.ares.IFAres;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ZeusServer;

public class IFAresTest extends AppTestSupport {

    /**
     * True once any recorded request has exactly this path, query excluded. The list is a
     * Collections.synchronizedList, so streaming it must hold the list's lock, as the library
     * requires for iteration, because ZeusServer adds to it from its own thread.
     */
    private boolean serverGot(String path) {
        synchronized (ZeusServer.received) {
            return ZeusServer.received.stream().anyMatch(r -> r.path.equals(path));
        }
    }

    @Test
    public void payOrdersAtTheServerThenPaysThroughThePlugin() throws Exception {
        launch();
        IFAres.getInstance().pay(6.99f, "dress_01", 100, "a spring dress", "dress");
        // Only the code is matched, as a prefix of the printed call, so any message after 11
        // passes. Without YSDKApi.setAnswerPaid(true), which YsdkTest sets for its paid case, the
        // test expects the plugin's payment to end in 11 and the 支付失败 toast.
        waitForPrinted("native: IFAres.nativeOnPayResult(11");
        assertTrue(serverGot("/client/pay/order"));
        assertTrue(ShadowToast.showedToast("支付失败"));
    }

    @Test
    public void payWithoutNetworkReports101() throws Exception {
        launch();
        // A null active network is how the shadow ConnectivityManager reports that there is no
        // connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        IFAres.getInstance().pay(6, "dress_01", 100, "a spring dress", "dress");
        // Asserted with no wait: the test expects the 101 result to be printed before pay returns,
        // and expects no order to have reached the server.
        assertTrue(printed().contains("native: IFAres.nativeOnPayResult(101, The network now is unavailable)"));
        assertFalse(serverGot("/client/pay/order"));
    }

    @Test
    public void debugPayAndRestoreAnswerWithoutCharging() {
        launch();
        IFAres ares = IFAres.getInstance();
        // No waits follow, so in debug mode both payments and checkPay are expected to answer
        // synchronously. setDebugSuccess(false) is what turns the second payment's code from 10 to
        // 11.
        ares.setDEBUG(true);
        ares.pay(6, "dress_01", 100, "", "");
        ares.setDebugSuccess(false);
        ares.pay(6, "dress_02", 100, "", "");
        ares.checkPay();
        String out = printed();
        assertTrue(out.contains("nativeOnPayResult(10, dress_01)"));
        assertTrue(out.contains("nativeOnPayResult(11, dress_02)"));
        assertTrue(out.contains("nativeOnPayResult(10, 4)"));
    }

    @Test
    public void checkPayReachesThePayPlugin() {
        launch();
        IFAres.getInstance().checkPay();
        // logged looks for a log line under the pay plugin's tag, so this passes only if checkPay
        // went through to that plugin.
        assertTrue(logged("com.zeus.sdk.YSDK", "checkPay"));
    }

    @Test
    public void serverTimeIsTheServersDate() {
        launch();
        long time = IFAres.getInstance().getServerTime();
        // The returned time must lie within 5000 ms of the local clock, and a request to the root
        // path must have been made to get it.
        assertTrue(Math.abs(System.currentTimeMillis() - time) < 5000);
        assertTrue(serverGot("/"));
    }

    @Test
    public void goMarketOpensTheChannelsMarketOrASearch() throws Exception {
        launch();
        // With no market package installed, goMarket falls back to a view intent that searches the
        // market for the app's name.
        IFAres.getInstance().goMarket();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("market://search?q=花花姑娘", search.getDataString());

        PackageInfo market = new PackageInfo();
        market.packageName = "com.tencent.android.qqdownloader";
        // Installing a package of this name through the shadow PackageManager makes goMarket open
        // the app's details page, aimed at that package.
        shadowOf(activity.getPackageManager()).installPackage(market);
        IFAres.getInstance().goMarket();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.dordevo.flowergirl", details.getDataString());
        assertEquals("com.tencent.android.qqdownloader", details.getPackage());
    }

    @Test
    public void channelSwitchesAndConfigAnswer() {
        launch();
        IFAres ares = IFAres.getInstance();
        assertTrue(ares.showRatingntrance());
        assertFalse(ares.showBuyButton());
        assertTrue(ares.needShowAdsTips());
    }

    @Test
    public void redemptionCodeIsAcceptedOnceThenRefused() throws Exception {
        launch();
        // ZeusServer maps FLOWER2026 to gift_flower_pack, and the test expects that reward as the
        // message of code 10.
        IFAres.getInstance().useRedemptionCode("FLOWER2026");
        waitForPrinted("native: IFAres.nativeOnPayResult(10, gift_flower_pack)");
        assertTrue(ShadowToast.showedToast("兑换成功"));
        // ZeusServer removes a code from its map on first use. The second call therefore gets "-1"
        // as its data, which the app is expected to report as code 11 with message -1.
        IFAres.getInstance().useRedemptionCode("FLOWER2026");
        waitForPrinted("native: IFAres.nativeOnPayResult(11, -1)");
        assertTrue(ShadowToast.showedToast("兑换失败"));
    }

    @Test
    public void redemptionWithoutTheServerFails() throws Exception {
        launch();
        // host is a static field of ZeusConfig, hence the reflection with a null target. Pointing
        // it at port 9 on localhost leaves the request with no answer, so the failure carries 兑换失败
        // as its message instead of a server value.
        java.lang.reflect.Field host = com.zeus.sdk.market.ZeusConfig.class.getDeclaredField("host");
        host.setAccessible(true);
        host.set(null, "localhost:9");
        IFAres.getInstance().useRedemptionCode("FLOWER2026");
        waitForPrinted("native: IFAres.nativeOnPayResult(11, 兑换失败)");
        assertTrue(ShadowToast.showedToast("兑换失败"));
    }

    @Test
    public void requestsCarryTheSdkHeaders() throws Exception {
        // The test expects the app to read its channel from the APK at applicationInfo.sourceDir.
        // A throwaway zip holding only the empty entry META-INF/Zeus_Channel_7 is set there before
        // launch(), and its 7 is expected in the Custom-UA header.
        File apk = File.createTempFile("channel", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/Zeus_Channel_7"));
        }
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        launch();
        // The login is sent during start-up with no call from the test, which is why the APK had
        // to be in place before launch().
        waitFor("the login", () -> serverGot("/client/user/login"));
        // ZeusServer.Received keeps only the Self-Agent, Custom-UA and token headers.
        ZeusServer.Received login = ZeusServer.received.get(0);
        assertTrue(login.headers.get("Self-Agent").startsWith("Android"));
        assertTrue(login.headers.get("Self-Agent").contains("/AresSDK/"));
        assertTrue(login.headers.get("Custom-UA").startsWith("AresSDK/c3f0a2e45b7d4e18/com.dordevo.flowergirl/7/"));
        assertTrue(login.headers.containsKey("token"));
    }

    @Test
    public void backKeyAsksThenExits() {
        launch();
        // The back key only opens the exit dialog; the activity must keep running until the
        // positive button is clicked.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出吗？", shadowOf(dialog).getMessage());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle() runs the work posted by the click before finishing is checked.
        idle();
        assertTrue(activity.isFinishing());
    }
}
