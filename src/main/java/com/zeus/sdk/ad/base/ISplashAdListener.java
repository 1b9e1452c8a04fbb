package com.zeus.sdk.ad.base;

/**
 * Listener of a splash ad; the ad plugins take it with showSplashAd.
 */
public interface ISplashAdListener {
}
