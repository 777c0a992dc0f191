/*
 * Opens the enterprise's microblog page in a WebView. The account name and microblog type come
 * from the application's main data; type 1 selects the xlurl prefix and any other type the teurl
 * prefix, with the name appended. Bar setup follows the intent's "showBottom" extra, and a
 * WebViewClient keeps navigation inside the view while showing and hiding the progress layout
 * around each page load.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.TopBar;

public class WeiboActivity extends Activity {
	private Context context;
	private TopBar topbar;
	private BottomBar bottombar;
	private RelativeLayout progress, data;
	private WebView view;
	private TextView tv;
	private TextView name;
	private int styleNo = 1;
	private long id;
	private String modName;
	private String xlurl ="http://weibo.cn/u/";
	private String teurl = "http://t.qq.com/";
	private boolean isurl = true;
	/**
	 * Evaluated once at construction while isurl is true, so url starts as xlurl; later changes to
	 * isurl do not update it.
	 */
	String url = (isurl ? xlurl : teurl);
	private int wbid = 1;
	private String weiboName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_details);
		context = this;
		styleNo = Integer.parseInt(EnterApplication.getInstance().getStyleNo());
		inittopbar();
		Bundle bundle = getIntent().getExtras();
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		if (bundle == null) {
			initbottombar();
		}else{
			String isShow=bundle.getString("showBottom");
			if("false".equals(isShow))
				bottombar.setVisibility(View.GONE);
			else
				initbottombar();
		}

		weiboName = EnterApplication.getInstance().getMainData().getBaseinfo()
				.getMicroblog();

		// A null, empty or "admin" account name is replaced by a fixed default id before the
		// address is built.
		if (null == weiboName || weiboName.equals("") || weiboName.equals("admin"))
			weiboName = "1234567890";
		wbid = EnterApplication.getInstance().getMainData().getBaseinfo()
				.getMicroblogType();
		// Example: type 1 with name "abc" gives xlurl followed by "abc", since url still holds
		// xlurl here; any other type, such as 2, gives teurl followed by "abc".
		if (wbid == 1) {
			isurl = true;
			url = url + weiboName;
		} else {
			isurl = false;
			url = teurl + weiboName;
		}

		tv = (TextView) findViewById(R.id.details_content);
		progress = (RelativeLayout) findViewById(R.id.progress);
		data = (RelativeLayout) findViewById(R.id.data);
		if (styleNo == 3) {
			name = (TextView) findViewById(R.id.name);
			name.setText(modName);
		}
		view = (WebView) findViewById(R.id.weibo_detail);
		view.getSettings().setJavaScriptEnabled(true);

		view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d("log", "onPageFinished...........");
				// Hides the progress layout after every page, not only the first.
				progress.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.d("log", "onPageStarted...........");
				// Shown again at each page start, so every navigation inside the view shows
				// progress until onPageFinished.
				progress.setVisibility(View.VISIBLE);
			}
		});
		view.loadUrl(url);
	}

	private void inittopbar() {
		modName = getIntent().getStringExtra("ModName");
		topbar = (TopBar) findViewById(R.id.topbar);
		Bundle bundle = getIntent().getExtras();
		// Style 1, or a "false" showBottom extra, gets a title-only bar; otherwise button 1 shows
		// a back image and finishes the activity.
		if(styleNo==1||(bundle!=null && "false".equals(bundle.getString("showBottom")))){
			topbar.showConfig(modName, false, false, false, false, styleNo);
		}else{
			topbar.showConfig(modName, true, false, false, false, styleNo);
			topbar.showButtonText("", "", "");
			topbar.showButtonImage(R.drawable.top_back, 0, 0);
			topbar.setmListener(new TopBar.TopBarListener() {
			@Override
			public void onButton3Click(View v) {
			}

			@Override
			public void onButton2Click(View v) {

			}

			@Override
			public void onButton1Click(View v) {
				finish();
			}
		 });
		}
	
	}

	private void initbottombar() {
		// This screen passes an extra argument of 10 to showConfig, unlike the two-argument call
		// used by the other activities.
		bottombar.showConfig("", styleNo,10);
	}

	@Override
	protected void onDestroy() {
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}
}
