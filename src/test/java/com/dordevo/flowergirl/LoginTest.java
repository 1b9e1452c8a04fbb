/*
 * Tests the SDK's login, event and pay-log uploads and server orders below the IFAres layer by
 * calling LoginManager, AresPlatform, EventUploader and PayLogUploader directly. Most checks read
 * what ZeusServer recorded, through request(), or what LoginCache stored on the device. Some tests
 * use setConfig to change static ZeusConfig fields by reflection, pointing the SDK at a one-answer
 * server from serverAnswers or at empty settings, so that each failure code can be produced. The
 * shared callback records only the last failure code, which lets both delayed and immediate
 * failures be observed.
 */
package com.dordevo.flowergirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.base.AresPlatform;
import com.zeus.sdk.event.Event;
import com.zeus.sdk.event.EventUploader;
import com.zeus.sdk.login.LoginCache;
import com.zeus.sdk.login.LoginInfo;
import com.zeus.sdk.login.LoginManager;
import com.zeus.sdk.login.ThirdLoginParams;
import com.zeus.sdk.market.ZeusConfig;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.paylog.PayLogUploader;
import com.zeus.sdk.server.model.PayOrder;
import com.zeus.sdk.tools.InnerTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import stub.ZeusServer;

public class LoginTest extends AppTestSupport {
    /**
     * Last code passed to callback.onFailed. It is 0 until the first failure and is reset by hand
     * where a new failure must be told apart from an earlier one.
     */
    private int failure;

    private final DataCallback<Object> callback = new DataCallback<Object>() {
        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onFailed(int code, String msg) {
            failure = code;
        }
    };

    /**
     * Returns the first recorded request with this path, or null. The lock on the synchronizedList
     * is needed while streaming it because ZeusServer adds requests from its own thread.
     */
    private ZeusServer.Received request(String path) {
        synchronized (ZeusServer.received) {
            return ZeusServer.received.stream().filter(r -> r.path.equals(path)).findFirst().orElse(null);
        }
    }

    /**
     * ZeusConfig's settings are static fields, so the reflective set uses a null target.
     */
    private static void setConfig(String name, Object value) throws Exception {
        Field field = ZeusConfig.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Points the SDK at a server that gives every request this answer. */
    private static void serverAnswers(String answer) throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress() to build
        // the host. Each call starts a new server and repoints the SDK at it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        setConfig("host", "127.0.0.1:" + server.getAddress().getPort());
    }

    @Test
    public void startLogsInAndTheNextStartReusesTheCachedLogin() throws Exception {
        launch();
        // The first launch logs in by itself. ZeusServer makes up a device id starting with "d"
        // when the login has no token header.
        waitFor("the logins", () -> LoginCache.readLoginInfo(activity) != null);
        String deviceId = LoginCache.readDeviceId(activity);
        assertTrue(deviceId.startsWith("d"));

        // A third-party login saved before the restart is expected to be sent again on the next
        // start, instead of a new one being made.
        LoginInfo cached = new LoginInfo(LoginInfo.LoginType.THIRD);
        cached.thirdLoginParams = new ThirdLoginParams("WX", "wx-player-1", "花花");
        LoginCache.saveLoginInfo(activity, cached);
        resetApp();
        launch();
        // Set after launch, on the test's copy only, because the test expects the app to add the
        // app signature before computing the checksum sent in the login's query.
        cached.appSignature = com.zeus.sdk.core.info.DeviceInfo.getAppSignature(activity);
        waitFor("the login", () -> request("/client/user/login") != null);
        synchronized (ZeusServer.received) {
            assertTrue(ZeusServer.received.stream().anyMatch(
                    r -> r.query.equals("checksum=" + InnerTools.checksum(cached.toJson()))));
        }
        // After the restart, the first device id is expected to be kept and sent as the token
        // header of later requests.
        EventUploader.getInstance().uploadEvent(new Event("open", 1L));
        waitFor("the event", () -> request("/client/event/payevent") != null);
        assertEquals(deviceId, request("/client/event/payevent").headers.get("token"));
    }

