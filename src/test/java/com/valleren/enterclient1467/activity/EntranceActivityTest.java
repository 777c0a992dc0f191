package com.valleren.enterclient1467.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.config.EnterApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EntranceActivityTest {

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@Test
	public void splashOpensEntranceWhichLoadsTheSiteAndOpensTheTabs() {
		Activity splash = Robolectric.buildActivity(Preloading.class).setup().get();
		// The splash's worker thread schedules the switch 3 s ahead; let it do so before time moves.
		Cms.until(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent entrance = shadowOf(splash).getNextStartedActivity();
		assertEquals(EntranceActivity.class.getName(), entrance.getComponent().getClassName());
		assertTrue(entrance.getBooleanExtra("hasLoading01", false));

		EntranceActivity activity = Cms.start(EntranceActivity.class, entrance);
		Cms.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent tabs = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainTabHost.class.getName(), tabs.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		EnterApplication app = Cms.app();
		assertEquals(1467, app.getMainData().getEnterpriseID());
		assertEquals("1", app.getStyleNo());
		assertEquals(Integer.valueOf(1), app.getNaviMap().get(19));
		List<String> texts = Cms.texts(Cms.start(MainTabHost.class, tabs));
		assertTrue(texts.toString(), texts.containsAll(List.of("新闻中心", "消息中心", "会员中心", "更多")));
	}

	@Test
	public void entranceUsesItsSavedCopyWhenTheServerIsDown() {
		Cms.enter();
		Cms.app().setMainData(null);
		Cms.stopServer();
		try {
			Cms.enter();
			assertEquals(1467, Cms.app().getMainData().getEnterpriseID());
			assertEquals(5, Cms.app().getMainData().getNaviList().size());
		} finally {
			Cms.server();
		}
	}

	@Test
	public void entranceWithNeitherServerNorCopyShowsTheNetworkErrorAndFinishes() {
		Cms.stopServer();
		try {
			EntranceActivity activity = Cms.start(EntranceActivity.class, new Intent().putExtra("hasLoading01", true));
			Cms.until(activity::isFinishing);
			assertEquals("网络故障,请检查您的网络连接", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(activity).peekNextStartedActivity());
		} finally {
			Cms.server();
		}
	}
}
