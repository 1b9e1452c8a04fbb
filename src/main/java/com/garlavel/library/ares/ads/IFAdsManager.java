/*
 * Wraps the Ares ad SDK for a game that has native callbacks. initAdsSDK stores the Activity, runs
 * the native init hook, initializes the SDK and registers this object as the ad event listener.
 * Show requests come through named methods or a numeric id from IFAdsType. SDK events return
 * through onAdCallback, which maps the SDK ad type to an IFAdsType value and calls the matching
 * native method. The show methods use the stored Activity, so initAdsSDK must run before them; the
 * preload, cross-promo, native-ad and layout methods do nothing.
 */
package com.garlavel.library.ares.ads;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;

import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IAdCallbackListener;
import com.zeus.sdk.ad.base.IAdListener;

public class IFAdsManager  implements IAdCallbackListener
{

    /**
     * These numeric ids are shared with native code: show, preload and the native callbacks all
     * use them, for example REWARDED is 3571.
     */
    public enum IFAdsType {
        BANNER(3568, "Banner"),
        INTERSTITIAL(3569, "Interstitial"),
        CROSSPROMO(3570, "Crosspromo"),
        REWARDED(3571, "Rewarded");

        private int value;
        private String name;
        private IFAdsType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public final String getName() {
            return name;
        }
        public final int getValue() {
            return value;
        }

        /**
         * Reverse of getValue; any id outside 3568 to 3571 returns null.
         */
        public final static IFAdsType getTypeByValue(int typeValule){
            IFAdsType retValue = null;
            switch (typeValule){
                case 3568:
                    retValue = BANNER;
                    break;
                case 3569:
                    retValue = INTERSTITIAL;
                    break;
                case 3570:
                    retValue = CROSSPROMO;
                    break;
                case 3571:
                    retValue = REWARDED;
                    break;
            }
            return retValue;
        }
    }

    /**
     * Only VIDEO maps to REWARDED; every other SDK type, including BANNER, is reported as
     * INTERSTITIAL.
     */
    private IFAdsType ifAdsTypeFromAdType(AdType adType){
        IFAdsType ifAdsType = IFAdsType.INTERSTITIAL;
        switch (adType){
            case INTERSTITIAL:
                ifAdsType = IFAdsType.INTERSTITIAL;
                break;
            case VIDEO:
                ifAdsType = IFAdsType.REWARDED;
                break;
        }
        return ifAdsType;
    }

    /**
     * Created on the first getInstance call; the protected constructor keeps other callers using
     * getInstance.
     */
    protected static IFAdsManager instance = null;
    public static IFAdsManager getInstance()
    {
        if( instance == null ) {
            instance = new IFAdsManager();
        }
        return instance;
    }
    protected IFAdsManager(){}

    public void preloadAllAds()
    {
    }


    /**
     * Set by initAdsSDK and read by every show call.
     */
    protected Activity    contex = null;
    
    public void initAdsSDK( final Activity inContex )
    {
        this.contex = inContex;
        //JNI functions
        navtiveInit();

        AresAdSdk.getInstance().init(this.contex , new IAdListener() {
            @Override
            public void onAward(String s) {

            }

            @Override
            public void onInitResult(int i, String s) {
                if(i != 0){
                    Log.e("ContentValues","IFAdsManager----->onInitResult:----failed");
                }
            }});
        // Registering this object sends SDK ad events to onAdCallback.
        AresAdSdk.getInstance().setAdCallbackListener(this);
    }
    

    /**
     * Returns a fixed answer without asking the SDK: it never reports an interstitial on screen.
     */
    public boolean isInterstitialShowing()
    {
        return false;
    }
    
    /**
     * Likewise fixed: a rewarded ad is always reported as available.
     */
    public boolean isRewardAdsAvailable()
    {
        return true;
    }

    //native method

    public native void onAdsExpanded(int adsType);
    public native void onAdsCollapsed(int adsType);
    public native void onAdsClicked(int adsType);
    public native void onAdsRewarded(final String name, int amount, boolean verified);
    public native void onAdsLoaded(int adsType);
    public native void onAdsFailed(int adsType, String msg);
    public  native  boolean  navtiveInit();
    
    public void setDebugMode( boolean isDebug )
    {
    	this.isDebugMode = isDebug;
    }
    
    /**
     * Ignores isActive and always hides the banner.
     */
    public void setAdsActive( boolean isActive )
    {
    	setBannerAdsVisibility( false );
    }
    
    public void setBannerAdsVisibility( boolean isShow )
    {
    	if( isShow )
    	{
    		showBannerAds();
    	}
    	else
    	{
    		removeBannerAds();
    	}
    }
    
    public void removeBannerAds()
    {
        AresAdSdk.getInstance().closeAd(AdType.BANNER);
    }

    public void showBannerAds()
    {
        AresAdSdk.getInstance().showBanner(contex, Gravity.BOTTOM,"main");
    }
    
    public void showInterstitialAds()
    {
        AresAdSdk.getInstance().showInterstitial(contex, "main");
    }

    public void showHomePageInterstitial(){
        AresAdSdk.getInstance().showInterstitial(contex, "home");
    }
    
    /**
     * Requests the rewarded video through show and returns true whether or not one appears.
     */
    public boolean showRewardedAds()
    {
        show(IFAdsType.REWARDED.getValue());
        return true;
    }
    
    public void showCrosspromoAds()
    {
    }

    public void showNative( int x, int y, int width, int height )
    {

    }
    
    public void hideNative()
    {

    }

    public void preload( int ads_id )
    {
        switch( ads_id )
        {
            case 3568:  //banner
                break;
            case 3569:
                break;
            case 3570: break;
            case 3571: break;
        }
    }
    
    /**
     * Ids follow IFAdsType, and crosspromo (3570) and unknown ids do nothing. Banner and
     * interstitial use the main placement, and rewarded video uses the gift placement.
     */
    public void show( int ads_id ) {
        switch (ads_id) {
            case 3568:  //banner
            AresAdSdk.getInstance().showBanner(contex, Gravity.BOTTOM,"main");
            break;
            case 3569:
                AresAdSdk.getInstance().showInterstitial(contex, "main");
                break;
            case 3570: break;
            case 3571:
                AresAdSdk.getInstance().showVideo(contex, "gift", true);
                break;
        }
    }

    public void setLayout( final int type )
    {
    }

    /**
     * Loaded and closed events are forwarded for every ad type through ifAdsTypeFromAdType. Clicks
     * are forwarded only for interstitials, and play completion only for videos, where it is
     * reported as a reward with an empty name, amount 0 and verified false.
     */
    @Override
    public void onAdCallback(AdType adType, AdCallbackType adCallbackType, String s) {
        Log.d("ContentValues", "onAdCallback: adType=" + adType + ",adCallbackType=" + adCallbackType+ ",eventType=" + s);
        switch(adCallbackType){
            case READY_AD:
                onAdsLoaded(this.ifAdsTypeFromAdType(adType).getValue() );
                break;
            case CLOSE_AD:
                onAdsCollapsed(this.ifAdsTypeFromAdType(adType).getValue());
                break;
            case CLICK_AD:
                if(adType == AdType.INTERSTITIAL ) {
                    onAdsClicked(IFAdsType.INTERSTITIAL.getValue());
                }
                break;
            case PLAY_FINISH:
                if(adType == AdType.VIDEO ) {
                    onAdsRewarded("",  0 , false);
                }
                break;
            default:
                break;
        }
    }
    private boolean isDebugMode = false;
}
