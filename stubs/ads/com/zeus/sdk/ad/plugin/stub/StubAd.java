/*
 * Stand-in for an ad network's plugin (no ad network is reachable here). It shows no real ads:
 * a banner is a plain placeholder view; interstitials and videos are reported as shown and closed.
 * Each state goes back through AresAdSdk, as a real network's plugin reports it.
 */
package com.zeus.sdk.ad.plugin.stub;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.plugin.IAd;

public class StubAd implements IAd {
    private ViewGroup bannerContainer;
    private TextView banner;

    private void report(AdType type, AdCallbackType callbackType, String scene) {
        AresAdSdk.getInstance().onAdCallback(type, callbackType, scene);
    }

    @Override
    public void init() {
    }

    @Override
    public void showSplashAd(Activity activity, Class<Activity> activityClass, ViewGroup container, int space,
                             ISplashAdListener listener) {
    }

    @Override
    public void showBannerAd(Activity activity, ViewGroup container, String adCode, boolean forced) {
        if (banner == null) {
            banner = new TextView(activity);
            banner.setText("广告 " + adCode);
            banner.setGravity(Gravity.CENTER);
            banner.setTextColor(Color.WHITE);
            banner.setBackgroundColor(Color.rgb(40, 90, 160));
            bannerContainer = container;
            container.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        }
        report(AdType.BANNER, AdCallbackType.READY_AD, adCode);
    }

    @Override
    public void showInterstitialAd(Activity activity, String adCode, boolean forced) {
        report(AdType.INTERSTITIAL, AdCallbackType.READY_AD, adCode);
        report(AdType.INTERSTITIAL, AdCallbackType.CLOSE_AD, adCode);
    }

    @Override
    public void showVideoAd(Activity activity, ViewGroup container, String adCode, boolean forced) {
        report(AdType.VIDEO, AdCallbackType.READY_AD, adCode);
        report(AdType.VIDEO, AdCallbackType.PLAY_FINISH, adCode);
        report(AdType.VIDEO, AdCallbackType.CLOSE_AD, adCode);
    }

    @Override
    public void showNativeAd(Activity activity, ViewGroup container) {
    }

    @Override
    public void closeAd(AdType ad) {
        if (ad == AdType.BANNER && banner != null) {
            bannerContainer.removeView(banner);
            banner = null;
            report(AdType.BANNER, AdCallbackType.CLOSE_AD, null);
        }
    }

    @Override
    public void exit() {
    }
}
