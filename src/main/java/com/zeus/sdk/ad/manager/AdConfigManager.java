/*
 * Decides, from a per-channel server config, whether an ad of a given type should show in a named
 * scene. The config is loaded lazily: the first query that finds adConfig null reads the cached
 * JSON from preferences. shouldShowAd and hasSceneConfig also start a network fetch, whose success
 * replaces adConfig and rewrites the cache, so a fresh config only affects later calls. Each
 * matching scene entry carries a percentage ratio that is rolled against random; hasSceneConfig
 * skips the roll and only checks that the scene is present.
 */
package com.zeus.sdk.ad.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.module.AdConfig;
import com.zeus.sdk.ad.net.ConfigRequest;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.tools.LogUtils;

import java.util.List;
import java.util.Random;

public class AdConfigManager {

    private static final String logTag = AdConfigManager.class.getName();

    /**
     * Shared by both rolling methods; each nextInt(100) call gives a value from 0 to 99.
     */
    private Random random;

    /**
     * Null until the preference cache or a successful fetch fills it; the Volley response callback
     * replaces it in place.
     */
    private AdConfig adConfig;

    public AdConfigManager() {
        initRandom();
    }

    /**
     * Replaces the generator; the constructor calls this, so random is set before any query runs.
     */
    public void initRandom() {
        random = new Random();
    }

    /**
     * @param adType 广告类型
     * @param scence 场景
     * @return true:展示
     */
    public boolean shouldShowAd(AdType adType, String scence) {

        if (adType == null) {
            return false;
        }

        if (TextUtils.isEmpty(scence)) {
            return false;
        }

        // The cache read and the fetch happen only while adConfig is null. The fetch is
        // asynchronous, so on a first run with no cache this call still returns false.
        if (adConfig == null) {
            String json = PluginTools.getFromPref("ad_config");
            if (!TextUtils.isEmpty(json)) {
                adConfig = JSON.parseObject(json, AdConfig.class);
            }
            loadAdConfig();
        }

        if (adConfig == null) {
            LogUtils.d(logTag, "ad config is null");
            return false;
        }

        if (adConfig.getData() == null) {
            LogUtils.d(logTag, "not add ad config");
            return false;
        }

        // Paying users get no ads, except in debug builds, where the check falls through to the
        // normal scene lookup.
        if (PluginTools.isPayUser()) {
            LogUtils.d(logTag, "pay user");
            if (!PluginTools.isDebug()) {
                return false;
            }
        }

        List<AdConfig.Config.EventType> adTypeList = null;
        AdConfig.Config config = adConfig.getData();

        // NATIVE maps to the stream list; any other value leaves the list null, and the method
        // returns false.
        switch (adType) {
            case BANNER:
                adTypeList = config.getBanner();
                break;
            case INTERSTITIAL:
                adTypeList = config.getInterstitial();
                break;
            case VIDEO:
                adTypeList = config.getVideo();
                break;
            case NATIVE:
                adTypeList = config.getStream();
                break;
            case SPLASH:
                adTypeList = config.getSplash();
                break;
            default:
                break;
        }

        if (adTypeList != null && adTypeList.size() > 0) {

            // Every entry whose scene matches gets its own roll, so duplicate scene entries raise
            // the overall chance. For example, two entries of 50 give 1 - 0.5 * 0.5 = 75%.
            for (AdConfig.Config.EventType eventType : adTypeList) {

                if (scence.equals(eventType.getSence())) {

                    // rand runs from 0 to 99, so a ratio of 30 wins on 30 of 100 values, a ratio
                    // of 0 never wins, and 100 or more always wins.
                    int rand = random.nextInt(100);
                    int ratio = eventType.getRatio();
                    if (rand < ratio) {
                        return true;
                    }
                }
            }
        }

        // This line is also reached when the scene is configured but every roll lost.
        LogUtils.e(logTag, "未配置类型:广告类型=" + adType + ",场景=" + scence);
        return false;
    }