    @Test
    public void thirdLoginWithoutACallbackStillLogsIn() throws Exception {
        launch();
        // Else a start-up login that comes back later would overwrite the cached one.
        waitForStartUpLogins();
        LoginManager.thirdLogin(activity, "WX", "wx-player-2", "花花", "wx-token", null);
        waitFor("the login", () -> JSON.toJSONString(LoginCache.readLoginInfo(activity)).contains("wx-player-2"));
    }

    @Test
    public void loginErrorsHaveTheirCodes() throws Exception {
        launch();
        // A success of false must yield 104.
        serverAnswers("{\"success\":false,\"message\":\"banned\"}");
        LoginManager.autoLogin(activity, (DataCallback) callback);
        waitFor("a refusal", () -> failure == 104);

        // success true without data is expected to fail with 105. Waiting on 105 cannot pass on
        // the 104 left over from the step before.
        serverAnswers("{\"success\":true}");
        LoginManager.autoLogin(activity, (DataCallback) callback);
        waitFor("an unreadable answer", () -> failure == 105);

        // Reset so the check below sees a code set by this call. An empty id with a null token is
        // expected to be refused with 105 before returning.
        failure = 0;
        LoginManager.thirdLogin(activity, "WX", "", "", null, (DataCallback) callback);
        assertEquals(105, failure);

        // With no appKey and no SDK parameters, autoLogin is expected to fail with 103 at once,
        // with no wait.
        setConfig("appKey", "");
        setConfig("sdkParams", new com.zeus.sdk.param.SDKParams(new java.util.HashMap<>()));
        LoginManager.autoLogin(activity, (DataCallback) callback);
        assertEquals(103, failure);
    }

    @Test
    public void serverOrderPutsItsExtensionOnThePayment() throws Exception {
        launch();
        PayParams params = new PayParams();
        params.setProductId("dress_01");
        params.setPrice(6);
        AresPlatform.getInstance().pay(activity, params);
        waitForPrinted("native: IFAres.nativeOnPayResult(11");
        // ZeusServer's order answer carries an extension made of the first 16 lowercase hex digits
        // of an MD5, which the payment params must now hold.
        assertTrue(params.getExtension().matches("[0-9a-f]{16}"));

        // ZeusServer refuses an order whose price is 0 or less. The test expects that refusal to
        // be shown as the 下单失败，请重试 toast.
        params.setPrice(0);
        AresPlatform.getInstance().pay(activity, params);
        waitFor("the order's refusal", () -> ShadowToast.showedToast("下单失败，请重试"));
    }

    @Test
    public void eventsAndPayLogsReachTheServer() throws Exception {
        launch();
        Event event = new Event("pay_click", 1700000000000L);
        EventUploader.getInstance().uploadEvent(event);
        PayLogUploader.getInstance().uploadPayOrder(activity, new PayOrder("o7", "dress_01", 6, "ext7"));
        // The two uploads finish on their own, so the test waits until both paths have been
        // recorded, in either order.
        waitFor("both reports", () -> request("/client/paylog/uploadLog") != null
                && request("/client/event/payevent") != null);
        // Each body is a JSON object whose data array holds the uploaded record first. ZeusServer
        // itself refuses a body without "data":[{ and a pay log without payNo.
        assertEquals("pay_click", JSON.parseObject(request("/client/event/payevent").body)
                .getJSONArray("data").getJSONObject(0).getString("eventName"));
        com.alibaba.fastjson.JSONObject log = JSON.parseObject(request("/client/paylog/uploadLog").body)
                .getJSONArray("data").getJSONObject(0);
        assertEquals("o7", log.getString("orderId"));
        assertTrue(log.getString("payNo").length() == 32);
    }
}
