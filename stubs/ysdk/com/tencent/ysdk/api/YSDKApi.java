/*
 * Stand-in for Tencent YSDK (not served by any registry): the few classes and members that the game
 * calls, written from those callers. Sign-in answers with a login record made from what it was
 * given; payment answers unpaid unless a test sets it to answer paid.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class YSDKApi {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Activity activity;
    private static UserListener userListener;
    private static BuglyListener buglyListener;
    private static UserLoginRet loginRecord;
    private static boolean answerPaid = false;

    public static void onCreate(Activity gameActivity) {
        activity = gameActivity;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    /**
     * Copies the signed-in account into ret; answers its platform, or None (flag stays -1) without one.
     */
    public static int getLoginRecord(UserLoginRet ret) {
        if (loginRecord == null) {
            ret.platform = ePlatform.None.ordinal();
            return ret.platform;
        }
        ret.flag = loginRecord.flag;
        ret.platform = loginRecord.platform;
        ret.open_id = loginRecord.open_id;
        ret.nick_name = loginRecord.nick_name;
        ret.accessToken = loginRecord.accessToken;
        return ret.platform;
    }

    /**
     * Signs in on the given platform: the account's open id is made from the platform and the game,
     * its token from the open id and the time; the listener hears of it on the main thread.
     */
    public static void login(ePlatform platform) {
        final UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.platform = platform.ordinal();
        ret.open_id = hash(platform + ":" + activity.getPackageName());
        ret.nick_name = platform + "_" + ret.open_id.substring(0, 6);
        ret.accessToken = hash(ret.open_id + ":" + System.currentTimeMillis());
        loginRecord = ret;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                userListener.OnLoginNotify(ret);
            }
        });
    }

    public static void logout() {
        loginRecord = null;
    }

    /**
     * A wakeup from QQ or WeChat: the intent's "openid" extra names the account that woke the game.
     */
    public static void handleIntent(Intent intent) {
        final WakeupRet ret = new WakeupRet();
        ret.platform = intent.getIntExtra("platform", ePlatform.WX.ordinal());
        ret.open_id = intent.getStringExtra("openid");
        if (loginRecord == null) {
            ret.flag = 3301;
        } else if (ret.open_id == null || ret.open_id.equals(loginRecord.open_id)) {
            ret.flag = 3302;
        } else {
            ret.flag = 3303;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                userListener.OnWakeupNotify(ret);
            }
        });
    }

    /**
     * Answers unpaid (payState 2), or paid once a test has said so; flag 3100 without a sign-in and
     * 4002 without a token url.
     */
    public static void buyGoods(String zoneId, String tokenUrl, byte[] appResData, String midasExt,
                                final PayListener listener) {
        final PayRet ret = new PayRet();
        if (loginRecord == null) {
            ret.ret = -1;
            ret.flag = 3100;
            ret.msg = "not logged in";
        } else if (tokenUrl == null || tokenUrl.isEmpty()) {
            ret.ret = -1;
            ret.flag = 4002;
            ret.msg = "no token url";
        } else {
            ret.payState = answerPaid ? 0 : 2;
            ret.msg = answerPaid ? "paid" : "not paid";
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    /**
     * Only a test calls this.
     */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
