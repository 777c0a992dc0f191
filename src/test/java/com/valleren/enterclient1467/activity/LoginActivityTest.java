/*
 * Tests the member flow as the tab bar starts it: each test enters the app and opens MainTabHost,
 * and memberTab clicks the member tab so that a visitor gets the LoginActivity intent. Tests cover
 * a good login, wrong credentials and no server, a login screen destroyed before its reply, and
 * registration with its refusals. Results are checked through the toast, the started screen, the
 * login info stored by PrefUtil and the application's user id.
 */
package com.valleren.enterclient1467.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.util.PrefUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Login and registration as the member tab opens them; the member centre and its logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * Kept for the whole test, so checks after a login can see whether the tab bar learned of it.
	 */
	private MainTabHost tabs;

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@Before
	public void enter() {
		tabs = Cms.start(MainTabHost.class, Cms.enter());
	}

	/** The member tab (tab3) of a visitor opens the login screen; that is how the app starts it. */
	private Intent memberTab() {
		tabs.findViewById(R.id.radio_button3).performClick();
		return shadowOf(tabs).getNextStartedActivity();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void loginLogsInAndOpensTheMemberCentre() {
		LoginActivity login = Cms.start(LoginActivity.class, memberTab());
		type(login, R.id.user_name, "demo");
		type(login, R.id.user_password, "123456");
		login.findViewById(R.id.send_login).performClick();
		// A started screen marks that the login reply has been handled.
		Cms.until(() -> shadowOf(login).peekNextStartedActivity() != null);

		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(PersonActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Member 1 is the demo member, now stored as logged in.
		assertEquals(1, new PrefUtil(login).getLoginInfo().getMemberID());
		assertEquals(1, Cms.app().getUserid());
		// MainTabHost was told: the member tab now opens instead of asking for a login
		tabs.findViewById(R.id.radio_button3).performClick();
		// No login screen is started this time; the tab switches in place instead.
		assertNull(shadowOf(tabs).getNextStartedActivity());
		assertEquals("tab3", tabs.getTabHost().getCurrentTabTag());
		ShadowTabHost host = Shadow.extract(tabs.getTabHost());
		assertEquals(PersonActivity.class.getName(),
				shadowOf(host.getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
	}

	@Test
	public void wrongCredentialsOrNoServerGiveTheirMessages() throws Exception {
		LoginActivity login = Cms.start(LoginActivity.class, memberTab());
		type(login, R.id.user_name, "demo");
		type(login, R.id.user_password, "wrong");
		login.findViewById(R.id.send_login).performClick();
		// Waits for the first toast, the server's refusal.
		Cms.until(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("登录失败,用户名或者密码错误", ShadowToast.getTextOfLatestToast());

		// Cms.offline runs the block with the server unreachable; a second toast is the network
		// error.
		Cms.offline(() -> {
			login.findViewById(R.id.send_login).performClick();
			Cms.until(() -> ShadowToast.shownToastCount() > 1);
		});
		assertEquals("网络错误，请检查您的网络连接", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// A stored member ID of 0 means nobody is logged in.
		assertEquals(0, new PrefUtil(login).getLoginInfo().getMemberID());
	}

	@Test
	public void aLoginLeftBeforeItsReplyEndsWithoutACrash() throws Exception {
		// Built through a controller so the test can pause, stop and destroy the screen itself.
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, memberTab()).setup();
		type(screen.get(), R.id.user_name, "demo");
		type(screen.get(), R.id.user_password, "123456");
		// Uncaught exceptions from any thread are collected; the list is copy-on-write because the
		// handler runs on worker threads.
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			// While the test holds the server lock the reply cannot be sent, so the screen is
			// closed and destroyed before the reply arrives.
			synchronized (Cms.server()) { // the reply waits until the user has left
				screen.get().findViewById(R.id.send_login).performClick();
				ShadowDialog.getLatestDialog().cancel();
				screen.pause().stop().destroy();
			}
			// The success toast shows the reply was still processed after the screen was gone.
			Cms.until(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
			// A short pause lets any late work on a dead screen throw before the handler is
			// restored.
			Thread.sleep(300);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		}
		assertEquals(List.of(), crashes);
	}

	@Test
	public void registerCreatesTheMemberAndLogsIn() {
		LoginActivity login = Cms.start(LoginActivity.class, memberTab());
		login.findViewById(R.id.reg).performClick();
		RegisterActivity reg = Cms.start(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
		// nanoTime keeps the user name unique, since members stay on the server between tests.
		String name = "user" + System.nanoTime();
		type(reg, R.id.user_name, name);
		type(reg, R.id.user_password, "pw1");
		type(reg, R.id.user_conpassword, "pw1");
		type(reg, R.id.user_email, name + "@example.com");
		reg.findViewById(R.id.send_register).performClick();
		Cms.until(reg::isFinishing);

		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		long id = 0;
		synchronized (Cms.server()) {
			for (JsonElement m : Cms.server().data("members")) {
				if (name.equals(m.getAsJsonObject().get("userName").getAsString())) {
					id = m.getAsJsonObject().get("memberID").getAsLong();
				}
			}
		}
		// An ID above 1 is a new member, not the demo member.
		assertTrue(id > 1);
		assertEquals(id, new PrefUtil(reg).getLoginInfo().getMemberID());
		assertEquals(id, Cms.app().getUserid());
		// After registering, the tab bar shows the member tab.
		assertEquals("tab3", tabs.getTabHost().getCurrentTabTag());
	}

	@Test
	public void registerRefusesTakenNamesAndBadInput() {
		RegisterActivity reg = Cms.start(RegisterActivity.class, new Intent().putExtra("onSuccessActivity", "my"));
		type(reg, R.id.user_password, "pw1");
		type(reg, R.id.user_conpassword, "pw1");
		type(reg, R.id.user_email, "x" + System.nanoTime() + "@example.com");
		// Counted first, so the test can show the invalid attempts send no request.
		int sent = Cms.server().received("/client/member/regist.jsp").size();

		reg.findViewById(R.id.send_register).performClick();
		Cms.until(() -> true);
		assertEquals("还有未填项", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.user_name, "someone");
		type(reg, R.id.user_email, "not-an-email");
		reg.findViewById(R.id.send_register).performClick();
		Cms.until(() -> true);
		assertEquals("email格式不对", ShadowToast.getTextOfLatestToast());
		// The empty field and the bad email are refused on the device, before any registration
		// request.
		assertEquals(sent, Cms.server().received("/client/member/regist.jsp").size());

		type(reg, R.id.user_name, "demo");
		type(reg, R.id.user_email, "y" + System.nanoTime() + "@example.com");
		reg.findViewById(R.id.send_register).performClick();
		// The demo member's name is taken, so the server refuses it.
		Cms.until(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		type(reg, R.id.user_name, "u" + System.nanoTime());
		type(reg, R.id.user_email, "demo@example.com");
		reg.findViewById(R.id.send_register).performClick();
		// This email is already held by a member, so the server refuses it as well.
		Cms.until(() -> "邮箱已存在".equals(ShadowToast.getTextOfLatestToast()));
		// User id 0: no refused registration logged anyone in.
		assertEquals(0, Cms.app().getUserid());
	}
}
