/*
 * Starts PullService each time this receiver gets a broadcast, whatever the intent carries. It
 * keeps no state of its own, so repeated broadcasts simply repeat the start request.
 */
package com.valleren.enterclient1467.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valleren.enterclient1467.service.PullService;

import java.util.List;

/**
 * 启动服务
 * 
 */
public class AlarmServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		ActivityManager mActivityManager;

		mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		@SuppressWarnings("unused")
		List<RunningServiceInfo> mServiceList = mActivityManager.getRunningServices(30);
		Intent service = new Intent(context, PullService.class);
		// A service that is already running is not created again; it only gets another start call.
		context.startService(service);

	}
}
