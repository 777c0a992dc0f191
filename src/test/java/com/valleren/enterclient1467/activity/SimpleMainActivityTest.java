/*
 * Drives the app from Cms.enter() into the tab host with style "33", then follows the current
 * tab's intent into SimpleMainActivity. It checks the screen's texts, one button's background, the
 * banner pager and what three buttons do when clicked. Cms.server() runs once before the class's
 * tests. The module list is edited after Cms.enter() and before any screen starts, so the screens
 * start with the edited data.
 */
package com.valleren.enterclient1467.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleMainActivityTest {

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@Test
	public void simpleStyleLaysOutTheConfiguredButtonsLogoAndBannerAndAButtonOpensItsModule() {
		Intent tabs = Cms.enter();
		Cms.app().setStyleNo("33");
		// Indices 1 and 3 are positions in the app's module list; edits must come before
		// MainTabHost starts for the screens to start with them.
		Cms.app().getMainData().getModularList().get(1).setType(15);
		Cms.app().getMainData().getModularList().get(3).setShowType(3);
		MainTabHost host = Cms.start(MainTabHost.class, tabs);
		// ShadowTabHost exposes the current tab's spec, whose content intent is what the tab
		// launches, so SimpleMainActivity is started from that very intent rather than one built
		// here.
		Intent intent = shadowOf(((ShadowTabHost) Shadow.extract(host.getTabHost())).getCurrentTabSpec())
				.getContentAsIntent();
		assertEquals(SimpleMainActivity.class.getName(), intent.getComponent().getClassName());
		SimpleMainActivity a = Cms.start(SimpleMainActivity.class, intent);

		List<String> texts = Cms.texts(a);
		assertTrue(texts.toString(), texts.containsAll(List.of("关于我们", "企业动态", "新闻中心", "产品展示")));
		assertTrue(texts.toString(), texts.contains(a.getString(R.string.app_name)));
		assertTrue(texts.toString(), !texts.contains("产品分类"));
		// Buttons are looked up by the small integer ids they are given in code, not by R.id
		// resources.
		Button third = a.findViewById(3);
		assertEquals(R.drawable.btn3, shadowOf(third.getBackground()).getCreatedFromResId());
		assertTrue(a.findViewById(1100) != null);
		ViewPager banner = a.findViewById(R.id.ad_advpager);
		assertEquals(3, banner.getAdapter().getCount());

		// Button 3 must start NewsActivity with the module's id, name and position as extras;
		// buttons 2 and 4 must show the toast and start nothing.
		third.performClick();
		Intent news = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(2703L, news.getLongExtra("modularID", 0));
		assertEquals("新闻中心", news.getStringExtra("ModName"));
		assertEquals(2, news.getIntExtra("position", -1));
		a.findViewById(2).performClick();
		assertEquals("正在努力开发中……", ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity consumes the queue of started intents, so null here means the
		// click on button 2 started nothing after the NewsActivity intent already taken.
		assertNull(shadowOf(a).getNextStartedActivity());
		// Cleared so the next latest-toast check can only see text shown by the click on button 4.
		ShadowToast.reset();
		a.findViewById(4).performClick();
		assertEquals("正在努力开发中……", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
