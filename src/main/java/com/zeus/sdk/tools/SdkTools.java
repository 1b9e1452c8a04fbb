/*
 * Static entry points for the game, each handing its work to an SDK component: ZeusConfig for
 * time, the market and the ad SDK check, the current channel's switch config for which buttons to
 * show, AdConfigManager for ad scenes, and the HTTP stack for redemption codes. Only
 * useRedemptionCode is asynchronous; its result reaches the DataCallback later through Volley's
 * listeners.
 */
package com.zeus.sdk.tools;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.manager.AdConfigManager;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.core.http.ApiRequest;
import com.zeus.sdk.core.http.ApiUrl;
import com.zeus.sdk.core.http.RequestManager;
import com.zeus.sdk.market.ZeusConfig;
import com.zeus.sdk.switches.SwitchConfigProvider;

/**
 * The SDK's tools for the game: server time, market, channel switches, ad checks and redemption codes.
 */
public class SdkTools {
    private static final String TAG = SdkTools.class.getName();

    public static long getStandardTime() {
        return ZeusConfig.getNetworkTime();
    }

    public static void gotoMarket() {
        // The flag is written to the prefs before the market opens, so it is already stored by the
        // time the game goes into the background.
        PluginTools.saveToPref(PluginTools.GOTO_MARKET, "true");
        ZeusConfig.openAppInMarket();
    }

    public static boolean showMarket() {
        // Both this method and showBuyButton read a field of the switch config that
        // SwitchConfigProvider picks for the current channel.
        return SwitchConfigProvider.forCurrentChannel().showMarket;
    }

    public static boolean showBuyButton() {
        return SwitchConfigProvider.forCurrentChannel().showBuy;
    }

    public static boolean showAdTip(Context context) {
        return ZeusConfig.isAdSdkAdded();
    }

    /**
     * Whether the ad config has the scene for an interstitial or a video.
     */
    public static boolean canShowAd(Context context, String scene) {
        AdConfigManager manager = AresAdSdk.getInstance().getAdConfigManager();
        // Returns true when either type has the scene. A scene configured only for some other ad
        // type gives false.
        return manager.hasSceneConfig(AdType.INTERSTITIAL, scene) || manager.hasSceneConfig(AdType.VIDEO, scene);
    }

    /**
     * Hands on the server's answer to the code ("-1" when it is refused), or the error.
     */
    public static void useRedemptionCode(String code, final DataCallback<String> callback) {
        JSONObject body = new JSONObject();
        body.put("appKey", ZeusConfig.getAppKey());
        body.put("code", code);
        ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrl.getUrl("/client/redemption/use"), body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only the data field is checked. A missing data field is reported as
                        // failure 105, and any string that is present, the refusal value included,
                        // goes to onSuccess.
                        String result = response.getString("data");
                        if (result == null) {
                            callback.onFailed(105, "no redemption result");
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, "redemption error", error);
                // As in OrderManager, the HTTP status is passed on when a response arrived, and
                // 104 is used otherwise.
                callback.onFailed(error.networkResponse != null ? error.networkResponse.statusCode : 104, error.getMessage());
            }
        });
        RequestManager.getInstance().add(request);
    }
}
