/*
 * Drives the member centre tab as the logged-in demo member and checks where each of its rows
 * leads, then logout. memberTab logs in, starts MainTabHost, switches to the third tab and starts
 * PersonActivity from that tab's content intent, so every test begins on the centre. row taps one
 * row and reads the intent it started, and loaded waits until a screen's list has an adapter. add
 * and holds edit and read the server's row arrays while locked on Cms.server(). deleteRow takes
 * that same lock around the confirm click, so the test can count the list before the reply is
 * handled.
 */
package com.valleren.enterclient1467.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.util.PrefUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The member centre (demo, member 1, logged in) and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest {
	/**
	 * Kept so the logout test can check which tab the host shows after the centre closes.
	 */
	private MainTabHost tabs;
	private PersonActivity person;

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@Before
	public void memberTab() {
		Cms.loginDemo();
		// Logging in first means the centre is built for a member, and Cms.enter() supplies the
		// intent MainTabHost starts with.
		tabs = Cms.start(MainTabHost.class, Cms.enter());
		tabs.findViewById(R.id.radio_button3).performClick();
		// The shadow of the tab host exposes the current tab spec; its content intent is what the
		// member tab launches, and starting it with Cms.start gives the test its own
		// PersonActivity.
		ShadowTabHost host = Shadow.extract(tabs.getTabHost());
		person = Cms.start(PersonActivity.class, shadowOf(host.getCurrentTabSpec()).getContentAsIntent());
	}

	/** Taps row n (1 = first under the header) of the member centre; the intent it starts. */
	private Intent row(int n) {
		ListView list = person.findViewById(R.id.listview);
		// Only the position matters to this click: the view is null and the id is 0.
		list.performItemClick(null, n, 0);
		// getNextStartedActivity removes the intent it returns, so each call to row sees only what
		// its own tap started.
		return shadowOf(person).getNextStartedActivity();
	}

	/**
	 * Tests read the list only after this wait, so they never see a screen whose adapter is not
	 * yet set.
	 */
	private static <T extends Activity> T loaded(Class<T> cls, Intent intent, int list) {
		T a = Cms.start(cls, intent);
		Cms.until(() -> ((ListView) a.findViewById(list)).getAdapter() != null);
		return a;
	}

	/** Adds a row for member 1 to the server's list (newest id) and returns it. */
	private static JsonObject add(String list, String key, Object value) {
		// Holding the lock while scanning and appending keeps other code that locks the server
		// object from seeing a half-updated array.
		synchronized (Cms.server()) {
			JsonArray rows = Cms.server().data(list);
			// The new id is one above the largest present: with ids 3 and 7 it gets 8, and on an
			// empty list it gets 1.
			long id = 0;
			for (JsonElement e : rows) {
				id = Math.max(id, e.getAsJsonObject().get("ID").getAsLong());
			}
			JsonObject o = new JsonObject();
			o.addProperty("ID", id + 1);
			o.addProperty("memberID", 1);
			// The value is stored as a string, so add("collections", "productID", 110) stores
			// "110".
			o.addProperty(key, value.toString());
			rows.add(o);
			return o;
		}
	}

	/**
	 * True if any row of the named list still has this ID; used after a delete to check the server
	 * dropped the row.
	 */
	private static boolean holds(String list, long id) {
		synchronized (Cms.server()) {
			for (JsonElement e : Cms.server().data(list)) {
				if (e.getAsJsonObject().get("ID").getAsLong() == id) {
					return true;
				}
			}
			return false;
		}
	}

	/** Confirms the delete of a row; the rows the list's adapter holds when the reply reaches the main thread. */
	private static int deleteRow(ListView list, int position, Handler handler) throws InterruptedException {
		// Calling the long-click listener directly opens the confirm dialog that the next lines
		// read.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
		synchronized (Cms.server()) { // the reply waits until the button's listener has started the delete
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling while still locked runs what the button posted, but the reply cannot come in
			// yet.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Polls for up to 15 seconds until message 1001 is queued on the handler. The message is
		// not run, so the adapter still holds the old rows.
		long end = System.currentTimeMillis() + 15000;
		while (!handler.hasMessages(1001)) {
			assertTrue("no reply", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		// The main looper is not idled here, so the count is taken before the queued message
		// changes the rows.
		return list.getAdapter().getCount();
	}

	@Test
	public void memberCentreShowsTheNameOpensItsRowsAndLogsOut() {
		List<String> texts = Cms.texts(person);
		// Passing texts.toString() as the message makes a failed check print every text found.
		assertTrue(texts.toString(), texts.containsAll(List.of("会员中心", "demo", "待付款订单", "我的订单", "消息中心")));
		// Rows 1 and 2 both open MyOrderActivity and differ only in the orderType extra.
		Intent notPay = row(1);
		assertEquals(MyOrderActivity.class.getName(), notPay.getComponent().getClassName());
		assertEquals("notPay", notPay.getStringExtra("orderType"));
		assertEquals("all", row(2).getStringExtra("orderType"));
		assertEquals(MsgActivity.class.getName(), row(3).getComponent().getClassName());
		assertEquals(CollectActivity.class.getName(), row(4).getComponent().getClassName());
		assertEquals(ScanHistoryActivity.class.getName(), row(5).getComponent().getClassName());
		assertEquals(AddressActivity.class.getName(), row(6).getComponent().getClassName());

		person.findViewById(R.id.cloud_top_right_botton1).performClick();
		Cms.until(() -> true);
		assertEquals(MainTabHost.class.getName(), shadowOf(person).getNextStartedActivity().getComponent().getClassName());
		// A memberID of 0 in the saved login info is what the test takes as logged out.
		assertEquals(0, new PrefUtil(person).getLoginInfo().getMemberID());
		// Logout also returns the tab host to its first tab.
		assertEquals("tab0", tabs.getTabHost().getCurrentTabTag());
		assertTrue(person.isFinishing());
	}

	@Test
	public void addressesAreListedAndDeleted() throws InterruptedException {
		JsonObject added = add("addresses", "address", "测试路9号");
		AddressActivity a = loaded(AddressActivity.class, row(6), R.id.myaddress);
		List<String> texts = Cms.texts(a);
		assertTrue(texts.toString(), texts.containsAll(List.of("测试路9号", "北京市海淀区中关村大街1号", "张三", "13800000000")));

		ListView list = a.findViewById(R.id.myaddress);
		int before = list.getCount();
		// The count is unchanged because the reply has reached the handler but has not yet been
		// handled.
		assertEquals(before, deleteRow(list, 0, a.handler)); // rows change on the main thread only
		Cms.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Once the handler has run, one row is gone. The next lines check that the added address
		// left both the screen and the server.
		assertEquals(before - 1, list.getCount());
		assertFalse(Cms.texts(a).contains("测试路9号"));
		assertFalse(holds("addresses", added.get("ID").getAsLong()));
	}

	@Test
	public void favouritesAreListedOpenTheirProductAndAreDeleted() throws InterruptedException {
		// A favourite for product 110 gives the list a known row 0 to open and then delete.
		JsonObject added = add("collections", "productID", 110);
		CollectActivity c = loaded(CollectActivity.class, row(4), R.id.mylistview);
		List<String> texts = Cms.texts(c);
		assertTrue(texts.toString(), texts.containsAll(List.of("移动电源 110型", "智能台灯 103型")));

		ListView list = c.findViewById(R.id.mylistview);
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(c).getNextStartedActivity();
		assertEquals(DetailProductActivity.class.getName(), detail.getComponent().getClassName());
		// Row 0 is the added favourite, which is why its detail intent carries id 110.
		assertEquals(110, detail.getLongExtra("id", 0));

		int before = list.getCount();
		assertEquals(before, deleteRow(list, 0, c.handler));
		Cms.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before - 1, list.getCount());
		assertFalse(Cms.texts(c).contains("移动电源 110型"));
		assertFalse(holds("collections", added.get("ID").getAsLong()));
	}

	@Test
	public void browseHistoryListsTheProductsSeen() {
		// The test relies on opening a product's detail to record it in the browsing history that
		// the next screen lists.
		DetailProductActivity d = Cms.start(DetailProductActivity.class, new Intent()
				.putExtra("ModName", "产品").putExtra("Type", "product").putExtra("id", 107L));
		TextView name = d.findViewById(R.id.interviewDetails_BigTextId);
		// Waiting for the title to fill keeps the history read from racing the detail load.
		Cms.until(() -> name.getText().length() > 0);
		ScanHistoryActivity s = loaded(ScanHistoryActivity.class, row(5), R.id.mylistview);
		assertTrue(Cms.texts(s).toString(), Cms.texts(s).contains("智能音箱 107型"));
	}

	@Test
	public void messagesOfTheMemberAreListed() {
		// Nothing is added here; the messages checked are rows the server already holds for member
		// 1.
		MsgActivity m = loaded(MsgActivity.class, row(3), R.id.mylistview);
		List<String> texts = Cms.texts(m);
		assertTrue(texts.toString(), texts.containsAll(List.of("消息中心", "您的订单已发货，请注意查收。", "您有一个待付款订单。")));
	}
}
