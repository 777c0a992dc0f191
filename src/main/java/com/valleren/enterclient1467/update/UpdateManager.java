/*
 * Runs an app update in stages. checkUpdate posts the site id on a worker thread, and the reply
 * comes back through a main-looper Handler to checked, which compares versionCode with the
 * installed one and offers a download. The download runs on another thread, reports percent
 * progress and ends in an install prompt. The Handler's message codes are the only path from
 * worker threads to dialogs. apkUrl, apkFile, progress and downloadDialog are set by earlier
 * stages and read by later ones, so the stages must run in this order.
 */
package com.valleren.enterclient1467.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.StrUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks UPDATE_CHECKURL for the newest version
 * ({"versionCode":int,"versionName":text,"apkUrl":url}); a newer one can be downloaded into the
 * app's files and installed.
 */
public class UpdateManager {

	/**
	 * Message codes handled by the Handler below, and each must stay distinct.
	 */
	private static final int CHECKED = 1;
	private static final int DOWNLOADING = 2;
	private static final int DOWNLOADED = 3;
	private static final int DOWNLOAD_FAILED = 4;

	private Context context;
	private String apkUrl;
	private File apkFile;
	private ProgressBar progress;
	private Dialog downloadDialog;
	/**
	 * Set by the cancel button and checked by the download loop before each read. It is reset to
	 * false each time a download dialog opens.
	 */
	private boolean cancelled;

	/**
	 * Bound to the main looper, so every message is handled on the UI thread whichever thread
	 * sends it, which lets the worker threads drive dialogs and toasts.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECKED:
				checked((String) msg.obj);
				break;
			case DOWNLOADING:
				// arg1 carries the percent computed in download, from 0 to 100.
				progress.setProgress(msg.arg1);
				break;
			case DOWNLOADED:
				// Closes the progress dialog before the install prompt. Both rely on fields set in
				// showDownloadDialog.
				downloadDialog.dismiss();
				showInstallDialog();
				break;
			case DOWNLOAD_FAILED:
				downloadDialog.dismiss();
				Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.context = context;
	}

	/** Called on the UI thread; the request runs on a worker thread. */
	public void checkUpdate() {
		// Read on the calling thread before the worker starts.
		final String url = context.getString(R.string.UPDATE_CHECKURL);
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The site id from EnterApplication is the only parameter, sent under the
				// enterpriseID key.
				params.add(new BasicNameValuePair("enterpriseID", EnterApplication.getInstance().getSiteid()));
				String result = HttpUtil.doPost(context, url, params);
				// Even a failed result is posted, and checked decides what it means.
				handler.obtainMessage(CHECKED, result).sendToTarget();
			}
		}.start();
	}

	private void checked(String result) {
		// When StrUtil.isHttpException reports the result as a failed request, only the network
		// toast is shown.
		if (StrUtil.isHttpException(result)) {
			Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
			return;
		}
		int versionCode;
		try {
			JSONObject obj = new JSONObject(result);
			// getInt and getString throw on a missing or unconvertible key, so a reply without
			// versionCode or apkUrl also ends in the network toast. apkUrl is kept for the
			// download.
			versionCode = obj.getInt("versionCode");
			apkUrl = obj.getString("apkUrl");
		} catch (JSONException e) {
			Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
			return;
		}
		// If the package lookup fails, current stays 0, so any server versionCode above 0 counts
		// as newer.
		int current = 0;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// For example, a server versionCode of 12 against an installed 11 opens the notice dialog,
		// while 11 against 11 shows the up-to-date toast.
		if (versionCode > current) {
			showNoticeDialog();
		} else {
			Toast.makeText(context, R.string.soft_update_no, Toast.LENGTH_SHORT).show();
		}
	}

	// A screen inside MainTabHost's tabs shows its dialogs through the tab host.
	private Context dialogContext() {
		// Only a child activity has a parent, and then its parent hosts the dialog. Any other
		// context is returned unchanged.
		if (context instanceof Activity && ((Activity) context).getParent() != null) {
			return ((Activity) context).getParent();
		}
		return context;
	}

	/** 提示有新版本 */
	private void showNoticeDialog() {
		// Only the positive button moves on to the download. The negative one just closes the
		// dialog.
		new AlertDialog.Builder(dialogContext()).setTitle(R.string.soft_update_title)
				.setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/** 下载对话框 */
	private void showDownloadDialog() {
		// The progress field must be set before the download thread starts, because DOWNLOADING
		// messages write to it.
		View v = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
		progress = (ProgressBar) v.findViewById(R.id.update_progress);
		// Reset so that a download started after an earlier cancel is not stopped at once.
		cancelled = false;
		// Has no positive button: the handler closes it on success or failure, and otherwise the
		// cancel button closes it.
		downloadDialog = new AlertDialog.Builder(dialogContext()).setTitle(R.string.soft_updating).setView(v)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cancelled = true;
					}
				}).create();
		downloadDialog.show();
		// The download begins right after the dialog is shown, on its own thread.
		new Thread() {
			public void run() {
				download();
			}
		}.start();
	}

	private void download() {
		HttpURLConnection conn = null;
		try {
			// Names the file after the last path segment of apkUrl. For example, a URL ending in
			// /client.apk saves to client.apk in the app's files directory.
			apkFile = new File(context.getFilesDir(), apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
			conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			// getContentLength returns -1 when the server sends no length. Progress messages are
			// then skipped, but the download still runs to the end.
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apkFile);
			byte[] buf = new byte[4096];
			int count = 0;
			int n;
			// cancelled is checked before each read, so a cancel stops the loop once the read in
			// progress returns.
			while (!cancelled && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				count += n;
				if (length > 0) {
					// The long multiply avoids int overflow. With count 30,000,000 and length
					// 60,000,000, count times 100 is 3,000,000,000, which is past the int range,
					// but as a long it divides to 50.
					handler.obtainMessage(DOWNLOADING, (int) (count * 100L / length), 0).sendToTarget();
				}
			}
			out.close();
			in.close();
			// A cancelled download sends nothing, because the cancel button already closed its
			// dialog.
			if (!cancelled) {
				handler.sendEmptyMessage(DOWNLOADED);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Errors after a cancel are silent for the same reason.
			if (!cancelled) {
				handler.sendEmptyMessage(DOWNLOAD_FAILED);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 下载完成，提示安装 */
	private void showInstallDialog() {
		new AlertDialog.Builder(dialogContext()).setTitle(R.string.confirm_install_hint)
				.setMessage(R.string.confirm_install)
				.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Opens the saved file with the APK MIME type. NEW_TASK is added because
						// context may not be an Activity.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
}
