/*
 * Static helpers over Android system services: dip-to-pixel conversion, package and device
 * description strings, and a connectivity check. Package lookups share one helper that returns
 * null on failure.
 */
package com.valleren.enterclient1467.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class AndroidUtil {

	public static int dipToPixels(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 7 dip at density
		// 1.5 is 10.5, plus 0.5 gives 11.0, so the result is 11 instead of a truncated 10.
		return (int) (dip * scale + 0.5f);
	}

	// 包名及版本, 用于错误报告
	public static String getPakageInfo(Context context) {
		PackageInfo info = getPackage(context);
		// When the lookup fails, only the package name is returned.
		if (info == null)
			return context.getPackageName();
		return info.packageName + " versionName:" + info.versionName + " versionCode:" + info.versionCode;
	}

	// 手机型号及系统版本
	public static String getUserAgent() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " (SDK "
				+ Build.VERSION.SDK_INT + ")";
	}

	public static String getVersion(Context context) {
		PackageInfo info = getPackage(context);
		// A failed lookup yields an empty string instead of null.
		return info == null ? "" : info.versionName;
	}

	public static boolean isConnectInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as offline, and so does having no active network.
		if (manager == null)
			return false;
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static PackageInfo getPackage(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}
}
