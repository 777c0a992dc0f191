/*
 * Downloads a loading image and a background image when the server reports them newer than the
 * last recorded download, then records the download time and stops. onCreate reads the enterprise
 * ID and the stored time. Each start with a positive ID runs a background request, and its outcome
 * goes as a code to the main-thread handler. Code 2 starts one worker thread per image, code 3
 * counts saved images, code 1 stops at once, and code 0 repeats the request.
 */
package com.valleren.enterclient1467.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.EnterpriseBaseInfo;
import com.valleren.enterclient1467.model.LoadImage;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.FileUtils;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.Logger;
import com.valleren.enterclient1467.util.StrUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AsyncImageLoadService extends Service {

	private EnterApplication config;
	private EnterpriseBaseInfo info;
	/**
	 * Stays 0 when setup fails, which makes onStartCommand skip all network work.
	 */
	private long enterpriseID = 0;
	private Context context;
	private AsyncImageLoader loader;
	/**
	 * Lets the server be asked only until a decision is taken; cleared once downloads are queued
	 * or the images are found current.
	 */
	private boolean isRequest;
	/**
	 * Number of downloads started; compared with the count of saved images to tell when all are
	 * done.
	 */
	private int imageNum = 0;
	private LoadImage image;
	private ArrayList<Drawable> maps;
	private long loadTime;

	@Override
	public void onCreate() {

		System.out.println("-------------AsyncImageLoadService is onCreate-----------");

		context = this;

		init();

		super.onCreate();
	}

	private void initAlarmManger() {
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent("com.valleren.enter.action.alarm");
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		long firstTime = SystemClock.elapsedRealtime();
		AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 60 * 60 * 1000, alarmIntent);
	}

	private void init() {

		try {
			isRequest = true;
			maps = new ArrayList<Drawable>();
			config = EnterApplication.getInstance();
			info = config.getMainData();
			enterpriseID = info.getEnterpriseID();
			loadTime = FileUtils.readDownFromPre(context);
			loader = new AsyncImageLoader();
		} catch (Exception e) {
			// Any failure, even one after the ID was read, resets the ID to 0 so the service does
			// no work.
			enterpriseID = 0;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (enterpriseID > 0)
			getDownTimeFromWeb();

		return super.onStartCommand(intent, flags, startId);
	}

	private void AsyncImageDownload(final String url, final String fileName) {

		new Thread(new Runnable() {
			public void run() {
				try {
					Drawable drawable = AsyncImageLoader.loadImageFromUrl(url);

					if (drawable != null) {
						// A null drawable or a failed save posts no message, so that image never
						// counts toward the total.
						if (loader.saveImage(drawable, fileName)) {

							maps.add(drawable);

							handler.sendEmptyMessage(3);

						}
					}
				} catch (Exception e) {
					// Once case 2 has cleared isRequest, the request this triggers finds nothing
					// to do.
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}
		}).start();

	}

	private void getDownTimeFromWeb() {

		new Thread(new Runnable() {
			public void run() {

				try {

					if (enterpriseID > 0 && isRequest) {

						List<NameValuePair> list = new ArrayList<NameValuePair>();
						list.add(new BasicNameValuePair("enterpriseID", enterpriseID + ""));

						String result = HttpUtil.doPost(context, "http://www.app-host.example/client/modular/loading.jsp", list);

						if (StrUtil.isHttpException(result)) {
							// A network failure retries the whole request after 60 seconds via
							// code 0.
							handler.sendEmptyMessageDelayed(0, 60 * 1000);
						} else {

							Gson gson = new Gson();

							image = gson.fromJson(result, LoadImage.class);

							// Example: a stored time of 1000 and a server time of 2000 give code 2
							// and a download; equal times give code 1.
							if (image.getModifyTime() > loadTime) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(1);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("eee" + e.toString());
				}
			}
		}).start();
	}

	/**
	 * Created with the service on the main thread, so every case runs there even though the codes
	 * come from worker threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 再次看看是否联网
				getDownTimeFromWeb();
				break;
			case 1:
				Logger.log("-------------不需要下载--------------");
				// 本地图片已是最新，无需下载
				isRequest = false;
				stopSelf();
				break;
			// 通过判断时间确实开始下载
			case 2:
				if (image != null) {
					String loadImg = image.getLoadImg();
					String bgImg = image.getBackGroundImg();

					if (loadImg != null) {
						imageNum++;
						AsyncImageDownload("http://www.app-host.example" + loadImg, "loading.jpg");
					}
					if (bgImg != null) {
						imageNum++;
						AsyncImageDownload("http://www.app-host.example" + bgImg, "background.jpg");
					}

					// Cleared here so that a later retry or start does not request the dates again
					// in this instance.
					isRequest = false;
				}
				break;
			/**
			 * 从服务器下载成功,写入文件缓存时间
			 */
			case 3:
				// With both paths present imageNum is 2. The first saved image leaves the size at
				// 1 and nothing happens; the second makes it 2, so the time is written and the
				// service stops.
				if (maps.size() == imageNum) {
					long downTieme = new Date().getTime();

					FileUtils.writeDownTimeToPre(context, downTieme);

					Logger.log("------------下载成功了------------");

					// 服务工作完毕，销毁
					stopSelf();
				}
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

}
