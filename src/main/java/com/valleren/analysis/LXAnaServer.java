/*
 * Saves the analysis upload policy and interval, and sends a one-time description of the device
 * and app to the analysis server. Both use the same private preferences file, which also holds the
 * flag that marks the client data as sent. postClientData checks that flag on the caller's thread,
 * then builds the parameters and posts them on a worker thread. The flag is set only after a reply
 * that StrUtil does not treat as an HTTP failure.
 */
package com.valleren.analysis;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.StrUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the report policy and sends the client (user info) data once.
 */
public class LXAnaServer {

	/**
	 * Every read and write goes through this one private preferences file, so the policy, the
	 * interval and the sent flag are stored together.
	 */
	private static SharedPreferences getSetting(Context context) {
		return context.getSharedPreferences(AnaConstants.LX_ANALYSIS_SETTING, Context.MODE_PRIVATE);
	}

	/** 设置上传策略及上传间隔 */
	public static void setDefaultReportPolicy(Context context, int policy, int interval) {
		// Both values go into one editor and one commit, so they are saved together.
		getSetting(context).edit().putInt(AnaConstants.SETTING_SEND_STRATEGY, policy)
				.putInt(AnaConstants.DEFAULT_UPLOAD_INTERVAL, interval).commit();
	}

	/** 上传客户端信息，只上传一次 */
	public static void postClientData(final Context context) {
		// The flag becomes true only after a post succeeds, so a failed or interrupted attempt is
		// retried on the next call.
		if (getSetting(context).getBoolean(AnaConstants.SETTING_USERINFO_SENDED, false)) {
			return;
		}
		// The network call runs off the calling thread because Android does not allow network
		// access on the main thread.
		new Thread() {
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair(AnaConstants.HTTP_PARAM_APPKEY, AnaConstants.LX_APPKEY));
					params.add(new BasicNameValuePair(AnaConstants.HTTP_PARAM_MOBILEID, getMobileId(context)));
					// The data parameter is the JSON text built by clientData.
					params.add(new BasicNameValuePair(AnaConstants.HTTP_PARAM_DATA, clientData(context).toString()));
					String result = HttpUtil.doPost(context, AnaConstants.clientDataUrl, params);
					// Only StrUtil.isHttpException judges the reply; its content is not checked in
					// any other way.
					if (!StrUtil.isHttpException(result)) {
						getSetting(context).edit().putBoolean(AnaConstants.SETTING_USERINFO_SENDED, true).commit();
					}
				} catch (Exception e) {
					// Any failure, such as the package lookup in clientData throwing, only prints
					// in debug mode and leaves the flag false.
					if (AnaConstants.DebugMode) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * A null ANDROID_ID becomes an empty string, so the mobile-id parameter is always sent.
	 */
	private static String getMobileId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** 客户端信息 */
	private static JSONObject clientData(Context context) throws Exception {
		// Looks up this app's own package with no flags; a failed lookup throws out of clientData.
		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		JSONObject data = new JSONObject();
		data.put("type", AnaConstants.DATA_USERINFO);
		data.put(AnaConstants.LX_CLIENT_NAME, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
		data.put(AnaConstants.LX_CHENNAL, context.getString(R.string.chennal));
		data.put("packageName", context.getPackageName());
		data.put("versionCode", info.versionCode);
		data.put("versionName", info.versionName);
		data.put("model", Build.MODEL);
		data.put("osVersion", Build.VERSION.RELEASE);
		// Width and height in pixels of the current display, for example "720x1280".
		data.put("screen", dm.widthPixels + "x" + dm.heightPixels);
		return data;
	}
}
