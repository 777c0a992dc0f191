/*
 * Checks MainTabHost's bottom tabs built from the navigation modules: labels, icons, and the
 * intent each tab holds. It also covers the member tab's login gate, a share tab and the exit
 * dialog. Two more cases are the tab chosen by a notification intent and the tab chosen by a
 * registration broadcast. Each test edits the shared navigation list before the host starts from
 * `Cms.enter()`'s intent, because the tabs are built from it at start.
 */
package com.valleren.enterclient1467.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.Constants;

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

	/**
	 * The real TabHost hides its specs. ShadowTabHost gives the selected one, whose content intent
	 * names the activity shown.
	 */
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
		// Index 1 of the compound drawables is the top icon, which must come from the first entry
		// of nav_images.
		assertEquals(Constants.nav_images[0], shadowOf(news.getCompoundDrawables()[1]).getCreatedFromResId());
		// Before any tap, the selected tab is the home screen.
		assertEquals(MainActivity.class.getName(), currentTab(host).getComponent().getClassName());

		news.performClick();
		Intent intent = currentTab(host);
		assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2703L, intent.getLongExtra("modularID", 0));
		// Activities inside the tabs get showBottom "false".
		assertEquals("false", intent.getStringExtra("showBottom"));

		// The member tab starts LoginActivity instead of switching. The selection stays on tab1,
		// the news tab tapped just before.
		host.findViewById(R.id.radio_button3).performClick();
		Intent login = shadowOf(host).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("tab1", host.getTabHost().getCurrentTabTag());
	}

	@Test
	public void shareTabOpensTheChooserAndBackAsksBeforeItExits() {
		// With type 20, the first navigation module turns into a share action. It opens a chooser
		// around a text/plain send, and the selection stays on tab0.
		Cms.app().getMainData().getNaviList().get(0).setType(20);
		MainTabHost host = Cms.start(MainTabHost.class, tabs);
		host.findViewById(R.id.radio_button1).performClick();
		Intent chooser = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("推荐瓦勒伦科技客户端，随时了解我们的产品与资讯。", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("text/plain", send.getType());
		assertEquals("tab0", host.getTabHost().getCurrentTabTag());

		// Back asks for confirmation first; only the positive button makes the host finish.
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定退出吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Cms.until(host::isFinishing);
	}

	@Test
	public void theMessagesNotificationSelectsTheMessageTabOfTheOpenTabs() {
		// The controller is kept so a second intent can be delivered to the running host, as a
		// notification tap does.
		ActivityController<MainTabHost> controller = Robolectric.buildActivity(MainTabHost.class, tabs).setup();
		MainTabHost host = controller.get();
		// The notification's intent for unread messages, as PullService makes it.
		controller.newIntent(new Intent(Cms.app(), MainTabHost.class).putExtra("checkTabhost", "tab2"));
		assertEquals("tab2", host.getTabHost().getCurrentTabTag());
		assertEquals(MessageActivity.class.getName(), currentTab(host).getComponent().getClassName());
	}

	@Test
	public void navigationModulesOfAnUnroutedShowTypeGetTheHomeScreen() {
		// These showTypes have no route of their own; tab1 must still get MainActivity.
		Cms.app().getMainData().getNaviList().get(0).setType(7);
		Cms.app().getMainData().getNaviList().get(0).setShowType(9);
		Cms.app().getMainData().getNaviList().get(3).setShowType(3);
		assertEquals(MainActivity.class.getName(), Cms.tab(tabs, "tab1").getComponent().getClassName());
	}

	@Test
	public void aRegistrationOpensThePersonTabWhereverItIs() {
		// These type changes move navigation modules between slots. The registration broadcast
		// must still select tab2 and check radio_button2.
		Cms.app().getMainData().getNaviList().get(1).setType(12);
		Cms.app().getMainData().getNaviList().get(2).setType(2);
		MainTabHost host = Cms.start(MainTabHost.class, tabs);
		host.sendBroadcast(new Intent("com.valleren.enter.receive.log"));
		Cms.until(() -> true);
		assertEquals("tab2", host.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) host.findViewById(R.id.radio_button2)).isChecked());
	}
}
