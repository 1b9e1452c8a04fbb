/*
 * Static pass-throughs that let the ad module reach ZeusConfig, the server URL, the shared request
 * queue and the application. It also keeps flags in the zeus_ad prefs file. The prefs need
 * AresSDK.init to have run, since the application comes from its activity.
 */
package com.zeus.sdk.ad.tool;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.core.http.ApiUrl;
import com.zeus.sdk.core.http.RequestManager;
import com.zeus.sdk.market.ZeusConfig;

/**
 * What the ad module takes from the SDK: config, server, prefs and the player's state.
 */
public class PluginTools {
    public static final String PAY_USER = "pay_user";
    public static final String GOTO_MARKET = "goto_market";

    public static boolean isNeedPackage() {
        return ZeusConfig.isNeedPackage();
    }

    public static String getChannel() {
        return ZeusConfig.getChannelName();
    }

    public static String getAresAppKey() {
        return ZeusConfig.getAppKey();
    }

    public static boolean isDebug() {
        return ZeusConfig.isDebugMode();
    }

    public static String fixUrl(String path) {
        return ApiUrl.getUrl(path);
    }

    public static void sendRequest(Request<?> request) {
        RequestManager.getInstance().add(request);
    }

    public static Application getApplication() {
        return AresSDK.getInstance().getApplication();
    }

    private static SharedPreferences prefs() {
        return getApplication().getSharedPreferences("zeus_ad", Context.MODE_PRIVATE);
    }

    public static String getFromPref(String key) {
        return prefs().getString(key, null);
    }

    public static void saveToPref(String key, String value) {
        // commit writes synchronously on the calling thread, so the value is on disk when this
        // returns.
        prefs().edit().putString(key, value).commit();
    }

    /**
     * Whether the player has paid (set by a paid result).
     */
    public static boolean isPayUser() {
        // Only the exact string true counts; a missing key reads as null and gives false.
        return "true".equals(getFromPref(PAY_USER));
    }

    /**
     * True once after a trip to the market, then cleared.
     */
    public static boolean isGotoMarket() {
        boolean gotoMarket = "true".equals(getFromPref(GOTO_MARKET));
        if (gotoMarket) {
            // Putting null removes the key, so the next call returns false until the flag is set
            // again.
            saveToPref(GOTO_MARKET, null);
        }
        return gotoMarket;
    }
}
