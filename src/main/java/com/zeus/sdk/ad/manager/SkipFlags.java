package com.zeus.sdk.ad.manager;

/**
 * Static flags that stay set until code clears them.
 */
public class SkipFlags {
    /**
     * Set to keep the interstitial from showing when the app comes back to the foreground.
     */
    public static boolean skipInterstitial = false;
}
