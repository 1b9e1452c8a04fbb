/*
 * Set by AresAdSdk each time it hands on an interstitial.
 */
package com.zeus.sdk.ad.manager;

public class InterstitialState {
    public static boolean shown = false;
    public static long shownTime = 0;
}
