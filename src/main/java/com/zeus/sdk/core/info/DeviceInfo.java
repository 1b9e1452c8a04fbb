/*
 * Static helpers that read OS, hardware, telephony and package data for the running app. The
 * device ID, IMSI, SIM serial and app name are cached in static fields and queried again whenever
 * the cached value is null or empty, so a failed lookup is retried on the next call. Telephony
 * lookups that throw SecurityException log a warning and return whatever is cached, usually null.
 * getAppVersion falls back to "Unknown" and getAppSignature to null.
 */
package com.zeus.sdk.core.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zeus.sdk.tools.EncryptUtils;
import com.zeus.sdk.tools.LogUtils;

/**
 * Device and application information helpers.
 */
public class DeviceInfo {
    private static final String TAG = DeviceInfo.class.getName();
    /**
     * Process-wide caches that the getters below fill lazily.
     */
    private static String deviceId = null;
    private static String imsi = null;
    private static String simSerial = null;
    private static String appName = null;

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * ANDROID_ID is read from the secure settings provider on each call and is not cached.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    @SuppressLint("HardwareIds")
    public static String getSimSerial(Context context) {
        // TextUtils.isEmpty treats both null and "" as missing, so an empty value returned by the
        // system also causes another query next time.
        if (TextUtils.isEmpty(simSerial)) {
            try {
                simSerial = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
            } catch (SecurityException e) {
                LogUtils.w(TAG, "No permission");
            }
        }
        return simSerial;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @SuppressLint("HardwareIds")
    public static String getImsi(Context context) {
        if (TextUtils.isEmpty(imsi)) {
            try {
                imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            } catch (SecurityException e) {
                LogUtils.w(TAG, "No permission");
            }
        }
        return imsi;
    }

    public static Integer getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            try {
                deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (SecurityException e) {
                LogUtils.w(TAG, "No permission");
            }
        }
        return deviceId;
    }

    public static String getAppName(Context context) {
        if (TextUtils.isEmpty(appName)) {
            PackageManager packageManager = null;
            ApplicationInfo applicationInfo = null;
            try {
                packageManager = context.getApplicationContext().getPackageManager();
                // Flags 0 requests only the basic ApplicationInfo, with no extra metadata.
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.e(TAG, "Exception", e);
            }
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        }
        return appName;
    }

    public static String getAppVersion(Context context) {
        // This default is returned unchanged if the package lookup throws NameNotFoundException.
        String versionName = "Unknown";

        try {
            versionName = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "Exception", e);
        }
        return versionName;
    }

    public static String getAppSignature(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // GET_SIGNATURES fills packageInfo.signatures; only its first entry is hashed below.
            packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                return null;
            }

            // EncryptUtils.md5 hashes the first certificate's encoded bytes, and that method
            // defines the output format.
            return EncryptUtils.md5(packageInfo.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
