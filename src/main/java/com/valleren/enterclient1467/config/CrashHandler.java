/*
 * Installs itself as the process-wide handler for uncaught exceptions, writes a crash report to
 * the local log, posts it over HTTP and then kills the process. init must run before a crash so
 * that app is set and the earlier default handler is kept. uncaughtException calls
 * handleException, which starts a worker thread running sendCrashInfo2Mail, while the crashing
 * thread waits and then ends the process.
 */
package com.valleren.enterclient1467.config;

import android.os.Looper;
import android.util.Log;

import com.valleren.enterclient1467.util.AndroidUtil;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 应用程序UncaughtException处理类
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Holds the default handler that was in place before init installed this one;
	 * uncaughtException falls back to it.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	public static final String TAG = "CrashHandler";

	private EnterApplication app;// 程序的Context对象

	private static CrashHandler INSTANCE = new CrashHandler();

	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public CrashHandler() {

	}

	public CrashHandler(EnterApplication app, Thread.UncaughtExceptionHandler Handler) {

		this.app = app;
		mDefaultHandler = Handler;
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.v(TAG, "enter handler ");
		// handleException returns false only for a null throwable, so the fallback runs only then;
		// every real exception takes the else branch.
		if (!handleException(ex) && mDefaultHandler != null) {
			Log.v(TAG, "enter handler 11111");
			// 如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);

		} else {
			Log.v(TAG, "enter handler 22222");
			// 退出程序
			try {
				// The pause gives the reporting thread time to log and post before the process is
				// killed; without it the report would usually be lost.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.v(TAG, "error : ", e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(final Throwable ex) {
		if (ex == null) {
			return false;
		}
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Looper.loop();
			}
		}.start();

		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				// Runs on its own thread with a prepared Looper; the crashing thread waits for it
				// only as long as the fixed sleep.
				sendCrashInfo2Mail(ex, true);
				Looper.loop();
			}
		}.start();
		return true;
	}

	/**
	 * 记录错误信息,并按需发送到服务器
	 */
	private void sendCrashInfo2Mail(Throwable ex, boolean sendMail) {
		Log.v(TAG, "enter send mail");
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		long timestamp = System.currentTimeMillis();
		Date date = new Date(timestamp);
		String time = formatter.format(date);
		StringBuilder builder = new StringBuilder();
		builder.append(AndroidUtil.getPakageInfo(app) + "\r\n");
		builder.append("时间:" + time);
		builder.append("手机信息:" + AndroidUtil.getUserAgent()+"\r\n");
		builder.append("程序版本:" + AndroidUtil.getVersion(app)+"\r\n");
		builder.append("异常信息:" + sw.toString()+"\r\n");
		Logger.log("log", builder.toString());
		if (sendMail) {
			ArrayList<NameValuePair> post = new ArrayList<NameValuePair>();
			post.add(new BasicNameValuePair("content", builder.toString()));
			HttpUtil.doPost(app,
					"http://crash-reports.example/client/error/error.jsp", post);
		}
	}

	/**
	 * Order matters: the old default is read before this handler is set, otherwise mDefaultHandler
	 * would point at this object and the fallback would call itself.
	 */
	public void init(EnterApplication application) {
		this.app = application;
		// 获取系统默认的UncaughtException处理器
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

}