    /**
     * 判断是否要开屏广告
     *
     * @param scence 场景
     * @return true:展示
     */
    public boolean shouldShowSplash(String scence) {

        if (TextUtils.isEmpty(scence)) {
            return false;
        }

        // Unlike shouldShowAd, no network fetch starts here; only the preference cache is read.
        if (adConfig == null) {
            String json = PluginTools.getFromPref("ad_config");
            if (!TextUtils.isEmpty(json)) {
                adConfig = JSON.parseObject(json, AdConfig.class);
            }
        }

        //若未获取到 配置则继续强制开屏
        if (adConfig == null) {
            return true;
        }

        // A config that parsed but has no data block suppresses the splash, unlike a missing
        // config, which forces it.
        if (adConfig.getData() == null) {
            LogUtils.d(logTag, "not add ad config");
            return false;
        }

        List<AdConfig.Config.EventType> adTypeList = null;
        AdConfig.Config config = adConfig.getData();
        adTypeList = config.getSplash();

        if (adTypeList != null && adTypeList.size() > 0) {

            for (AdConfig.Config.EventType eventType : adTypeList) {

                if (scence.equals(eventType.getSence())) {

                    int rand = random.nextInt(100);
                    int ratio = eventType.getRatio();
                    if (rand < ratio) {
                        return true;
                    }
                }
            }
        }

        LogUtils.e(logTag, "未配置开屏广告,场景=" + scence);
        return false;
    }

    /**
     * 远程加载广告配置
     */
    public void loadAdConfig() {

        // In packaging mode no request is sent, so adConfig stays whatever the cache provided.
        if (PluginTools.isNeedPackage()) {
            return;
        }

        try {
            LogUtils.d(logTag, "load " + PluginTools.getChannel() + " channel ad config");
            String loadUrl = PluginTools.fixUrl("/client/channel/loadAdConf") + "?appKey=" + PluginTools.getAresAppKey() + "&channel=" + PluginTools.getChannel();
            ConfigRequest postRequest = new ConfigRequest(Request.Method.GET,
                    loadUrl, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    if (!TextUtils.isEmpty(response)) {
                        LogUtils.d(logTag, "ad config:" + response);

                        try {
                            AdConfig ac = JSON.parseObject(response, AdConfig.class);

                            LogUtils.d(logTag, "ad config:" + ac.toString());

                            // Only a parsed response whose success flag is true replaces the
                            // config. The raw response text is cached, so the next cold start
                            // parses the same JSON.
                            if (ac != null && ac.isSuccess()) {
                                adConfig = ac;
                                PluginTools.saveToPref("ad_config", response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e(logTag, "ad config's json format error.");
                        }

                    } else {
                        LogUtils.w(logTag, "ad config error");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors are only logged; adConfig keeps its cached value, and no
                    // retry is scheduled here.
                    LogUtils.e(logTag, "ad config error:" + error.getMessage());
                }
            });

            PluginTools.sendRequest(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(logTag, "ad config request error.");
        }
    }



    /**
     * 只判断是否有配置场景，无概率判断，仅支持插屏和激励视频
     * @param adType 广告类型
     * @param scence 场景
     */
    public boolean hasSceneConfig(AdType adType, String scence) {

        if (adType == null) {
            return false;
        }

        if (TextUtils.isEmpty(scence)) {
            return false;
        }

        if (adConfig == null) {
            String json = PluginTools.getFromPref("ad_config");
            if (!TextUtils.isEmpty(json)) {
                adConfig = JSON.parseObject(json, AdConfig.class);
            }
            loadAdConfig();
        }

        if (adConfig == null) {
            LogUtils.d(logTag, "ad config is null");
            return false;
        }

        if (adConfig.getData() == null) {
            LogUtils.d(logTag, "not add ad config");
            return false;
        }

        List<AdConfig.Config.EventType> adTypeList = null;
        AdConfig.Config config = adConfig.getData();

        // Only the interstitial and video lists are searched; banner, native and splash always
        // return false here.
        switch (adType) {
            case INTERSTITIAL:
                adTypeList = config.getInterstitial();
                break;
            case VIDEO:
                adTypeList = config.getVideo();
                break;
            default:
                break;
        }

        if (adTypeList != null && adTypeList.size() > 0) {

            // The first matching scene returns true whatever its ratio, even 0.
            for (AdConfig.Config.EventType eventType : adTypeList) {
                if (scence.equals(eventType.getSence())) {
                    return true;
                }
            }
        }

        LogUtils.e(logTag, "未配置类型:广告类型=" + adType + ",场景=" + scence);
        return false;
    }
}
