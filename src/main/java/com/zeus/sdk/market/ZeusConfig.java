/*
 * Holds the SDK's process-wide configuration in static fields. init reads the developer properties
 * asset; a non-empty one clears needPackage, and when its ZEUS_SDK_ADD_AD is "true" the ad
 * properties are merged in before SDKParams is built, debug and test flags are set, manifest
 * meta-data is cached and PluginLoader starts. The getters then resolve host, app key, channel and
 * flags: while needPackage is true they return fixed test values, otherwise they read SDKParams
 * and cache the first non-empty result. A getter called before init sees needPackage true and a
 * null SDKParams.
 */
package com.zeus.sdk.market;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.param.SDKParams;
import com.zeus.sdk.plugin.PluginLoader;
import com.zeus.sdk.tools.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 配置项
 */
public class ZeusConfig {

    private static final String TAG = ZeusConfig.class.getName();

    /**
     * Debug调试
     */
    public static boolean debugMode = false;

    /**
     * 测试模式
     */
    public static boolean testMode = false;

    /**
     * Null until init runs; getters that read it check for null and fall back to a default, while
     * getSdkParams returns it as is.
     */
    private static SDKParams sdkParams;

    /**
     * Channel code cached from the APK; 0 means not yet found, so getChannelCode looks again.
     */
    private static int channelCode;
    private static Bundle metaData;

    /**
     * Lazily resolved values; an empty string or 0 means not resolved yet, so the matching getter
     * tries SDKParams again on the next call.
     */
    private static String appKey = "";
    private static String host = "";
    private static String callbackUrl = "";
    private static int channel = 0;
    private static String channelName = "";
    /**
     * True until init finds a non-empty developer config; while true, host, app key, channel name
     * and channel return fixed test values.
     */
    private static boolean needPackage = true;

    /**
     * 获取网络时间
     *
     * @param webUrl 调用网络Url
     * @return 网络时间
     */
    private static long getServerTime(String webUrl) {
        // Returns 0 when the request fails, and URLConnection.getDate also gives 0 when the
        // response has no Date header, so callers treat 0 as no time.
        long serverTime = 0L;
        try {
            URL url = new URL(webUrl);
            URLConnection connection = url.openConnection();
            connection.connect();
            serverTime = connection.getDate();
            ((HttpURLConnection) connection).disconnect();
        } catch (IOException e) {
            LogUtils.e(TAG, "IOException", e);
        }
        return serverTime;
    }

