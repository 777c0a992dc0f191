/*
 * Shows one module's honours as swipeable pages. getDataFromWeb posts the module ID on a worker
 * thread while a progress dialog is open, parses the reply as a JSON array and sends it to the
 * handler. For each entry, the handler inflates a page with the entry's content text and an image,
 * adds the page to mPageViews, and notifies the pager. AwesomePagerAdapter reads mPageViews
 * directly, so pages appear only after that notify. Message codes: 1 means data, 0 means no
 * network or an HTTP error, and -1 means an empty array.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HonorActivity extends Activity implements ViewPager.OnPageChangeListener {
	Context context;
	private TopBar topbar;// 头导航栏
	private BottomBar bottombar;// 底导航栏
	private long modularID = 0;
	private EnterApplication config;
	private String modName;// 模块名字
	private int position;// 模块位置
	private int styleNo;// 风格号
	private AwesomePagerAdapter awesomeAdapter;// 数据适配器
	private ViewPager viewpager;// 可翻页的viewPager
	/**
	 * Static and shared by the handler and the adapter; initview replaces it with a new list on
	 * each creation.
	 */
	private static List<View> mPageViews; // view列表
	private LayoutInflater mInflater;
	/**
	 * v, titie and image end up holding the last page built by the handler.
	 */
	View v;
	TextView titie;
	/**
	 * Read once in initview. When false, no request is made and code 0 is posted.
	 */
	private boolean isNetWork;// 是否有网
	ImageView image;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		config = EnterApplication.getInstance();
		styleNo = Integer.parseInt(config.getStyleNo());
		setContentView(R.layout.honor_layout);
		// Runs first so modularID is set before initview starts the request.
		inittopbar();
		Bundle bundle = getIntent().getExtras();
		bottombar = (BottomBar) this.findViewById(R.id.bottombar);
		if (bundle == null) {
			initbottombar();
		} else {

			String value = bundle.getString("showBottom");
			if (!"false".equals(value)) {
				initbottombar();
			} else {
				bottombar.setVisibility(View.GONE);

			}
		}
		initview();
	}

	private void initview() {
		config = EnterApplication.getInstance();
		isNetWork = config.getNetWorkEnable(context);

		// 做布局的处理
		mPageViews = new ArrayList<View>();
		mInflater = getLayoutInflater();
		// Results arrive as main-thread handler messages, which cannot run until onCreate returns,
		// so viewpager is assigned below before any page is added.
		getDataFromWeb();
		awesomeAdapter = new AwesomePagerAdapter();
		viewpager = (ViewPager) findViewById(R.id.image_viewpager);
		viewpager.setAdapter(awesomeAdapter);
		viewpager.setOnPageChangeListener(this);

	}

	private void getDataFromWeb() {
		// The dialog is cancelable; the finally block dismisses it on every path, including the
		// early returns.
		pd = ProgressDialog.show(this, "请稍候", "正在加载. . .", true, true);
		new Thread(new Runnable() {
			public void run() {
				try {
					System.out.println("是否有网" + isNetWork);
					if (!isNetWork) {
						handler.sendEmptyMessage(0);
						return;
					}
					JSONArray honours = null;
					Message msg = null;
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("modularID", modularID
							+ ""));
					String result = HttpUtil
							.doPost(
									context,
									"http://www.vendor.example/client/enterManage/enterHonours.jsp",
									param);
					System.out.println("result is=" + result);
					if (StrUtil.isHttpException(result)) {
						handler.sendEmptyMessage(0);
						return;
					}

					// A reply that is not a JSON array throws, is only logged, and posts no
					// message.
					honours = new JSONArray(result);
					if (honours.length() > 0) {
						msg = new Message();
						msg.what = 1;
						msg.obj = honours;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(-1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					pd.dismiss();
				}

			}
		}).start();

	}

	private void inittopbar() {
		modName = getIntent().getStringExtra("ModName");
		position = getIntent().getIntExtra("position", 0);
		modularID = getIntent().getLongExtra("modularID", 0);
		topbar = (TopBar) findViewById(R.id.topbar);
		Bundle bundle = this.getIntent().getExtras();
		if (styleNo == 1
				|| ((bundle != null && "false"
						.equals(bundle.getString("showBottom"))))) {
			topbar.showConfig(modName, false, false, false, false, styleNo);
		} else {

			topbar.showConfig(modName, true, false, false, false, styleNo);
			topbar.showButtonText("", "", "");
			topbar.showButtonImage(R.drawable.top_back, 0, 0);
			topbar.setmListener(new TopBar.TopBarListener() {

				public void onButton3Click(View v) {

				}

				public void onButton2Click(View v) {

				}

				public void onButton1Click(View v) {

					finish();
				}
			});
		}

	}
	private ProgressDialog pd = null;
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				JSONObject obj1 = null;
				JSONArray jsArray = null;
				String sImgPath = null;
				String content = null;
				Bitmap bm = null;
				jsArray = (JSONArray) msg.obj;
				try {
					// Each object needs "sImgPath" and "content". A missing key throws and ends
					// the loop, but pages built so far are kept and the finally still notifies.
					for (int i = 0; i < jsArray.length(); i++) {

						// 处理数据
						obj1 = jsArray.getJSONObject(i);
						sImgPath = obj1.getString("sImgPath");
						content = obj1.getString("content");
						v = mInflater.inflate(R.layout.layout_page, null);
						image = (ImageView) v.findViewById(R.id.page_image);
						titie = (TextView) v.findViewById(R.id.tv_titie);
						titie.setText(content);
						Log.v("log", content + "");
						Log.v("log", "http://www.vendor.example" + sImgPath);
						// Downloaded off the main thread, then shown on it.
						FileUtil.setImage(image, "http://www.vendor.example"
								+ sImgPath, new AsyncImageLoader(), R.drawable.logo1);

						mPageViews.add(v);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					viewpager.getAdapter().notifyDataSetChanged();
				}

				break;
			case 0:
				Toast.makeText(HonorActivity.this.context, "网络故障,请检查您的网络连接",
						Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(HonorActivity.this.context, "暂无内容",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Returns null when the URL or connection fails, or when the stream does not decode.
	 */
	private Bitmap getBitmapFromUrl(String sUrl) {
		// Opens the connection and decodes the stream in one blocking call on the caller's thread.
		InputStream is = null;
		BufferedInputStream bis = null;
		Bitmap bm = null;
		try {
			URL url = new URL(sUrl);
			URLConnection conn = url.openConnection();
			is = conn.getInputStream();
			bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
		} catch (MalformedURLException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return bm;
	}

	/**
	 * Unlike HRActivity, this uses the two-argument showConfig.
	 */
	private void initbottombar() {
		bottombar = (BottomBar) this.findViewById(R.id.bottombar);
		bottombar.showConfig("", styleNo);
	}

	@Override
	protected void onDestroy() {

		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}

	/**
	 * PagerAdapter 适配器
	 * */
	private class AwesomePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Reads the shared list live, so the count changes as soon as the handler adds pages.
			return mPageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity test, because instantiateItem returns the page view itself as the key.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes ViewPager drop and recreate every page on notifyDataSetChanged, so newly added
			// pages show up.
			return POSITION_NONE;

		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mPageViews.get(position));

		}

		@Override
		public Object instantiateItem(View container, int position) {
			// If addView throws, for example because the view still has a parent, the error is
			// logged and the same view is still returned as the key.
			try {
				((ViewPager) container)
						.addView(mPageViews.get(position), 0);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return mPageViews.get(position);

		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so restoreState has nothing to restore.
			return null;

		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

}
