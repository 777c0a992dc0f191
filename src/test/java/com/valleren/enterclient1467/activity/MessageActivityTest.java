/*
 * Drives the message tab end to end. Messages are stored through MessageManager with an unread
 * count set on the app, and MessageActivity opens from the tab's intent. A tap opens
 * MessageDetailActivity, and long presses delete through a dialog. After each step, four things
 * must agree: the list, the store's sums, the app's message count and the badge text on the tab
 * host.
 */
package com.valleren.enterclient1467.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TabHost;

import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.db.MessageManager;
import com.valleren.enterclient1467.model.Message;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.time.Duration;
import java.util.List;

/** The messages tab: MessageActivity's list, MessageDetailActivity, and deleting after the dialog. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	/**
	 * The first five texts of the tab host are taken as fixed tab content; anything after them is
	 * the badge. No badge gives an empty list.
	 */
	private static List<String> badge(MainTabHost tabs) {
		List<String> texts = Cms.texts(tabs);
		return texts.subList(5, texts.size());
	}

	/** A finger held on row n of the list past the long-press timeout, then lifted. */
	private static void longPress(ListView list, int n) {
		View row = list.getChildAt(n);
		// Centre of the row in the list's own coordinates, where the touch events are aimed.
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling past the tap timeout plus the long-press timeout, with 100 ms to spare, lets the
		// list's posted long-press check fire while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
				ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		// The same downTime t ties the lift to the press. The current uptime is its event time.
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// Runs whatever the lift posted, before the test looks for a dialog or a started activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsNewestFirstOpensAndMarksReadDeletesAfterDialog() throws Exception {
		MainTabHost tabs = Cms.start(MainTabHost.class, Cms.enter());
		// Two pushed messages stored and counted as PullService does.
		MessageManager store = new MessageManager(Cms.app());
		store.insertMessage(new Message(new JSONObject().put("ID", 1).put("content", "旧消息")));
		store.insertMessage(new Message(new JSONObject().put("ID", 2).put("content", "新消息")));
		Cms.app().setMessageCount(2);
		tabs.findViewById(R.id.radio_button2).performClick();
		TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(tabs.getTabHost())).getCurrentTabSpec();
		MessageActivity messages = Cms.start(MessageActivity.class, shadowOf(spec).getContentAsIntent());
		ListView list = (ListView) messages.findViewById(R.id.listview);
		// Waits for three list children: the two messages and one further child.
		Cms.until(() -> list.getChildCount() == 3);
		assertEquals("消息中心", Cms.texts(messages).get(0));
		// The newer message must come before the older one.
		assertTrue(Cms.texts(messages).toString(), Cms.texts(list).indexOf("新消息") < Cms.texts(list).indexOf("旧消息"));

		// A tap opens the whole text and marks it read: the count falls, the badge follows.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent detail = shadowOf(messages).getNextStartedActivity();
		MessageDetailActivity shown = Cms.start(MessageDetailActivity.class, detail);
		assertTrue(Cms.texts(shown).contains("新消息"));
		Cms.until(() -> Cms.app().getMessageCount() == 1);
		assertEquals(1, store.getUnReadSum());
		assertEquals(List.of("1"), badge(tabs));

		// A long press asks first; 确定 deletes the (unread) old message.
		longPress(list, 2);
		assertNull(shadowOf(messages).getNextStartedActivity()); // the press opens no message
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The adapter drops from three entries to two once the old message is gone.
		Cms.until(() -> list.getAdapter().getCount() == 2);
		assertEquals(1, store.getMessageSum());
		assertEquals("新消息", store.getMessages().get(0).getContent());
		// The deleted message was still unread, so the count falls to 0 and the badge disappears.
		assertEquals(0, Cms.app().getMessageCount());
		assertEquals(List.of(), badge(tabs));

		// Deleting the last (read) message empties the list.
		longPress(list, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Cms.until(() -> list.getAdapter().getCount() == 1);
		assertEquals(0, store.getMessageSum());
	}
}