    /**
     * 读取资源文件
     *
     * @param context  要使用的context
     * @param fileName 读取的assets文件名
     * @return 文件内容
     */
    public static String readAssetText(Context context, String fileName) {
        // Lines are joined without separators, so an asset holding "a" and "b" on two lines
        // returns "ab"; null comes back if opening or reading fails.
        String res = null;
        InputStreamReader reader = null;
        BufferedReader reder = null;
        try {
            reader = new InputStreamReader(context.getAssets().open(fileName));
            reder = new BufferedReader(reader);
            StringBuilder builder = new StringBuilder();
            while (true) {
                String mLine = reder.readLine();
                if (mLine != null) {
                    builder.append(mLine);
                } else {
                    break;
                }
            }
            res = builder.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception", e);
        } finally {
            if (reder != null) {
                try {
                    reder.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "Exception", e);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "Exception", e);
                }
            }
        }
        return res;
    }

    /**
     * 初始化配置项
     */
    public static void init(Context context) {
        LogUtils.i(TAG, "Init plat params....v2.3.3");
        String configName = "ares_developer_config.properties";
        // Reset on every init so a later init without a developer config goes back to test values.
        needPackage = true;
        Map<String, String> configMap = loadConfigProperties(context, configName);
        // loadConfigProperties returns an empty map when the asset is missing or unreadable, so
        // emptiness alone decides needPackage.
        if (null != configMap && !configMap.isEmpty()) {
            needPackage = false;
        }

        String isAdSdkInit = configMap.get("ZEUS_SDK_ADD_AD");
        if ("true".equals(isAdSdkInit)) {
            Map<String, String> adConfigMap = loadConfigProperties(context, "ares_ad_config.properties");
            if (null != adConfigMap && adConfigMap.size() > 0) {
                // Ad config entries replace developer entries that have the same key.
                configMap.putAll(adConfigMap);
            }
        }

        // Built after the merge and before checkDebugMode, which reads host and ZEUS_DEBUG from
        // it.
        sdkParams = new SDKParams(configMap);
        // getHost depends on needPackage and sdkParams, so this call must follow both assignments
        // above.
        checkDebugMode(context);
        metaData = loadAppMetaData(context);
        PluginLoader.getInstance().init(context);
    }

    public static boolean isTestMode() {
        return testMode;
    }

    /**
     * Reads a properties asset as UTF-8 rather than the ISO-8859-1 that Properties uses for byte
     * streams, and trims keys and values.
     */
    public static Map<String, String> loadConfigProperties(Context context, String propName) {
        Map<String, String> configMap = new HashMap<>();
        try {
            Properties properties = new Properties();
            InputStreamReader reader = new InputStreamReader(context.getAssets().open(propName), "UTF-8");
            try {
                properties.load(reader);
            } finally {
                // Closed even when load throws; the exception then reaches the outer catch.
                reader.close();
            }

            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                if (!configMap.containsKey(key)) {
                    configMap.put(key, value);
                }
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "Exception", e);
        }
        return configMap;
    }

    /**
     * 是否Debug调试模式
     */
    public static void checkDebugMode(Context context) {
        String host = getHost();
        // Without a developer config getHost returns "test.gamehost.example", so this branch sets
        // both test and debug mode.
        if (null != host && host.startsWith("test")) {
            Toast.makeText(context, "请注意当前连接的是测试环境，请不要发布", Toast.LENGTH_SHORT).show();
            debugMode = true;
            testMode = true;
        } else {
            testMode = false;
            if (sdkParams != null && sdkParams.contains("ZEUS_DEBUG")) {
                // Any case of "true" enables debug; other values or a missing key disable it.
                debugMode = "true".equalsIgnoreCase(sdkParams.getString("ZEUS_DEBUG"));
            } else {
                debugMode = false;
            }
            if (debugMode) {
                Toast.makeText(context, "调试模式，仅作测试，请不要发布", Toast.LENGTH_SHORT).show();
            }
        }

        LogUtils.d(TAG, "check debug, needPackage:" + needPackage + " host:" + host);
    }

    /**
     * 是否Debug调试模式
     */
    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * 获取SDK初始化配置项
     */
    public static SDKParams getSdkParams() {
        return sdkParams;
    }

    /**
     * 获取AndroidManifest的MetaData中的值
     */
    public static String getMetaDataValue(Context context, String key) {
        String result = null;
        // Meta-data is re-read from PackageManager on each call rather than taken from the cached
        // bundle; values become strings by concatenation, so an integer 5 gives "5".
        Bundle data = loadAppMetaData(context);
        if (null != data && data.containsKey(key)) {
            result = data.get(key) + "";
        }
        return result;

    }

    /**
     * 判断当前网络是否通畅
     *
     * @param context 要使用的context
     * @return true:联网, false:不可联网
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Only checks that an active network is reported available, not that a server can be
            // reached; any exception gives false.
            if (networkInfo != null && networkInfo.isAvailable()) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception", e);
        }
        return result;
    }

    public static int getChannelCode(Context context) {
        // Only a positive code is cached; when none is found, every call scans the APK again.
        if (channelCode > 0) {
            return channelCode;
        } else {
            String value = readApkMetaInf(context, "Zeus_Channel_");
            if (!TextUtils.isEmpty(value)) {
                // A non-numeric suffix makes Integer.valueOf throw NumberFormatException out of
                // this method.
                channelCode = Integer.valueOf(value);
            } else {
                channelCode = 0;
            }
            return channelCode;
        }
    }

    public static Bundle getMetaDataBundle() {
        return metaData;
    }

    /**
     * 读取apk中META-INF信息
     */
    public static String readApkMetaInf(Context context, String filter) {

        // Opens the installed APK as a zip to find an entry whose name carries the value after the
        // prefix; the first match in zip order wins.
        String sourceDir = context.getApplicationInfo().sourceDir;
        String entryPrefix = "META-INF/" + filter;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            String entryName = null;
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.startsWith(entryPrefix)) {
                    entryName = name;
                    break;
                }
            }
            if (!TextUtils.isEmpty(entryName)) {
                String[] params = entryName.split("_");
                if (params != null && params.length >= 2) {
                    // Drops the folder and the filter: "META-INF/Zeus_Channel_123" yields "123".
                    return entryName.substring(entryPrefix.length());
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception", e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    LogUtils.e(TAG, "Exception", e);
                }
            }
        }

        // Null when no entry matches or the APK cannot be read.
        return null;
    }

    /**
     * 获取渠道号
     */
    public static int getChannel() {
        if (needPackage) {
            return 0;
        }

        // Read once and cached; a configured 0 is looked up again on each call.
        if (channel == 0 && sdkParams != null && sdkParams.contains("ZEUS_CHANNEL")) {
            channel = sdkParams.getInt("ZEUS_CHANNEL");
        }

        return channel;
    }

    /**
     * 是否是单机游戏
     */
    public static boolean isOfflineGame(Context context) {
        // Defaults to offline: only "false" in any case, such as "FALSE", returns false, while
        // "no" or a missing key returns true.
        String result = getMetaDataValue(context, "is_offline_game");
        if (TextUtils.isEmpty(result)) {
            return true;
        }
        if ("false".equalsIgnoreCase(result)) {
            return false;
        }
        return true;

    }

    /**
     * Never returns null: a missing package or absent meta-data yields an empty Bundle.
     */
    private static Bundle loadAppMetaData(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai && null != ai.metaData) {
                return ai.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "NameNotFoundException", e);
        }
        return new Bundle();
    }

    /**
     * 获取渠道标识.
     */
    public static String getChannelName() {
        if (needPackage) {
            // Overwritten on every call while needPackage is true, so the configured name is
            // ignored then.
            channelName = "test";
        }
        // Once a non-empty name is stored it is kept; a missing key leaves it empty and the next
        // call tries again.
        if (TextUtils.isEmpty(channelName) && sdkParams != null && sdkParams.contains("ZEUS_CHANNEL_NAME")) {
            channelName = sdkParams.getString("ZEUS_CHANNEL_NAME");
        }

        return channelName;
    }

    /**
     * 获取APPID
     */
    public static int getAppId() {
        if (sdkParams != null && sdkParams.contains("ZEUS_APPID")) {
            return sdkParams.getInt("ZEUS_APPID");
        }
        return 0;
    }

    /**
     * 获取包名.
     */
    public static String getPackageName() {
        return AresSDK.getInstance().getApplication().getPackageName();
    }

    /**
     * 获取AppKey
     */
    public static String getAppKey() {
        if (needPackage) {
            // Without developer config the app's own package name serves as the key.
            appKey = getPackageName();
        }

        if (TextUtils.isEmpty(appKey) && sdkParams != null && sdkParams.contains("ZEUS_APPKEY")) {
            appKey = sdkParams.getString("ZEUS_APPKEY");
        }

        return appKey;
    }

    /**
     * 获取服务器地址
     */
    public static String getHost() {
        if (needPackage) {
            host = "test.gamehost.example";
        }
        if (TextUtils.isEmpty(host) && sdkParams != null && sdkParams.contains("ZEUS_HOST")) {
            host = sdkParams.getString("ZEUS_HOST");
        }

        return host;
    }

    /**
     * 是否扩展鉴权
     */
    public static boolean isExtraAuthEnabled() {
        if (sdkParams != null && sdkParams.contains("ZEUS_SDK_EXTRA_AUTH")) {
            // Any case of "true" enables it; a missing key disables it.
            return "true".equalsIgnoreCase(sdkParams.getString("ZEUS_SDK_EXTRA_AUTH"));
        }

        return false;
    }

    /**
     * 服务端下单
     */
    public static boolean isServerOrderEnabled() {
        if (sdkParams != null && sdkParams.contains("ZEUS_SDK_SERVER_ORDER")) {
            return "true".equalsIgnoreCase(sdkParams.getString("ZEUS_SDK_SERVER_ORDER"));
        }

        return false;
    }

    public static String getCustomParam() {
        if (sdkParams != null && sdkParams.contains("ZEUS_DEV_CUSTOM_PARAM")) {
            return sdkParams.getString("ZEUS_DEV_CUSTOM_PARAM");
        }

        return null;
    }

    /**
     * 获取订单回调模板地址
     */
    public static String getCallbackUrl() {
        if (TextUtils.isEmpty(callbackUrl)) {
            callbackUrl = "http://" + getHost() + "/yunsdk/paycallback/" + getChannelName() + "/" + getChannel();
        }
        LogUtils.d(TAG, "callbackurl:" + callbackUrl);
        return callbackUrl;
    }

    public static boolean isNeedPackage() {
        return needPackage;
    }

    public static long getNetworkTime() {
        // Makes blocking HTTP requests, so it belongs off the main thread; it tries a public site
        // first, then the configured host, and returns 0 if neither gives a date.
        long networkTime = getServerTime("http://www.baidu.com");
        if (networkTime <= 0) {
            networkTime = getServerTime("http://" + getHost());
        }
        return networkTime;
    }

    public static void openAppInMarket() {
        MarketLauncher.openMarketDetail(getPackageName(), getChannelName());
    }

    public static boolean isAdSdkAdded() {
        if (ZeusConfig.getSdkParams() == null) {
            return false;
        }
        if (ZeusConfig.getSdkParams().contains("ZEUS_SDK_ADD_AD")) {
            // Unlike the other flags this match is case-sensitive, so "TRUE" returns false.
            if ("true".equals(ZeusConfig.getSdkParams().getString("ZEUS_SDK_ADD_AD"))) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static String getOrientation() {
        String orientation = null;
        if (sdkParams != null && sdkParams.contains("GAME_ORIENTATION")) {
            orientation = sdkParams.getString("GAME_ORIENTATION");
        }
        return orientation;

    }
}
