/*
 * Reports the ad SDK's fixed version code and name.
 */
package com.zeus.sdk.ad.tool;

import android.widget.Toast;

public class AdSdkToos
{

	/**
	 * 广告版本号
	 */
	public static int getAdSdkVersionCode()
	{
		return 10004;
	}

	/**
	 * 广告版本名称
	 */
	public static String getAdSdkVersionName()
	{
		return "v1.0.4";
	}

	/**
	 * Shows a short toast only when versionCode is greater than the fixed code above; nothing else
	 * happens.
	 */
	public static void checkAdSdkVersion(int versionCode)
	{
		if (getAdSdkVersionCode() < versionCode)
		{
			Toast.makeText(PluginTools.getApplication(), "广告sdk版本过低,请更新.", Toast.LENGTH_SHORT).show();
		}
	}
}
