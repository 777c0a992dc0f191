package com.valleren.enterclient1467.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "enter";

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
