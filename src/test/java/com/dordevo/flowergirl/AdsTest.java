/*
 * Robolectric tests of the ad flow on an app launched with storage already granted. Each test
 * first waits until the ad config pref is saved, then drives IFAdsManager and IFAres and compares
 * the lines the native side printed. since() moves a mark through the printed output, so each
 * assertion sees only what the calls just before it produced. leaveAndReturn replays the lifecycle
 * of leaving the app and coming back.
 */
package com.dordevo.flowergirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlavel.library.ares.IFAres;
import com.garlavel.library.ares.ads.IFAdsManager;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.manager.InterstitialState;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.market.ZeusConfig;

import org.junit.Test;

public class AdsTest extends AppTestSupport {
    /**
     * Character offset into printed() up to which since() has already returned output. JUnit makes
     * a new instance for each test, so the offset starts at 0 every time.
     */
    private int mark;

    /** Starts the app with ads, once the ad config has come from the server. */
    private IFAdsManager startAds() throws Exception {
        launchWithAds();
        // The ad config arrives asynchronously from the server; polling its pref makes the tests
        // start only after it has been stored.
        waitFor("the ad config", () -> PluginTools.getFromPref("ad_config") != null);
        return IFAdsManager.getInstance();
    }

    /** What the native stand-in printed since the last call. */
    private String since() {
        String out = printed().substring(mark);
        mark += out.length();
        // Drops each whole line, line break included, that does not start with "native: ". For
        // example, "GET /x\nnative: A\n" becomes "native: A\n".
        return out.replaceAll("(?m)^(?!native: ).*\\R", "");
    }

    private void leaveAndReturn() {
        // pause and stop send the app to the background; restart and resume bring it back, running
        // onRestart as a real return does.
        controller.pause().stop();
        controller.restart().resume();
    }

    @Test
    public void adConfigComesFromTheServerAndIsKept() throws Exception {
        startAds();
        assertTrue(PluginTools.getFromPref("ad_config").contains("\"switchin\""));
        // The request line printed by the server shows that the config was fetched with this app
        // key and channel.
        assertTrue(printed().contains("GET /client/channel/loadAdConf?appKey=c3442d85a3d0e973&channel=ysdk"));
    }

    @Test
    public void adsShowOnlyInScenesTheConfigAllows() throws Exception {
        IFAdsManager ads = startAds();
        // Discards what start-up printed, so the next comparison sees only the show call.
        since();
        ads.show(3569);
        assertEquals("native: IFAdsManager.onAdsLoaded(3569)\nnative: IFAdsManager.onAdsCollapsed(3569)\n", since());
        ads.showHomePageInterstitial();
        assertEquals("", since());
        ads.showRewardedAds();
        assertEquals("native: IFAdsManager.onAdsLoaded(3571)\nnative: IFAdsManager.onAdsRewarded(, 0, false)\n"
                + "native: IFAdsManager.onAdsCollapsed(3571)\n", since());
        ads.show(3570);
        ads.show(3568);
        // Of the two calls, only one line appears: a single load reported for 3569.
        assertEquals("native: IFAdsManager.onAdsLoaded(3569)\n", since());
        ads.showInterstitialAds();
        assertTrue(since().contains("onAdsCollapsed(3569)"));
        // A click that the SDK reports for the interstitial in scene main reaches the native side
        // as a click for 3569.
        AresAdSdk.getInstance().onAdCallback(AdType.INTERSTITIAL, AdCallbackType.CLICK_AD, "main");
        assertEquals("native: IFAdsManager.onAdsClicked(3569)\n", since());
    }

    @Test
    public void bannerShowsAPlaceholderUntilRemoved() throws Exception {
        IFAdsManager ads = startAds();
        ads.showBannerAds();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner container is taken to be the last view added to the content frame.
        FrameLayout container = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(1, container.getChildCount());
        since();
        ads.removeBannerAds();
        assertEquals(0, container.getChildCount());
        assertEquals("native: IFAdsManager.onAdsCollapsed(3569)\n", since());
        ads.showBannerAds();
        ads.setAdsActive(true);
        // After the banner has been removed, showing it again and then activating ads leaves the
        // container empty.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void returningShowsTheSwitchInInterstitialUnlessAnAdOrTheMarketCausedTheTrip() throws Exception {
        IFAdsManager ads = startAds();
        since();
        leaveAndReturn();
        // A plain leave and return shows an interstitial.
        assertTrue(since().contains("onAdsLoaded(3569)"));

        ads.showInterstitialAds();
        since();
        leaveAndReturn();
        assertEquals("", since());

        IFAres.getInstance().goMarket();
        leaveAndReturn();
        assertEquals("", since());

        controller.pause().stop();
        // An interstitial marked as shown 30 s earlier, set while the app is in the background, is
        // enough to keep the return from showing another.
        InterstitialState.shown = true;
        InterstitialState.shownTime = System.currentTimeMillis() - 30000;
        controller.restart().resume();
        assertEquals("", since());
    }

    @Test
    public void payingUsersSeeNoAdsOutsideDebugMode() throws Exception {
        IFAdsManager ads = startAds();
        // A pay result for dress_01 is reported; from then on interstitials stay hidden unless
        // debugMode is set.
        AresSDK.getInstance().onResult(10, "dress_01");
        since();
        ads.showInterstitialAds();
        assertEquals("", since());
        ZeusConfig.debugMode = true;
        ads.showInterstitialAds();
        assertTrue(since().contains("onAdsLoaded(3569)"));
    }

    @Test
    public void needShowAdsAnswersFromTheConfig() throws Exception {
        startAds();
        IFAres ares = IFAres.getInstance();
        assertTrue(ares.needShowAds("gift"));
        assertTrue(ares.needShowAds("home"));
        assertFalse(ares.needShowAds("shop"));
    }
}
