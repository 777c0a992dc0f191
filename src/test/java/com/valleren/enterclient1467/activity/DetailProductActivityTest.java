/*
 * Checks the product detail screen against the Cms server: the texts it shows, the browse history
 * kept by the application, and the favourite and order buttons for logged-in and logged-out
 * members. Each test enters the app and then sets style number 4, under which the favourite button
 * is shown. open() launches the detail as the product lists do and waits until it has loaded;
 * history() reads the application's scan list as product IDs.
 */
package com.valleren.enterclient1467.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.model.Product;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The product detail as the product lists open it (style 4: favourite button shown). */
@RunWith(RobolectricTestRunner.class)
public class DetailProductActivityTest {

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@Before
	public void enter() {
		Cms.enter();
		// Set after enter, because entering loads the site settings and would replace the style.
		Cms.app().setStyleNo("4");
	}

	/**
	 * Waits for the product name to appear, so callers get a detail that has finished loading.
	 */
	static DetailProductActivity open(long id) {
		DetailProductActivity a = Cms.start(DetailProductActivity.class, new Intent()
				.putExtra("ModName", "产品展示").putExtra("Type", "product").putExtra("id", id));
		TextView name = a.findViewById(R.id.interviewDetails_BigTextId);
		Cms.until(() -> name.length() > 0);
		return a;
	}

	/**
	 * Product IDs in the order the application keeps its scans; the test expects the most recently
	 * opened product first.
	 */
	static List<Long> history() {
		List<Long> ids = new ArrayList<Long>();
		for (Product p : Cms.app().getScans()) {
			ids.add(p.getProductID());
		}
		return ids;
	}

	@Test
	public void showsTheProductAndKeepsItFirstInTheHistoryAcrossARestart() {
		DetailProductActivity a = open(128);
		assertTrue(Cms.texts(a).containsAll(List.of("智能手表 128型", "智能手表，型号128，品质可靠，售后无忧。", "价格：", "499.0 元")));
		DetailProductActivity free = open(130); // price 0 hides the price
		assertEquals(View.GONE, free.findViewById(R.id.goodsprice).getVisibility());
		// Reopening 128 moves it back to the front without adding it twice, so the history reads
		// 128 then 130.
		open(128);
		assertEquals(List.of(128L, 130L), history());

		// Clearing the scans in memory before onCreate shows the history comes back from stored
		// data, not from what was held in memory.
		Cms.app().setScans(null);
		Cms.app().onCreate(); // a restart reads the history back
		assertEquals(List.of(128L, 130L), history());
	}

	@Test
	public void loggedInFavouriteReachesTheServer() {
		Cms.loginDemo();
		DetailProductActivity a = open(129);

		a.findViewById(R.id.cloud_top_right_botton1).performClick();
		Cms.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		boolean held = false;
		// held is OR-ed over every collection, so any one matching member-and-product row makes it
		// true.
		for (JsonElement c : Cms.server().data("collections")) {
			held |= c.getAsJsonObject().get("memberID").getAsLong() == 1
					&& c.getAsJsonObject().get("productID").getAsLong() == 129;
		}
		assertTrue(held);
	}

	@Test
	public void loggedOutFavouriteAndOrderOpenLogin() {
		// No login in this test, so the member is a visitor.
		DetailProductActivity a = open(129);
		a.findViewById(R.id.cloud_top_right_botton1).performClick();
		// getNextStartedActivity also removes the intent, so the next check sees only what the
		// order button started.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.order_button).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
