/*
 * Holds the game activity and the game's listener in one lazily made instance, and routes each
 * result code to the listener method for its kind. init must run first: it stores the activity
 * that getApplication, onCreate and other SDK classes read, loads the config and the pay plugin,
 * then reports 1. onCreate's auto-login comes back through onLoginResult with a token on success.
 * On failure it goes through onResult with 5, or with 36, which is dropped there.
 */
package com.zeus.sdk;

import android.app.Activity;
import android.app.Application;

import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.base.AresInitListener;
import com.zeus.sdk.login.LoginManager;
import com.zeus.sdk.login.UserInfo;
import com.zeus.sdk.market.ZeusConfig;
import com.zeus.sdk.param.AresToken;
import com.zeus.sdk.plugin.PayManager;
import com.zeus.sdk.tools.LogUtils;

/**
 * The SDK's core: keeps the game activity and hands every result to the game's listener.
 * Codes: 1/2 init success/failure, 4/5 login success/failure, 10/11 paid/not paid, 36 online game.
 */
public class AresSDK {
    private static final String TAG = AresSDK.class.getName();

    private static AresSDK instance;

    private Activity context;
    private AresInitListener listener;

    private AresSDK() {
    }

    /**
     * Lazily created on the first call, without a lock; later calls return that same instance.
     */
    public static AresSDK getInstance() {
        if (instance == null) {
            instance = new AresSDK();
        }
        return instance;
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        // Throws NullPointerException before init, because context is set only there.
        return context.getApplication();
    }

    public void setSDKListener(AresInitListener listener) {
        this.listener = listener;
    }

    public void init(Activity activity) {
        this.context = activity;
        // Both load synchronously before 1 is reported, so they have already run by the time the
        // listener hears of init.
        ZeusConfig.init(activity);
        PayManager.getInstance().loadPlugin();
        onResult(1, "init success");
    }

    /**
     * 自动登录：打开游戏时登录缓存的或新的账号。
     */
    public void onCreate() {
        LoginManager.autoLogin(context, new DataCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                onLoginResult(4, new AresToken(userInfo.userId, userInfo.token));
            }

            @Override
            public void onFailed(int code, String msg) {
                // Any failure code other than 36 becomes 5; for example, 404 reaches the game as
                // login failure 5, while 36 passes through and is dropped in onResult.
                onResult(code == 36 ? 36 : 5, msg);
            }
        });
    }

    public void onResult(int code, String msg) {
        LogUtils.d(TAG, "result code:" + code + ";msg:" + msg);
        // 36 is only logged, and the game is not told of it.
        if (code == 36) {
            return;
        }
        // A paid result marks the player as a pay user in prefs even when no listener is set;
        // PluginTools.isPayUser reads this flag.
        if (code == 10) {
            PluginTools.saveToPref(PluginTools.PAY_USER, "true");
        }
        if (listener == null) {
            return;
        }
        // 1 and 2 go to onInitResult, and 4 and 5 go to onLoginResult with a null token. Every
        // other code, such as 10 or 11, goes to onPayResult.
        switch (code) {
            case 1:
            case 2:
                listener.onInitResult(code, msg);
                break;
            case 4:
            case 5:
                listener.onLoginResult(code, null);
                break;
            default:
                listener.onPayResult(code, msg);
                break;
        }
    }

    /**
     * Unlike onResult, this carries the token, so a successful login with its AresToken is
     * reported here.
     */
    public void onLoginResult(int code, AresToken token) {
        LogUtils.d(TAG, "login result code:" + code);
        if (listener != null) {
            listener.onLoginResult(code, token);
        }
    }

    public void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
    }
}
