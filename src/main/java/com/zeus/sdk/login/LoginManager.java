/*
 * Logs a user in against the server and caches the result. autoLogin works only for offline games:
 * it reuses the cached LoginInfo or builds an AUTO one. thirdLogin builds a THIRD one from the
 * caller's third-party id or token. Both hand the info to doLogin, which stamps the app signature,
 * computes a checksum over the info's JSON and posts to the login endpoint with that checksum as a
 * query parameter. On success, the returned user and the LoginInfo that produced it are saved
 * through LoginCache, so a later autoLogin replays the same login type.
 */
package com.zeus.sdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.market.ZeusConfig;
import com.zeus.sdk.core.http.ApiRequest;
import com.zeus.sdk.core.http.ApiUrl;
import com.zeus.sdk.core.http.RequestManager;
import com.zeus.sdk.core.info.DeviceInfo;
import com.zeus.sdk.tools.InnerTools;
import com.zeus.sdk.tools.LogUtils;

/**
 * 登录管理器。登录信息会被缓存，下次打开游戏仍然可以读取到。
 */
public class LoginManager {

    private static final String logTag = LoginManager.class.getName();

    /**
     * 缓存设备id。
     */
    private static String cachedDeviceId;

    /**
     * 创建三方登录所需的LoginInfo
     */
    private static LoginInfo buildThirdLoginInfo(Context context, ThirdLoginParams params, String thirdToken) {
        // A THIRD login needs at least one of thirdId or thirdToken; a null params object also
        // yields null.
        if (params == null || (TextUtils.isEmpty(params.thirdId) && TextUtils.isEmpty(thirdToken))) {
            LogUtils.e(logTag, "Third key is empty!");
            return null;
        }
        LoginInfo info = new LoginInfo(LoginInfo.LoginType.THIRD);
        info.channel = ZeusConfig.getChannel();
        // The token starts empty; the server's token comes back on UserInfo instead.
        info.token = "";
        info.thirdLoginParams = params;
        info.thirdToken = thirdToken;
        return info;
    }

    public static String getDeviceId(Context context) {
        // Read from LoginCache once and then held for the process; an empty stored value is read
        // again on every call.
        if (TextUtils.isEmpty(cachedDeviceId)) {
            cachedDeviceId = LoginCache.readDeviceId(context);
        }
        return cachedDeviceId;
    }

    /**
     * 自动登录。杀掉进程再打开游戏，可以自动读取缓存的老用户信息，以及账号信息。
     */
    public static void autoLogin(Context context, final DataCallback<UserInfo> callback) {
        LogUtils.d(logTag, "User auto login");
        // Every branch calls callback without a null check, so autoLogin needs a non-null
        // callback.
        if (TextUtils.isEmpty(ZeusConfig.getAppKey())) {
            callback.onFailed(103, "NO AppKey");
        } else if (ZeusConfig.isOfflineGame(context)) {
            // 离线游戏
            LoginInfo info = LoginCache.readLoginInfo(context);
            // With no cached login, as on a first launch, it falls back to an AUTO login built
            // from the channel alone.
            if (info == null) {
                info = buildAutoLoginInfo(context);
            }
            LogUtils.d(logTag, "log in type:" + info.loginType);
            doLogin(context, info, callback);
        } else {
            // 网游不需要在启动时自动登陆
            LogUtils.d(logTag, "online game, no need auto login");
            callback.onFailed(36, "No need auto login");
        }
    }

    /**
     * 进行登录
     */
    private static void doLogin(final Context context, final LoginInfo loginInfo, final DataCallback<UserInfo> callback) {
        // The signature is set first so that the JSON passed to checksum is built with it in
        // place.
        loginInfo.appSignature = DeviceInfo.getAppSignature(context);
        String checksum = InnerTools.checksum(loginInfo.toJson());
        LogUtils.d(logTag, "checksum:" + checksum);
        ApiRequest postRequest = new ApiRequest(Request.Method.POST,
                ApiUrl.getUrl("/client/user/login") + "?checksum=" + checksum, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A boxed Boolean: a missing success key gives null, which fails when
                            // the if unboxes it and lands in the catch with code 105.
                            Boolean result = response.getBoolean("success");
                            LogUtils.d(logTag, "Login result:" + JSON.toJSONString(response));
                            if (result) {
                                JSONObject data = response.getJSONObject("data");
                                UserInfo userInfo = UserInfo.fromJson(data);
                                // The token is read straight from data and set after fromJson
                                // builds the rest of the user.
                                userInfo.token = data.getString("token");
                                // Both are cached before the callback runs; the saved LoginInfo is
                                // what autoLogin reads back on the next launch.
                                LoginCache.saveUserInfo(context, userInfo);
                                LoginCache.saveLoginInfo(context, loginInfo);
                                if (callback != null) {
                                    callback.onSuccess(userInfo);
                                }
                            } else {
                                String message = response.getString("message");
                                LogUtils.e(logTag, "Fail:" + message);
                                if (callback != null) {
                                    callback.onFailed(104, message);
                                }
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onFailed(105,
                                        e.getMessage());
                            }
                            LogUtils.e(logTag, "JSONException", e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(logTag, "VolleyError", error);
                if (callback != null) {
                    // Any network failure maps to code 104, the same code a server-side refusal
                    // gets, with a fixed message.
                    callback.onFailed(104, "Volley Error");
                }
            }
        });

        RequestManager.getInstance().add(postRequest);
    }

    /**
     * 发起第三方登录
     */
    public static void thirdLogin(Context context, String type, String thirdId,
                                  String nickName, String thirdToken, DataCallback<UserInfo>
                                          callback) {
        LogUtils.d(logTag, "User third login");
        if (TextUtils.isEmpty(ZeusConfig.getAppKey())) {
            if (callback != null) {
                callback.onFailed(103, "NO APP KEY");
            }
        } else if (TextUtils.isEmpty(thirdId) && TextUtils.isEmpty(thirdToken)) {
            if (callback != null) {
                callback.onFailed(105, "NO THIRD ID");
            }
        } else {
            LoginInfo info = buildThirdLoginInfo(context,
                    new ThirdLoginParams(type, thirdId, nickName), thirdToken);
            doLogin(context, info, callback);
        }
    }

    /*
    构建自动登录的账号信息。
     */
    private static LoginInfo buildAutoLoginInfo(Context context) {
        LoginInfo info = new LoginInfo(LoginInfo.LoginType.AUTO);
        info.channel = ZeusConfig.getChannel();
        info.token = "";
        return info;
    }
}
