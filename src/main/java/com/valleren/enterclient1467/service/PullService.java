/*
 * Polls the server for new push messages, stores them and raises a notification. onCreate prepares
 * a notification template, an hourly wake-up alarm, the message store, the enterprise ID and a
 * location client. Each start begins locating and posts a two-minute fallback. The first location
 * fix, or the fallback when no address came, sends a request from a new thread with the newest
 * stored message's server id. Parsed messages reach the main-thread handler, which saves them,
 * raises the unread count, broadcasts a change and notifies.
 */
package com.valleren.enterclient1467.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.activity.MainTabHost;
import com.valleren.enterclient1467.activity.MessageDetailActivity;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.db.MessageManager;
import com.valleren.enterclient1467.model.Message;
import com.valleren.enterclient1467.model.ModuleType;
import com.valleren.enterclient1467.util.AndroidUtil;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PullService extends Service {
	public static final String ACTION_START = "action_start";
	public static final String ACTION_STOP = "action_stop";
	public static final int TYPE_DEFAULT = 0;

	private ArrayList<Message> myData;

	/**
	 * Taken from the application's site id, with "0" used when none is set.
	 */
	private String enterpriseID;

	private EnterApplication app;
	private Context context;

	private NotificationManager mManager;
	private Notification mNotification;

	// 定位服务
	public LocationClient mLocationClient = null;
	/**
	 * Stays empty until a fix with an address arrives; the fallback runnable treats this emptiness
	 * as its sign that locating failed.
	 */
	private String address = "";
	private MessageManager manager;
	/**
	 * Server-side id of the newest stored message, sent so the server returns only later ones.
	 */
	private long maxid;

	/**
	 * 定位
	 * 
	 */
	private void initMap() {

		mLocationClient = new LocationClient(context);

		mLocationClient.registerLocationListener(new BDLocationListener() {

			public void onReceiveLocation(BDLocation location) {
				if (location != null) {

					if (location.getAddrStr() != null && !location.getAddrStr().equals("")) {
						// Only the first two characters of the address are kept and sent as the
						// zonename parameter.
						address = location.getAddrStr().substring(0, 2);
					}

					// The client is stopped after the first non-null callback, so the 200 ms scan
					// span does not keep producing fetches.
					mLocationClient.stop();// 停止定位

					// A fix without an address string still fetches here. The fallback then
					// fetches again, because address is still empty.
					asyncCheckNotificationFromServer();

				}
			}

			@Override
			public void onReceivePoi(BDLocation location) {
			}
		});

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd0911");
		option.setAddrType("all");
		option.setScanSpan(200);

		mLocationClient.setLocOption(option);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void dealData(ArrayList<Message> datas) {

		System.out.println("------------dealData-------------");

		try {
			for (Message message : datas) {
				 // An exception from any insert skips the count update, the broadcast and the
				 // notification for the whole batch.
				 manager.insertMessage(message);
			}

			// Example: 3 unread plus a batch of 2 gives 5, the figure shown in the summary
			// notification.
			app.setMessageCount(app.getMessageCount() + datas.size());
			// 启动广播
			sendBroadcast(new Intent("com.valleren.enter.recevice.changemessage"));
			// 启动推送
			launchNotification();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 实现一些初始化
	 */

	@Override
	public void onCreate() {
		context = this;
		app = EnterApplication.getInstance();

		initNotifiManager();
		// The alarm fires at once and then every hour, broadcasting the alarm action with a
		// wake-up.
		initAlarmManger();

		manager=new MessageManager(this);
		enterpriseID = app.getSiteid();
		if (enterpriseID == null)
			enterpriseID = "0";

		initMap();

		myData = new ArrayList<Message>();

		run = new Runnable() {

			@Override
			public void run() {
				if (address.equals("")) {
					// 说明定位失败
					asyncCheckNotificationFromServer();
				}
			}
		};

	}

	Runnable run = null;

	private void initAlarmManger() {
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent("com.valleren.enter.action.alarm");
		PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		long firstTime = SystemClock.elapsedRealtime();
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 60 * 60 * 1000, alarmIntent);
	}

	private void initNotifiManager() {
		mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.icon = R.drawable.logo;
		mNotification.tickerText = "新推送消息";
		mNotification.defaults = Notification.DEFAULT_SOUND; // 默认铃声
		// Auto-cancel removes the notification when it is tapped; the same template object is
		// reused for every notification.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	private void launchNotification() {
		mNotification.when = System.currentTimeMillis();
		Intent intent;
		PendingIntent pendingIntent;

		if (app.getMessageCount() == 0 && myData.size() == 1) {
			intent = new Intent();
			intent.setClass(context, MessageDetailActivity.class);

			intent.putExtra("message", myData.get(0));

			pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

			String content = myData.get(0).getContent();

			if (content.length() > 30) {
				// Example: a 40-character message is shown as its first 27 characters plus an
				// ellipsis.
				content = content.substring(0, 27) + "……";
			}

			mNotification.setLatestEventInfo(this, "新推送消息", content, pendingIntent);
		} else {
			intent = new Intent();
			intent.setClass(context, MainTabHost.class);
			// The extra names the tab one past the message module's position in the navigation
			// map; for example, position 2 gives tab3.
			intent.putExtra("checkTabhost", "tab" + (app.getNaviMap().get(ModuleType.MESSAGE) + 1));
			pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

			String content = "您有 " + app.getMessageCount() + "条未读消息";
			mNotification.setLatestEventInfo(this, "新推送消息", content, pendingIntent);
		}

		// A fixed id of 0 means each notification replaces the previous one.
		mManager.notify(0, mNotification);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {

		System.out.println("--------------pull service onstart-----------------");

		mLocationClient.start();

		// Every start posts the same runnable again, so two starts within two minutes produce two
		// fallback checks.
		handler.postDelayed(run, 1000 * 60 * 2);

	}

	public void asyncCheckNotificationFromServer() {
		new Thread(new Runnable() {
			public void run() {
				checkNotificationFromServer();
			}
		}).start();
	}

	public void checkNotificationFromServer() {
		int maxId = manager.getMaxId();
		if(maxId>0){
			// Example: if the largest local id is 15 and that row's original id is 230, maxId 230
			// is sent; an empty store sends 0.
			maxid=manager.getMessage(maxId).getOriginalId();
		}else{
			maxid=0;
		}


		try {
			// Without a connection nothing is requested and no retry is scheduled; the next start
			// tries again.
			if (AndroidUtil.isConnectInternet(context)) {

				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("enterpriseID", enterpriseID + ""));
				list.add(new BasicNameValuePair("operator", app.getOperatorCode() + ""));
				list.add(new BasicNameValuePair("device", "1"));//1:代表Android

				list.add(new BasicNameValuePair("zonename", address));
				list.add(new BasicNameValuePair("maxId", "" + maxid));

				String result = HttpUtil.doPost(context, "http://www.app-host.example/client/member/getMessages.jsp", list);

				if (StrUtil.isHttpException(result)) {
					// Codes 0 and 1 have no case in the handler's switch, so these error codes are
					// dropped.
					handler.sendEmptyMessage(0);
				} else {

					try {

						ArrayList<Message> myDatas = new ArrayList<Message>();
						org.json.JSONArray array = new org.json.JSONArray(result);
						for (int i = 0; i < array.length(); i++)
							myDatas.add(new Message(array.getJSONObject(i)));

						android.os.Message msg = new android.os.Message();
						msg.what = 2;
						msg.obj = myDatas;
						handler.sendMessage(msg);

					} catch (Exception e1) {
						e1.printStackTrace();
						handler.sendEmptyMessage(1);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created on the main thread, so dealData, including the database inserts, runs there.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				myData = (ArrayList<Message>) msg.obj;
				if (myData != null && myData.size() > 0)
					dealData(myData);
				break;
			}
		};
	};

}
