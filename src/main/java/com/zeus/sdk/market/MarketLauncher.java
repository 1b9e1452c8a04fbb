/*
 * Opens the app's listing in an app store chosen by channel name, and falls back to a store search
 * by the app's name. The channel-to-store map picks a store package only when ZeusConfig found
 * developer config, and the install check for that store is cached in a static flag shared by all
 * calls.
 */
package com.zeus.sdk.market;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.core.info.DeviceInfo;
import com.zeus.sdk.tools.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 市场应用加载
 */
public class MarketLauncher {
    private static final String TAG = MarketLauncher.class.getName();
    /**
     * Maps channel names to store package names; several channels share one store, and an unknown
     * channel yields null, which leads to the search fallback.
     */
    private static final Map<String, String> MARKET_PACKAGES = new HashMap<String, String>();

    static {
        MARKET_PACKAGES.put("oppo", "com.oppo.market");
        MARKET_PACKAGES.put("huawei", "com.huawei.gamebox");
        MARKET_PACKAGES.put("jinli", "gn.com.android.gamehall");
        MARKET_PACKAGES.put("jinlionline", "gn.com.android.gamehall");
        MARKET_PACKAGES.put("meizu", "com.meizu.mstore");
        MARKET_PACKAGES.put("meizusingle", "com.meizu.mstore");
        MARKET_PACKAGES.put("uc", "cn.ninegame.gamemanager");
        MARKET_PACKAGES.put("ucsingle", "cn.ninegame.gamemanager");
        MARKET_PACKAGES.put("vivo", "com.bbk.appstore");
        MARKET_PACKAGES.put("vivoonline", "com.bbk.appstore");
        MARKET_PACKAGES.put("xiaomi", "com.xiaomi.market");
        MARKET_PACKAGES.put("ysdk", "com.tencent.android.qqdownloader");
        MARKET_PACKAGES.put("lenovosingle", "com.lenovo.leos.appstore");
        MARKET_PACKAGES.put("baidu", "com.baidu.appsearch");
        MARKET_PACKAGES.put("baidusingle", "com.baidu.appsearch");
        MARKET_PACKAGES.put("qihoo", "com.qihoo.appstore");
        MARKET_PACKAGES.put("qihoosingle", "com.qihoo.appstore");
        MARKET_PACKAGES.put("samsung", "com.sec.android.app.samsungapps");
    }

    /**
     * Once any package lookup succeeds this stays true for the process, so later checks return
     * true without looking up the package passed in.
     */
    private static boolean marketInstalled = false;

    public static void openMarketDetail(String gamePackage, String channelName) {
        try {
            if (!TextUtils.isEmpty(gamePackage)) {
                Application application = AresSDK.getInstance().getApplication();
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                Uri uri = null;
                // A direct details link is tried only when ZeusConfig found developer config;
                // otherwise the search link is used.
                if (!ZeusConfig.isNeedPackage()) {
                    String marketPackage = MARKET_PACKAGES.get(channelName);
                    if (!TextUtils.isEmpty(marketPackage) && isMarketInstalled(application, marketPackage)) {
                        uri = Uri.parse("market://details?id=" + gamePackage);
                        marketIntent.setPackage(marketPackage);
                    }
                }
                // Reached when config was missing, the channel is unmapped or the store is not
                // installed; e.g. channel "samsung" with no Samsung store installed searches by
                // app name.
                if (uri == null) {
                    uri = Uri.parse("market://search?q=" + DeviceInfo.getAppName(application));
                }
                marketIntent.setData(uri);
                // The flag lets the activity start from a context that is not an Activity.
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AresSDK.getInstance().getContext().startActivity(marketIntent);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Exction", e);
        }
    }

    private static boolean isMarketInstalled(Context context, String uri) {
        if (!marketInstalled) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(uri, 0);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.d(TAG, "NameNotFoundException", e);
            }
            if (packageInfo != null) {
                marketInstalled = true;
            }
        }
        return marketInstalled;
    }
}
