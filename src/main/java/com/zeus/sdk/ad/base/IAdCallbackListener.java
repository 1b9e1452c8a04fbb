package com.zeus.sdk.ad.base;

/**
 * Told of each ad's state: ready, clicked, video played to the end, closed.
 */
public interface IAdCallbackListener {
    /**
     * scene is the one the ad was asked for, passed through by AresAdSdk.
     */
    void onAdCallback(AdType adType, AdCallbackType adCallbackType, String scene);
}
