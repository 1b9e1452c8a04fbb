/*
 * Kinds of ad that the config checks and closeAd use.
 */
package com.zeus.sdk.ad.base;

public enum AdType {
    BANNER, INTERSTITIAL, VIDEO, NATIVE, SPLASH
}
