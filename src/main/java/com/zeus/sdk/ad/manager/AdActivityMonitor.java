/*
 * Shows an interstitial when the app returns to the foreground after a trip to the background.
 * register installs one callback on the shared ActivityCallbackHelper. onStop arms
 * pendingInterstitial, and the next onResume consumes it. Before asking AresAdSdk to show the ad,
 * onResume checks the skip flag, the packaging state and the 60-second gap kept in
 * InterstitialState.
 */
package com.zeus.sdk.ad.manager;

import com.zeus.sdk.ActivityCallbackAdapter;
import com.zeus.sdk.ad.ActivityCallbackHelper;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;

public class AdActivityMonitor  {


    private static final String logTag = AdActivityMonitor.class.getName();


    /**
     * Set by onStop, then read and cleared by the next onResume, so it only lives across one
     * stop/resume pair.
     */
    private boolean pendingInterstitial = false;

    public void register() {
        ActivityCallbackHelper.getInstance().setActivityCallback(new ActivityCallbackAdapter(){

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

                // 切回前台时展示插屏，距上次展示需超过60秒
                if (pendingInterstitial && !SkipFlags.skipInterstitial &&
                            (!InterstitialState.shown ||
                                    (System.currentTimeMillis() - InterstitialState.shownTime > 60000L)) && !PluginTools.isNeedPackage()) {
                        AresAdSdk.getInstance().showInterstitial(AresAdSdk.getInstance().getActivity(), "switchin");
                }
                // The pending flag is cleared on every resume, whether or not an ad was shown, so each
                // background trip is judged once; the shown flag only once its 60 seconds are over.
                pendingInterstitial = false;
                if (System.currentTimeMillis() - InterstitialState.shownTime > 60000L) {
                    InterstitialState.shown = false;
                }
            }

            @Override
            public void onStop() {
                // Arm first, then disarm if the stop came from an ad (sAdState) or a market jump,
                // so leaving for those reasons does not trigger an ad on return.
                pendingInterstitial = true;
                if (ChannelCallbackHelper.sAdState || PluginTools.isGotoMarket()) {
                    pendingInterstitial = false;
                }
                // Reset after every stop, so sAdState only suppresses the one stop it was set for.
                ChannelCallbackHelper.sAdState = false;

            }

        });

    }
}
