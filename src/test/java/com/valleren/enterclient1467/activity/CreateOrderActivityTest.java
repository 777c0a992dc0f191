/*
 * Drives one order end to end against the Cms test server. A product detail screen for product 104
 * hands its order intent to CreateOrderActivity, the form is filled and committed, and the test
 * then reads the server's stored orders and addresses and opens the order list screens. The server
 * is started once per class, and each test logs in the demo member and enters the app before
 * ordering. The address is saved by its own request after the order, so each test counts requests
 * to CREATE_ADDRESS before ordering and compares the count afterwards.
 */
package com.valleren.enterclient1467.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** An order made from a product's detail screen (demo, member 1, logged in), then the order lists. */
@RunWith(RobolectricTestRunner.class)
public class CreateOrderActivityTest {
	/**
	 * Path under which the server records address-saving requests; the number of received requests
	 * on it tells whether a new address was sent.
	 */
	private static final String CREATE_ADDRESS = "/client/member/createAddress.jsp";

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@Before
	public void login() {
		// Logging in first matters: for a visitor the detail's order button starts LoginActivity
		// instead of the order form.
		Cms.loginDemo();
		Cms.enter();
	}

	/** Opens product 104 (299.0) as a product list does, taps its order button and fills the form. */
	private CreateOrderActivity order(String address, String number) {
		DetailProductActivity d = Cms.start(DetailProductActivity.class, new Intent()
				.putExtra("ModName", "产品").putExtra("Type", "product").putExtra("id", 104L));
		TextView name = d.findViewById(R.id.interviewDetails_BigTextId);
		// A non-empty name shows the product detail has loaded before its order button is tapped.
		Cms.until(() -> name.getText().length() > 0);
		d.findViewById(R.id.order_button).performClick();
		// The started intent is captured rather than followed, so the test can check its target
		// and then launch it through Cms.start.
		Intent form = shadowOf(d).getNextStartedActivity();
		assertEquals(CreateOrderActivity.class.getName(), form.getComponent().getClassName());
		CreateOrderActivity c = Cms.start(CreateOrderActivity.class, form);
		AutoCompleteTextView field = c.findViewById(R.id.address);
		// The address field's adapter appears once the member's listed addresses have loaded,
		// which the no-resave test depends on.
		Cms.until(() -> field.getAdapter() != null);
		((EditText) c.findViewById(R.id.linkman)).setText("王五");
		((EditText) c.findViewById(R.id.telephone)).setText("13700000000");
		field.setText(address);
		((EditText) c.findViewById(R.id.postcode)).setText("510000");
		((EditText) c.findViewById(R.id.number)).setText(number);
		c.findViewById(R.id.commit_order).performClick();
		// The form finishes itself on success, so waiting for isFinishing makes the toast check
		// see this order's reply.
		Cms.until(c::isFinishing);
		assertEquals("订单创建成功", ShadowToast.getTextOfLatestToast());
		return c;
	}

	/**
	 * Returns the entry with the largest ID in the named server list, or null if the list is
	 * empty; IDs 3, 9, 5 give the entry with 9. Holding the server's lock keeps its handlers from
	 * changing the list mid-scan.
	 */
	private static JsonObject newest(String list) {
		synchronized (Cms.server()) {
			JsonObject last = null;
			for (JsonElement e : Cms.server().data(list)) {
				if (last == null || e.getAsJsonObject().get("ID").getAsLong() > last.get("ID").getAsLong()) {
					last = e.getAsJsonObject();
				}
			}
			return last;
		}
	}

	/**
	 * Opens the order list filtered by the given orderType extra, waits until its list has an
	 * adapter and returns every text on the screen.
	 */
	private static List<String> orders(String orderType) {
		Activity a = Cms.start(MyOrderActivity.class, new Intent().putExtra("orderType", orderType));
		Cms.until(() -> ((ListView) a.findViewById(R.id.listview)).getAdapter() != null);
		return Cms.texts(a);
	}

	@Test
	public void orderIsCreatedWithItsAddressAndListed() {
		int saved = Cms.server().received(CREATE_ADDRESS).size();
		order("广州市天河区体育西路5号", "2");
		// The address request follows the order, so the test waits for it before reading the
		// stored addresses.
		Cms.until(() -> Cms.server().received(CREATE_ADDRESS).size() > saved);

		JsonObject o = newest("orders");
		assertEquals(1, o.get("memberID").getAsLong());
		assertEquals(104, o.get("productID").getAsLong());
		assertEquals(2, o.get("goodsNumber").getAsInt());
		// Two units at 299.0 give 2 × 299.0 = 598.0.
		assertEquals(598.0, o.get("totalPrice").getAsDouble(), 0);
		assertEquals("王五", o.get("linkMan").getAsString());
		JsonObject a = newest("addresses");
		assertEquals("广州市天河区体育西路5号", a.get("address").getAsString());
		assertEquals(1, a.get("memberID").getAsLong());

		String num = o.get("orderNum").getAsString();
		List<String> notPay = orders("notPay");
		// The list's own texts are the failure message, so a miss shows what the screen held.
		assertTrue(notPay.toString(), notPay.containsAll(List.of("未付款订单", num, "等待支付", "智能手表 104型", "￥598.0")));
		List<String> all = orders("all");
		assertTrue(all.toString(), all.containsAll(List.of("我的订单", num, "等待支付")));
	}

	@Test
	public void aListedAddressIsNotSavedAgain() throws InterruptedException {
		int saved = Cms.server().received(CREATE_ADDRESS).size();
		order("北京市海淀区中关村大街1号", "1");
		// No event marks the absence of a request, so a fixed pause covers the time in which the
		// unwanted address request would arrive.
		Thread.sleep(500); // the worker would post createAddress right after the order
		assertEquals(299.0, newest("orders").get("totalPrice").getAsDouble(), 0);
		// An unchanged count shows an address already in the list is not sent again.
		assertEquals(saved, Cms.server().received(CREATE_ADDRESS).size());
	}
}
