/*
 * Shows a loading image, then loads the site's configuration on a worker thread and passes the
 * result to a main-thread Handler. A reply that parses is used and saved to disk. If the server
 * fails or its reply does not parse, the saved reply is used; if neither yields data, a toast is
 * shown and the activity closes. On success, enter publishes the data to EnterApplication, starts
 * the services, opens MainTabHost and finishes.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.EnterpriseBaseInfo;
import com.valleren.enterclient1467.model.Module;
import com.valleren.enterclient1467.service.AsyncImageLoadService;
import com.valleren.enterclient1467.service.PullService;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.StrUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Entrance, started by Preloading. Shows the entrance image while a worker thread loads the
 * site's configuration (enterpriseInfo.jsp); the last good reply is kept in the app's files and
 * used when the server cannot be reached. Then it fills EnterApplication (mainData, styleNo,
 * naviMap), starts the two services, opens MainTabHost and finishes.
 */
public class EntranceActivity extends Activity {
	private static final String URL = "http://www.app-server.example/client/modular/enterpriseInfo.jsp";
	private static final String CACHE_NAME = "enterpriseInfo";
	/**
	 * Message codes from the loading thread to the handler.
	 */
	private static final int LOADED = 1;
	private static final int FAILED = 0;

	private Context context;
	private EnterApplication config;
	/** <filesDir>/<siteid>/, outside the <filesDir>/file cache that "clear cache" deletes. */
	private String cacheDir;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views and start
	 * activities.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADED:
				enter((EnterpriseBaseInfo) msg.obj);
				break;
			case FAILED:
				// With no configuration nothing else is opened; the app ends at this toast.
				Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		config = EnterApplication.getInstance();
		// layout1's root is an ImageView (as for the ad pages).
		ImageView image = (ImageView) getLayoutInflater().inflate(R.layout.layout1, null);
		image.setImageResource(R.drawable.loading);
		setContentView(image);
		// Keyed by the site id, so each site's saved reply is kept apart.
		cacheDir = getFilesDir().getPath() + File.separator + getString(R.string.app_siteid)
				+ File.separator;
		// The post and the file read run here, off the main thread; only the Handler message
		// returns to the UI.
		new Thread() {
			public void run() {
				EnterpriseBaseInfo info = load();
				if (info == null) {
					handler.sendEmptyMessage(FAILED);
				} else {
					handler.sendMessage(handler.obtainMessage(LOADED, info));
				}
			}
		}.start();
	}

	/** The site from the server, else from the saved reply; null when neither gives one. */
	private EnterpriseBaseInfo load() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("enterpriseID", getString(R.string.app_siteid)));
		String reply = HttpUtil.doPost(context, URL, params);
		if (!StrUtil.isHttpException(reply)) {
			// A reply is saved only after it parses, so the saved copy always parsed once.
			EnterpriseBaseInfo info = parse(reply);
			if (info != null) {
				try {
					// A failed save is only logged; the fresh data is still used.
					FileUtil.saveFile(cacheDir, CACHE_NAME, reply);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return info;
			}
		}
		// Reached on an HTTP failure or an unparseable reply; a missing or non-String saved value
		// gives null, which means FAILED.
		Object saved = FileUtil.getFile(cacheDir + CACHE_NAME);
		return saved instanceof String ? parse((String) saved) : null;
	}

	private EnterpriseBaseInfo parse(String text) {
		try {
			// Any JSON or constructor exception is caught here and returns null, so callers only
			// need to check for null.
			return new EnterpriseBaseInfo(new JSONObject(text));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void enter(EnterpriseBaseInfo info) {
		config.setMainData(info);
		// Stored as a string; screens such as EnterMapActivity parse it back with
		// Integer.parseInt.
		config.setStyleNo(String.valueOf(info.getTemplateID()));
		// Module type -> its index in naviList (MainTabHost names that tab "tab" + (index + 1)).
		HashMap<Integer, Integer> naviMap = new HashMap<Integer, Integer>();
		ArrayList<Module> navi = info.getNaviList();
		for (int i = 0; i < navi.size(); i++) {
			// The first index wins for a repeated type: navi types [3, 8, 3] give {3=0, 8=1}.
			if (!naviMap.containsKey(navi.get(i).getType())) {
				naviMap.put(navi.get(i).getType(), i);
			}
		}
		config.setNaviMap(naviMap);

		// The services are started before MainTabHost opens.
		startService(new Intent(context, AsyncImageLoadService.class));
		startService(new Intent(context, PullService.class));
		startActivity(new Intent(context, MainTabHost.class));
		// Finishing removes this screen from the back stack, so Back from the tabs does not return
		// here.
		finish();
	}
}
