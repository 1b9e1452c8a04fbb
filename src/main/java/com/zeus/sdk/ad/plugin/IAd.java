/*
 * The contract every ad plugin implements. AresAdSdk calls init once in its own init, then calls
 * the show, close and exit methods.
 */
package com.zeus.sdk.ad.plugin;

import android.app.Activity;
import android.view.ViewGroup;

import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.ISplashAdListener;

/**
 * An ad network's plugin (plugin type 3). It reports each ad's state through AresAdSdk.
 */
public interface IAd {
    void init();

    void showSplashAd(Activity activity, Class<Activity> activityClass, ViewGroup container, int space,
                      ISplashAdListener listener);

    /**
     * adCode receives the scene name from AresAdSdk; forced is false for banners.
     */
    void showBannerAd(Activity activity, ViewGroup container, String adCode, boolean forced);

    void showInterstitialAd(Activity activity, String adCode, boolean forced);

    void showVideoAd(Activity activity, ViewGroup container, String adCode, boolean forced);

    void showNativeAd(Activity activity, ViewGroup container);

    void closeAd(AdType ad);

    void exit();
}
