/*
 * Starts WeiboActivity and LinkActivity from the intents Cms.home builds from the tab-host intent
 * and compares the URL each last loaded into its WebView. A fresh Cms.enter() before each test
 * supplies that tab-host intent.
 */
package com.valleren.enterclient1467.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web screens load the address their code builds: microblog, link module. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	private Intent tabs;

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@Before
	public void enter() {
		tabs = Cms.enter();
	}

	/**
	 * Both screens are read through the WebView with id R.id.weibo_detail; Robolectric's shadow
	 * keeps the last URL passed to loadUrl.
	 */
	private static String loaded(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.weibo_detail)).getLastLoadedUrl();
	}

	@Test
	public void weiboLoadsTheMicroblogPage() {
		assertEquals("http://weibo.cn/u/valleren", loaded(Cms.start(WeiboActivity.class, Cms.home(tabs, 16))));
	}

	@Test
	public void linkLoadsTheModulesLinkUrl() {
		assertEquals("http://www.example.com/", loaded(Cms.start(LinkActivity.class, Cms.home(tabs, 17))));
	}
}
