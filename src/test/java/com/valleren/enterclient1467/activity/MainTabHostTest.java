package com.valleren.enterclient1467.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.Constants;
import com.valleren.enterclient1467.service.PullService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTabHostTest {
	private Intent tabs;

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@Before
	public void enter() {
		tabs = Cms.enter();
	}

	private static Intent currentTab(MainTabHost host) {
		TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(host.getTabHost())).getCurrentTabSpec();
		return shadowOf(spec).getContentAsIntent();
	}

	@Test
	public void tabsShowTheNavigationModulesAndTheMemberTabAsksForALoginFirst() {
		MainTabHost host = Cms.start(MainTabHost.class, tabs);
		List<String> texts = Cms.texts(host);
		assertTrue(texts.toString(), texts.containsAll(List.of("新闻中心", "消息中心", "会员中心", "更多")));
		RadioButton news = host.findViewById(R.id.radio_button1);
		assertEquals(Constants.nav_images[0], shadowOf(news.getCompoundDrawables()[1]).getCreatedFromResId());
		assertEquals(MainActivity.class.getName(), currentTab(host).getComponent().getClassName());

		news.performClick();
		Intent intent = currentTab(host);
		assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2703L, intent.getLongExtra("modularID", 0));
		assertEquals("false", intent.getStringExtra("showBottom"));

		host.findViewById(R.id.radio_button3).performClick();
		Intent login = shadowOf(host).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity activity = Cms.start(LoginActivity.class, login);
		((TextView) activity.findViewById(R.id.user_name)).setText("demo");
		((TextView) activity.findViewById(R.id.user_password)).setText("123456");
		activity.findViewById(R.id.send_login).performClick();
		Cms.until(activity::isFinishing);

		host.findViewById(R.id.radio_button3).performClick();
		assertEquals(PersonActivity.class.getName(), currentTab(host).getComponent().getClassName());
		assertEquals("tab3", host.getTabHost().getCurrentTabTag());
	}

	@Test
	public void shareTabOpensTheChooserAndBackAsksBeforeItExits() {
		Cms.app().getMainData().getNaviList().get(0).setType(20);
		MainTabHost host = Cms.start(MainTabHost.class, tabs);
		host.findViewById(R.id.radio_button1).performClick();
		Intent chooser = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("推荐瓦勒伦科技客户端，随时了解我们的产品与资讯。", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("tab0", host.getTabHost().getCurrentTabTag());

		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定退出吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Cms.until(host::isFinishing);
	}

	@Test
	public void pushedMessagesRaiseTheBadgeAndTheirNotificationSelectsTheMessageTab() {
		ActivityController<MainTabHost> controller = Robolectric.buildActivity(MainTabHost.class, tabs).setup();
		MainTabHost host = controller.get();
		Robolectric.buildService(PullService.class, new Intent()).create().startCommand(0, 1);
		Cms.until(() -> Cms.app().getMessageCount() > 0);
		ViewGroup content = host.findViewById(android.R.id.content);
		TextView badge = (TextView) content.getChildAt(content.getChildCount() - 1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(String.valueOf(Cms.app().getMessageCount()), badge.getText().toString());

		NotificationManager nm = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent open = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
		controller.newIntent(open);
		assertEquals("tab2", host.getTabHost().getCurrentTabTag());
		assertEquals(MessageActivity.class.getName(), currentTab(host).getComponent().getClassName());
	}
}
