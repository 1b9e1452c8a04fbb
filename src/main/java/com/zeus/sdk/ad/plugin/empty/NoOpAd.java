/*
 * Implements the ad plugin interface with every method left empty, so calls to init, show, close
 * or exit are accepted and ignored without touching the activity, container or codes passed in.
 */
package com.zeus.sdk.ad.plugin.empty;

import android.app.Activity;
import android.view.ViewGroup;

import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.plugin.IAd;

/**
 * 空实现，不展示任何广告
 */
public class NoOpAd implements IAd
{
    
    @Override
    public void init()
    {
        
    }
    
    /**
     * The listener is never called, so a caller that waits for a splash result through it gets no
     * callback.
     */
    @Override
    public void showSplashAd(Activity activity, Class<Activity> activityClass, ViewGroup container,
            int space, ISplashAdListener listener)
    {
        
    }

    @Override
    public void showBannerAd(Activity activity, ViewGroup container, String adCode,
            boolean forced)
    {
        
    }
    
    @Override
    public void showInterstitialAd(Activity activity, String adCode, boolean forced)
    {
        
    }

    @Override
    public void showVideoAd(Activity activity, ViewGroup container, String adCode, boolean forced)
    {
        
    }

    @Override
    public void showNativeAd(Activity activity, ViewGroup container)
    {
        
    }

    @Override
    public void closeAd(AdType ad)
    {
        
    }

    @Override
    public void exit()
    {
        
    }
    
}
