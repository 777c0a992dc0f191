package com.valleren.enterclient1467.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 启动图/背景图的下载时间, 保存在 SharedPreferences
 */
public class FileUtils {
	private static final String PREF_NAME = "downtime";
	private static final String KEY_DOWNTIME = "downtime";

	private static SharedPreferences getPre(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void delToPre(Context context) {
		getPre(context).edit().clear().commit();
	}

	// 没有保存过时返回 0
	public static long readDownFromPre(Context context) {
		return getPre(context).getLong(KEY_DOWNTIME, 0);
	}

	public static void writeDownTimeToPre(Context context, long time) {
		getPre(context).edit().putLong(KEY_DOWNTIME, time).commit();
	}
}
