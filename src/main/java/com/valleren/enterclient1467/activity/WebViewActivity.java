/*
 * Displays a web page whose address and title come from the launching intent's "url" and "ModName"
 * extras. inittopbar reads both and configures the top bar, onCreate then decides from the
 * "showBottom" extra whether to show the bottom bar, and the WebView loads the url with JavaScript
 * enabled. A WebViewClient keeps link navigation inside the view and drives a loading dialog and
 * progress layout between page start and finish.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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

public class WebViewActivity extends Activity {
	private Context context;
	private TopBar topbar;
	private BottomBar bottombar;
	private RelativeLayout progress, data;
	private WebView view;
	private TextView tv;
	private TextView name;
	private int styleNo = 1;
	private long id;
	private String url,modName;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_details);
		context = this;
		// Parsed before inittopbar, which branches on styleNo; the field default of 1 is
		// overwritten here.
		styleNo = Integer.parseInt(EnterApplication.getInstance().getStyleNo());
		inittopbar();
		Bundle bundle = getIntent().getExtras();
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		if (bundle == null) {
			initbottombar();
		}else{
			String isShow=bundle.getString("showBottom");
			// Only the exact string "false" hides the bar; a missing or any other value shows it.
			if("false".equals(isShow))
				bottombar.setVisibility(View.GONE);
			else
				initbottombar();
		}

		tv = (TextView) findViewById(R.id.details_content);
		progress = (RelativeLayout) findViewById(R.id.progress);
		data = (RelativeLayout) findViewById(R.id.data);

		// Only style 3 uses the separate name view; modName was already read by inittopbar.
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
				pd.dismiss();
				progress.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.d("log", "onPageStarted...........");
				// The dialog and progress layout are shown only while pd is still null, which
				// holds at the first page start; pd is not reset after dismiss. The last two
				// arguments make the dialog indeterminate and cancelable.
				if (pd == null) {
					pd = ProgressDialog.show(WebViewActivity.this, "请稍候", "正在加载. . .", true,true);//系统自带加载框，点击屏幕或返回键关闭
					progress.setVisibility(View.VISIBLE);
				}
			}
		});
		view.loadUrl(url);
	}

	private void inittopbar() {
		modName = getIntent().getStringExtra("ModName");
		url = getIntent().getStringExtra("url");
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
		bottombar.showConfig("", styleNo);
	}

	@Override
	protected void onDestroy() {
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}
}
