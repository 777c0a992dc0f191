/*
 * Finds whether the active connection uses a carrier WAP access point and, if so, returns its
 * proxy host. It returns null for a null context, a missing permission, no active network, Wi-Fi,
 * an unlisted access point or any exception.
 */
package com.valleren.analysis;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 网络状态检测
 */
public class CheckNetState {
	/**
	 * 当前为 WAP 接入点时返回其代理地址，否则返回 null
	 */
	public static String checkNetStateInfo(Context context) {

		String proxyAddress = null;

		if (null == context) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		// This check comes first so that a denied permission returns null before the connectivity
		// service is queried.
		boolean permission = (PackageManager.PERMISSION_GRANTED == pm
				.checkPermission("android.permission.ACCESS_NETWORK_STATE",
						context.getPackageName()));
		if (!permission) {
			return proxyAddress;
		}
		try {
			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = conn.getActiveNetworkInfo();
			if (null != activeNetInfo
					&& activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {
				String netProxy = activeNetInfo.getExtraInfo();
				if (AnaConstants.DebugMode)
					Log.i("TAG", "net type:" + netProxy);

				if (null != netProxy) {
					if (netProxy.equals("cmwap")
							|| netProxy.equals("3gwap")
							|| netProxy.equals("uniwap")){
						proxyAddress = "10.0.0.172";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return proxyAddress;
	}
}
