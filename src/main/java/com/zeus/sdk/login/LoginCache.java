package com.zeus.sdk.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/**
 * Keeps the last logged-in user and the LoginInfo that logged it in, across starts.
 */
public class LoginCache {
    private static final String PREFS = "zeus_login";
    private static final String KEY_USER = "user_info";
    private static final String KEY_LOGIN = "login_info";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveUserInfo(Context context, UserInfo userInfo) {
        // commit writes before returning, so a read right after sees the new user.
        prefs(context).edit().putString(KEY_USER, JSON.toJSONString(userInfo)).commit();
    }

    public static void saveLoginInfo(Context context, LoginInfo loginInfo) {
        // The whole LoginInfo is saved as JSON, tokens included.
        prefs(context).edit().putString(KEY_LOGIN, loginInfo.toJson()).commit();
    }

    public static LoginInfo readLoginInfo(Context context) {
        String json = prefs(context).getString(KEY_LOGIN, null);
        // Null when no login has been saved.
        return json == null ? null : JSON.parseObject(json, LoginInfo.class);
    }

    /**
     * @return the device id that the last successful login brought, or null before any
     */
    public static String readDeviceId(Context context) {
        String json = prefs(context).getString(KEY_USER, null);
        // Parses the whole saved user to read this one field.
        return json == null ? null : JSON.parseObject(json, UserInfo.class).deviceId;
    }
}
