/*
 * Feeds YSDK login, wake-up and pay results straight into the SDK's YSDKCallback. It then checks
 * what reaches the game listener, which toasts appear and whether the YSDK login record is kept.
 * start() installs a listener that writes each result into results, so the tests assert the whole
 * sequence, with its order and count. signedIn() reads the login record that the callbacks keep or
 * clear.
 */
package com.dordevo.flowergirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dordevo.flowergirl.tencent.wxapi.WXEntryActivity;
import com.garlavel.library.ares.IFAres;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.YSDKCallback;
import com.zeus.sdk.base.AresInitListener;
import com.zeus.sdk.param.AresToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class YsdkTest extends AppTestSupport {
    /**
     * Holds listener results as "kind code;" entries. Tests compare the whole string, so one extra
     * or missing callback fails them.
     */
    private final StringBuilder results = new StringBuilder();
    private YSDKCallback callback;

    /** Starts the app, then listens to the SDK's results in place of the game. */
    private void start() throws Exception {
        launch();
        // Start-up logins finish before the recording listener is installed, so their results do
        // not show up in results.
        waitForStartUpLogins();
        // A new callback on the shared YSDKCallback.mYsdk, so tests can call its notify methods as
        // YSDK would.
        callback = new YSDKCallback(YSDKCallback.mYsdk);
        AresSDK.getInstance().setSDKListener(new AresInitListener() {
            public void onInitResult(int code, String msg) {
            }

            public void onPayResult(int code, String msg) {
                results.append("pay ").append(code).append(';');
            }

            public void onLoginResult(int code, AresToken token) {
                results.append("login ").append(code).append(token != null ? " token;" : ";");
            }

            public void onSwitchAccount(AresToken token) {
            }

            public void onLogout() {
                results.append("logout;");
            }
        });
    }

    private static boolean signedIn() {
        // A record whose platform is ePlatform.None's ordinal means no account is signed in.
        return YSDKApi.getLoginRecord(new UserLoginRet()) != ePlatform.None.ordinal();
    }

    private void login(int flag) {
        // Only flag is set, so the callback sees a login result that carries no other data.
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        callback.OnLoginNotify(ret);
    }

    @Test
    public void signInLogsTheYsdkAccountInAtTheServer() throws Exception {
        start();
        login(0);
        // A flag-0 sign-in is expected to reach the server login and report code 4 with a token.
        waitFor("the login result", () -> results.toString().equals("login 4 token;"));
    }

    @Test
    public void failedSignInsTipAndLogOutAsTheFlagSays() throws Exception {
        start();
        login(1004);
        // Flag 1004 shows a tip but keeps the account signed in, while flag 2003 signs it out.
        // Each reports login 5 without a token.
        assertTrue(signedIn());
        login(2003);
        // idle() runs posted work before the toasts are checked.
        idle();
        assertTrue(ShadowToast.showedToast("手机未安装手Q，请安装后重试"));
        assertTrue(ShadowToast.showedToast("用户拒绝了授权，请重试"));
        assertEquals("login 5;login 5;", results.toString());
        assertTrue(!signedIn());
    }

    @Test
    public void wakeupsFromWeChatActAsTheirFlagSays() throws Exception {
        start();
        Intent other = new Intent().putExtra("openid", "another-account");
        // An entry carrying a different openid keeps the current account and only shows a toast.
        Robolectric.buildActivity(WXEntryActivity.class, other).setup();
        idle();
        assertTrue(ShadowToast.showedToast("游戏将继续使用当前登录的账号"));
        assertTrue(signedIn());

        WakeupRet unknown = new WakeupRet();
        unknown.flag = 3000;
        // Flag 3000 clears the login record. By the end, exactly two logout entries are expected
        // in results.
        callback.OnWakeupNotify(unknown);
        assertTrue(!signedIn());
        Robolectric.buildActivity(WXEntryActivity.class, other).setup();
        idle();
        assertEquals("logout;logout;", results.toString());
    }

    @Test
    public void paidAnswerIsChargedAtTheServer() throws Exception {
        launch();
        // The paid answer makes the payment go on to /client/pay/charge. ZeusServer accepts that
        // only for an extension it handed out for the same product, and printed() holds
        // ZeusServer's own request lines.
        YSDKApi.setAnswerPaid(true);
        IFAres.getInstance().pay(6, "dress_01", 100, "a spring dress", "dress");
        waitForPrinted("native: IFAres.nativeOnPayResult(10, dress_01)");
        assertTrue(printed().contains("POST /client/pay/charge"));
    }

    @Test
    public void payErrorsLogOutOrFail() throws Exception {
        start();
        // Each flag goes through OnPayNotify with ret -1. Flag 3100 is expected to log out, and
        // the other two to fail the payment with 11.
        for (int flag : new int[] {3100, 4002, 9999}) {
            PayRet ret = new PayRet();
            ret.ret = -1;
            ret.flag = flag;
            callback.OnPayNotify(ret);
        }
        assertEquals("logout;pay 11;pay 11;", results.toString());
    }
}
