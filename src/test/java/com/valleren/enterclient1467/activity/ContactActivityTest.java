/*
 * Fills and submits the booking and contact forms and reads the server's feedback list before and
 * after. Rejected input shows a toast and stores nothing; accepted input appends one record whose
 * fields are then checked. That record sits at the index equal to the count before, since earlier
 * submissions stay on the server. The class also starts the form screens without extras and uses
 * the dial bar of the goods group screen.
 */
package com.valleren.enterclient1467.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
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

/** The booking and contact forms reach the server's Feedback store; the dial bar calls or asks. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
	private Intent tabs;

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@Before
	public void enter() {
		tabs = Cms.enter();
	}

	/** Fills the form, submits it and returns the toast it shows (after the reply, if one is sent). */
	private static String submit(Activity form, String name, String email, String message) {
		((EditText) form.findViewById(R.id.contact_nameId)).setText(name);
		((EditText) form.findViewById(R.id.contact_emailId)).setText(email);
		((EditText) form.findViewById(R.id.contact_messageLeavedId)).setText(message);
		// Clearing the toasts first makes the wait below see only this click's toast.
		ShadowToast.reset();
		form.findViewById(R.id.contact_submitId).performClick();
		Cms.until(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The Feedback store's submissions. */
	private static JsonArray feedback() {
		// A deep copy taken under the same lock Cms.add uses, so later changes to the store do not
		// show in it.
		synchronized (Cms.server()) {
			return Cms.server().data("feedback").deepCopy();
		}
	}

	private static String field(JsonObject submission, String key) {
		return submission.get(key).getAsString();
	}

	@Test
	public void bookingChecksTheFormAndStoresIt() {
		BookingActivity booking = Cms.start(BookingActivity.class, Cms.home(tabs, 14));
		int before = feedback().size();

		// An empty email gives the missing-field message; an '@' with nothing after it gives the
		// format message.
		assertEquals("您还有未填项", submit(booking, "张三", "", "13800000000"));
		assertEquals("邮箱格式不对", submit(booking, "张三", "zhang@", "13800000000"));
		// Neither rejected submission reaches the store.
		assertEquals(before, feedback().size());

		// On the booking screen the third field holds the phone number, which is stored as tel,
		// with type "0".
		assertEquals("预约成功,等候通知。", submit(booking, "张三", "zhang.san@example.com", "13800000000"));
		JsonObject sent = feedback().get(before).getAsJsonObject();
		assertEquals("0", field(sent, "type"));
		assertEquals("1467", field(sent, "enterpriseID"));
		assertEquals("张三", field(sent, "name"));
		assertEquals("zhang.san@example.com", field(sent, "email"));
		assertEquals("13800000000", field(sent, "tel"));
		// A successful booking clears the name field.
		assertEquals("", ((EditText) booking.findViewById(R.id.contact_nameId)).getText().toString());
	}

	@Test
	public void contactTabChecksTheFormAndStoresIt() {
		ContactActivity contact = Cms.start(ContactActivity.class, Cms.tab(tabs, "tab5"));
		int before = feedback().size();

		// An email containing a space is rejected by the format check.
		assertEquals("邮箱格式不对", submit(contact, "李四", "li si@example.com", "请寄一份产品目录。"));
		assertEquals(before, feedback().size());

		assertEquals("留言成功", submit(contact, "李四", "lisi@example.com", "请寄一份产品目录。"));
		JsonObject sent = feedback().get(before).getAsJsonObject();
		// Contact messages are stored with type "1" and the message as content.
		assertEquals("1", field(sent, "type"));
		assertEquals("1467", field(sent, "enterpriseID"));
		assertEquals("李四", field(sent, "name"));
		assertEquals("lisi@example.com", field(sent, "email"));
		assertEquals("请寄一份产品目录。", field(sent, "content"));
	}

	@Test
	public void contactBookingAndAfterScreensStartWithoutExtras() {
		for (Class<? extends Activity> screen : List.of(ContactActivity.class, BookingActivity.class, AfterActivity.class)) {
			Activity a = Cms.start(screen, new Intent());
			// The class name is the assertion message, so a failure names the screen.
			assertEquals(screen.getName(), View.VISIBLE, a.findViewById(R.id.bottombar).getVisibility());
		}
	}

	@Test
	public void dialBarCallsAndAsks() {
		// Style "11" is set before the screen starts; with it the dial bar is visible.
		Cms.app().setStyleNo("11");
		GoodsGroupActivity groups = Cms.start(GoodsGroupActivity.class, new Intent().putExtra("modularID", 2704L)
				.putExtra("ModName", "产品展示").putExtra("position", 3));
		assertEquals(View.VISIBLE, groups.findViewById(R.id.dial).getVisibility());
		groups.findViewById(R.id.product_dial).performClick();
		// The call button starts ACTION_CALL with a tel: URI.
		Intent call = shadowOf(groups).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10086", call.getDataString());

		groups.findViewById(R.id.product_ask).performClick();
		Intent ask = shadowOf(groups).getNextStartedActivity();
		// The ask button's intent starts ContactActivity, whose first text is then its title 提问咨询.
		ContactActivity contact = Cms.start(ContactActivity.class, ask);
		assertEquals("提问咨询", Cms.texts(contact).get(0));
	}
}
