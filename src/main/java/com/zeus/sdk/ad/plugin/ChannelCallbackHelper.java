package com.zeus.sdk.ad.plugin;

/**
 * Static state shared by the ad module; AresAdSdk only sets it and never clears it.
 */
public class ChannelCallbackHelper {
    /**
     * Set when an interstitial or a video is handed to the ad plugin.
     */
    public static boolean sAdState = false;
}
