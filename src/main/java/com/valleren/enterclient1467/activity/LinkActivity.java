/*
 * Shows one web page in a WebView between a top bar and an optional bottom bar, taking the page
 * address and title from the launching intent. onCreate reads the style number first, because both
 * bar setups depend on it. inittopbar then fills linkUrl before the page is loaded. Links tapped
 * inside the page load in the same WebView, except addresses ending in a video extension, which go
 * to another app as video content. The bottom bar's receivers are unregistered in onDestroy.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.TopBar;

public class LinkActivity extends Activity{

	private TopBar topbar;
	
	private BottomBar bottombar;
	
	private String modName ,linkUrl;

	private Context context ;
	
	private WebView view;
	
	private int styleNo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_enteryl);
		context = this;
		// parseInt throws NumberFormatException if the configured style is not numeric; it must
		// run before inittopbar, which tests styleNo == 1.
		styleNo = Integer.parseInt(EnterApplication.getInstance().getStyleNo());
		inittopbar();
		Bundle extra=getIntent().getExtras();
		bottombar=(BottomBar)findViewById(R.id.bottombar);
		if(extra==null){
			initbottombar();
		}else{
			// Only the exact string "false" hides the bar; a missing key yields null, so the bar
			// stays shown.
			if(!"false".equals(extra.getString("showBottom"))){
				initbottombar();
			}else{
				bottombar.setVisibility(View.GONE);
			}
		}
		
		view = ((WebView) findViewById(R.id.weibo_detail));
		WebSettings webSettings = view.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		view.setWebChromeClient(new WebChromeClient());
		// 视频链接交给系统播放器，其他链接在当前页面中打开
		view.setWebViewClient(new WebViewClient() {
					public boolean shouldOverrideUrlLoading(
							WebView view, String url) {
						if (!url.equals("about:blank") && url != null && !url.equals("")) {
							if (url.toLowerCase().endsWith(".mp4")
									|| url.toLowerCase().endsWith(".3gp")
									|| url.toLowerCase().endsWith(".wma")
									|| url.toLowerCase().endsWith(".avi")) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(
										Uri.parse(url),
										"video/*");
								startActivity(intent);
							} else {
								view.loadUrl(url);
							}
						}
						// Returning true stops the WebView from loading the URL by itself, so
						// ordinary links load only through the explicit loadUrl above, and
						// about:blank or an empty URL does nothing.
						return true;
					}
				});
		// linkUrl is filled in by inittopbar, which has already run by this point.
		view.loadUrl(linkUrl);
	}
	 
	 private void initbottombar() {
			bottombar.showConfig("", styleNo, 11);

		}
	
	@Override
	protected void onDestroy() {
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}
	
	private void inittopbar() {
		modName = getIntent().getStringExtra("ModName");
		linkUrl = getIntent().getStringExtra("linkUrl");
		// A missing or empty address falls back to a fixed default page.
		if(linkUrl==null||linkUrl.equals("")){
			linkUrl="http://www.vendor.example";
		}
		topbar = (TopBar) findViewById(R.id.topbar);
		Bundle extra=getIntent().getExtras();
		
		// Style 1, or a hidden bottom bar, shows the title alone; otherwise the first button shows
		// a back image and closes the screen.
		if(styleNo==1||(extra!=null&&"false".equals(extra.getString("showBottom")))){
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
}
