/*
 * Runs the game's ads. init picks the type-3 plugin, or a no-op one when none is loaded, loads the
 * ad config and starts the activity and screen monitors. Each show method asks AdConfigManager
 * whether the scene shows that ad type before handing the ad to the plugin. The show methods also
 * set static flags that other ad classes read. Plugin reports arrive in onAdCallback and are
 * passed on to the listener set by setAdCallbackListener.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IAdCallbackListener;
import com.zeus.sdk.ad.base.IAdListener;
import com.zeus.sdk.ad.manager.AdActivityMonitor;
import com.zeus.sdk.ad.manager.AdConfigManager;
import com.zeus.sdk.ad.manager.InterstitialState;
import com.zeus.sdk.ad.manager.ScreenStateMonitor;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.plugin.IAd;
import com.zeus.sdk.ad.plugin.empty.NoOpAd;
import com.zeus.sdk.plugin.PluginLoader;
import com.zeus.sdk.tools.LogUtils;

/**
 * The SDK's ads: asks the ad config whether a scene shows an ad, hands the ad to the ad plugin,
 * and passes the plugin's reports on to the game's listener.
 */
public class AresAdSdk implements IAdCallbackListener {
    private static final String TAG = AresAdSdk.class.getName();

    private static AresAdSdk instance;

    private Activity activity;
    private IAd adPlugin;
    private IAdCallbackListener adCallbackListener;
    private ScreenStateMonitor screenStateMonitor;
    private FrameLayout bannerContainer;
    private final AdConfigManager adConfigManager = new AdConfigManager();

    /**
     * Lazily created on the first call, without a lock.
     */
    public static AresAdSdk getInstance() {
        if (instance == null) {
            instance = new AresAdSdk();
        }
        return instance;
    }

    public void init(Activity activity, IAdListener listener) {
        this.activity = activity;
        adPlugin = (IAd) PluginLoader.getInstance().getPlugin(3);
        // The NoOpAd fallback keeps adPlugin non-null once init has run, which is why the show
        // methods call it without a null check; they rely on init having run.
        if (adPlugin == null) {
            adPlugin = new NoOpAd();
        }
        adPlugin.init();
        adConfigManager.loadAdConfig();
        new AdActivityMonitor().register();
        screenStateMonitor = new ScreenStateMonitor(activity);
        screenStateMonitor.register();
        // Success is reported as code 0 whatever plugin was found, unlike AresSDK's init code 1.
        listener.onInitResult(0, "init success");
    }

    public Activity getActivity() {
        return activity;
    }

    public AdConfigManager getAdConfigManager() {
        return adConfigManager;
    }

    public void setAdCallbackListener(IAdCallbackListener listener) {
        this.adCallbackListener = listener;
    }

    public void showBanner(Activity activity, int gravity, String scene) {
        if (adConfigManager.shouldShowAd(AdType.BANNER, scene)) {
            // One container is created on the first banner and reused for every later one, so its
            // gravity is the one passed that first time.
            if (bannerContainer == null) {
                bannerContainer = new FrameLayout(activity);
                activity.addContentView(bannerContainer, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
            }
            adPlugin.showBannerAd(activity, bannerContainer, scene, false);
        }
    }

    public void showInterstitial(Activity activity, String scene) {
        if (adConfigManager.shouldShowAd(AdType.INTERSTITIAL, scene)) {
            // Records that an interstitial was shown and when, in static fields that other ad
            // classes read; this is set before the plugin is called.
            InterstitialState.shown = true;
            InterstitialState.shownTime = System.currentTimeMillis();
            // Marks that an ad was handed to the plugin; showBanner does not set this flag.
            ChannelCallbackHelper.sAdState = true;
            adPlugin.showInterstitialAd(activity, scene, false);
        }
    }

    /**
     * A forced video shows without asking the ad config.
     */
    public void showVideo(Activity activity, String scene, boolean forced) {
        if (forced || adConfigManager.shouldShowAd(AdType.VIDEO, scene)) {
            ChannelCallbackHelper.sAdState = true;
            // No container is passed, and forced goes on to the plugin unchanged.
            adPlugin.showVideoAd(activity, null, scene, forced);
        }
    }

    public void closeAd(AdType adType) {
        // adPlugin is null only before init.
        if (adPlugin != null) {
            adPlugin.closeAd(adType);
        }
    }

    /**
     * Safe before init: the game calls it on destroy whether or not ads were started.
     */
    public void exit() {
        // adPlugin and screenStateMonitor are both set in init, so the null check keeps unregister
        // from running before init.
        if (adPlugin != null) {
            adPlugin.exit();
            screenStateMonitor.unregister();
        }
    }

    @Override
    public void onAdCallback(AdType adType, AdCallbackType adCallbackType, String scene) {
        LogUtils.d(TAG, "ad callback:" + adType + " " + adCallbackType + " " + scene);
        // Reports that arrive before setAdCallbackListener are logged and then dropped.
        if (adCallbackListener != null) {
            adCallbackListener.onAdCallback(adType, adCallbackType, scene);
        }
    }
}
