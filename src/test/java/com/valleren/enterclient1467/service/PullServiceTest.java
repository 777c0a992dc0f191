/*
 * Follows pushed messages from the first poll to the alarm-driven one. The PullService intent the
 * app queued at Cms.enter() is run through Robolectric, and the test waits until the store and the
 * app's unread count reach the expected number. The server's record of getMessages.jsp requests
 * shows what each poll asked for. The notification's intent must open the messages tab, and firing
 * the next scheduled alarm must start a poll asking only for newer messages; messages added to the
 * server are removed after each test.
 */
package com.valleren.enterclient1467.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.activity.MainTabHost;
import com.valleren.enterclient1467.activity.MessageActivity;
import com.valleren.enterclient1467.db.MessageManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Pushed messages: PullService as EntranceActivity and then the alarm start it. */
@RunWith(RobolectricTestRunner.class)
public class PullServiceTest {
	private static final String PATH = "/client/member/getMessages.jsp";

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@After
	public void removeAdded() {
		Cms.removeAdded();
	}

	/**
	 * The tab host's last text is where the unread count is compared.
	 */
	private static List<String> last(List<String> texts) {
		return texts.subList(texts.size() - 1, texts.size());
	}

	/** Runs the service from the intent the app started it with, until it has polled and stored. */
	private static void poll(Intent started, MessageManager store, int stored) {
		Robolectric.buildService(PullService.class, started).create().startCommand(0, 1);
		// The poll completes off the test thread, so Cms.until waits instead of asserting at once.
		Cms.until(() -> store.getMessageSum() == stored && Cms.app().getMessageCount() == stored);
	}

	@Test
	public void storesNewMessagesRaisesBadgeNotifiesAndPollsOnlyNewerOnAlarm() throws Exception {
		Intent tabsIntent = Cms.enter();
		Context app = Cms.app();
		Intent service = shadowOf(Cms.app()).getNextStartedService();
		while (!PullService.class.getName().equals(service.getComponent().getClassName())) {
			service = shadowOf(Cms.app()).getNextStartedService();
		}
		MainTabHost tabs = Cms.start(MainTabHost.class, tabsIntent);
		MessageManager store = new MessageManager(app);
		int before = Cms.server().received(PATH).size();

		poll(service, store, 1);
		// Index before is the first request this test caused, since before counted all earlier
		// ones.
		Map<String, String> asked = Cms.server().received(PATH).get(before);
		assertEquals("0", asked.get("maxId"));
		assertEquals("", asked.get("zonename"));
		assertEquals("1467", asked.get("enterpriseID"));
		// Only the message for every zone: the stand-in location has no address.
		assertEquals("欢迎使用瓦勒伦科技客户端！", store.getMessages().get(0).getContent());
		assertEquals(List.of("1"), last(Cms.texts(tabs)));

		// Two minutes on, the fallback for a location with no address asks again off the main
		// thread: a server slow to answer does not hold the main thread up.
		long start = System.nanoTime();
		// Holding the server's lock keeps it from answering, so a poll made on the main thread
		// would stall idleFor; finishing within 10 s shows the request was made elsewhere.
		synchronized (Cms.server()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		}
		assertTrue(Duration.ofNanos(System.nanoTime() - start).getSeconds() < 10);
		// Once the lock is released the held request is answered, giving two polls in all since
		// before.
		Cms.until(() -> Cms.server().received(PATH).size() == before + 2);

		// The notification opens the tabs on the messages tab (type 19 is tab2).
		Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(0);
		// getSavedIntent returns the intent the PendingIntent was built with, so its extras can be
		// read without sending it.
		Intent open = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals("tab2", open.getStringExtra("checkTabhost"));
		TabHost host = Cms.start(MainTabHost.class, open).getTabHost();
		TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(host)).getCurrentTabSpec();
		assertEquals(MessageActivity.class.getName(),
				shadowOf(spec).getContentAsIntent().getComponent().getClassName());

		// An hour later the alarm (AlarmServiceReceiver) starts the service again: it asks only for
		// what is newer than message 1.
		JsonObject newer = new JsonObject();
		newer.addProperty("ID", 4);
		newer.addProperty("enterpriseID", 1467);
		newer.addProperty("content", "新消息四");
		newer.addProperty("zone", "");
		// Cms.add puts it into the server's messages; removeAdded takes it out after the test so
		// later tests see the original content.
		Cms.add("messages", newer);
		// Sending the next scheduled alarm's PendingIntent and idling the looper delivers it, and
		// the service start it causes is read next.
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm()
				.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent again = shadowOf(Cms.app()).getNextStartedService();
		assertEquals(PullService.class.getName(), again.getComponent().getClassName());
		poll(again, store, 2);
		List<Map<String, String>> polls = Cms.server().received(PATH);
		// The last request asks with maxId 1, the highest ID stored so far, and the new message
		// comes first in getMessages().
		assertEquals("1", polls.get(polls.size() - 1).get("maxId"));
		assertEquals("新消息四", store.getMessages().get(0).getContent());
		assertEquals(List.of("2"), last(Cms.texts(tabs)));
	}
}
