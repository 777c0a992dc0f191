/*
 * Tests the category module 2705 against the Cms server. GoodsSortActivity lists categories: one
 * with a link opens WebViewActivity, one without children passes its category code on, and one
 * with children opens GoodsCataActivty, whose left list picks a category and whose right list
 * shows its sub-categories or products. GoodsArticleActivity lists one category's products three
 * to a row. tap is shared with GoodsGroupActivityTest; server data added with Cms.add is removed
 * after each test.
 */
package com.valleren.enterclient1467.activity;

import static com.valleren.enterclient1467.activity.ProductActivityTest.failedRefresh;
import static com.valleren.enterclient1467.activity.ProductActivityTest.footer;
import static com.valleren.enterclient1467.activity.ProductActivityTest.module;
import static com.valleren.enterclient1467.activity.ProductActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.util.PushListView;

import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;

/** The category module (2705): categories, sub-categories, a category's products, a linked category. */
@RunWith(RobolectricTestRunner.class)
public class GoodsSortActivityTest {

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@After
	public void removeAdded() {
		Cms.removeAdded();
	}

	@Before
	public void enter() {
		Cms.enter();
	}

	/**
	 * The position adds the header count, so row 0 is the first data row; getNextStartedActivity
	 * removes the intent it returns and gives null when the click started nothing.
	 */
	static Intent tap(Activity a, ListView list, int row) {
		list.performItemClick(null, list.getHeaderViewsCount() + row, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void categoriesOpenSubCategoriesProductsAndLinks() {
		GoodsSortActivity sort = Cms.start(GoodsSortActivity.class, module(2705, "产品分类", 4));
		ListView list = sort.findViewById(R.id.listview);
		Cms.until(() -> rows(list).size() == 3);
		assertEquals(List.of(List.of("在线商城"), List.of("家居用品"), List.of("数码产品")), rows(list));

		// Row 0 carries a link, so it opens the web view with that link as its url extra.
		Intent link = tap(sort, list, 0);
		assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("http://www.example.com/shop", link.getStringExtra("url"));
		// Row 1 has no children, so its tap passes its own category code.
		Intent leaf = tap(sort, list, 1);
		assertEquals("1002", leaf.getStringExtra("catacode"));

		// Row 2 has children and opens the two-list screen.
		GoodsCataActivty cata = Cms.start(GoodsCataActivty.class, tap(sort, list, 2));
		ListView right = cata.findViewById(R.id.right);
		Cms.until(() -> rows(right).size() == 2);
		assertEquals(List.of(List.of("手机"), List.of("相机")), rows(right));
		Intent child = tap(cata, right, 1);
		assertEquals("100102", child.getStringExtra("catacode"));

		GoodsArticleActivity goods = Cms.start(GoodsArticleActivity.class, child);
		ListView products = goods.findViewById(R.id.listview);
		Cms.until(() -> rows(products).size() == 2);
		assertEquals(List.of("智能手表 208型", "智能台灯 207型"), rows(products).get(0));
		// The second product row holds one product, 206, in its first slot.
		products.getAdapter().getView(products.getHeaderViewsCount() + 1, null, products)
				.findViewById(R.id.layout1).performClick();
		assertEquals(206L, shadowOf(goods).getNextStartedActivity().getLongExtra("id", 0));
	}

	@Test
	public void aCategoryWithoutChildrenListsItsProductsBesideTheOthers() {
		GoodsSortActivity sort = Cms.start(GoodsSortActivity.class, module(2705, "产品分类", 4));
		ListView list = sort.findViewById(R.id.listview);
		Cms.until(() -> rows(list).size() == 3);
		GoodsCataActivty cata = Cms.start(GoodsCataActivty.class, tap(sort, list, 2));
		ListView left = cata.findViewById(R.id.left);
		ListView right = cata.findViewById(R.id.right);
		Cms.until(() -> rows(right).size() == 2);

		// Position 1 of the left list is the category without children.
		left.performItemClick(left.getChildAt(1), 1, 0); // 家居用品
		Cms.until(() -> right.getCount() == 4); // the list is empty while it loads
		assertEquals(List.of("运动手环 212型"), rows(right).get(0));
		// A product row of a childless category passes that category's code, 1002.
		assertEquals("1002", tap(cata, right, 0).getStringExtra("catacode"));

		left.performItemClick(left.getChildAt(2), 2, 0); // 数码产品, with children
		// Cancelling the loading dialog right away checks that the right list was already cleared
		// when the switch began.
		ShadowDialog.getLatestDialog().cancel();
		assertEquals(0, right.getChildCount()); // no product row of 家居用品 is left to tap
		Cms.until(() -> right.getCount() == 2);
		assertEquals("100102", tap(cata, right, 1).getStringExtra("catacode"));
	}

	@Test
	public void productRowsShowOnlyTheirOwnProductsAndStayWhenARefreshFails() throws IOException {
		// The module ID is given as a string extra.
		Intent intent = new Intent().putExtra("ModName", "产品详情").putExtra("catacode", "100102")
				.putExtra("modularID", "2705");
		ListView first = Cms.start(GoodsArticleActivity.class, intent).findViewById(R.id.listview);
		// Two products make one full row and one row of one; the first screen's load also leaves a
		// saved copy.
		Cms.until(() -> rows(first).size() == 2); // and saved
		PushListView list = Cms.start(GoodsArticleActivity.class, intent).findViewById(R.id.listview);
		// The second screen is read without waiting, so its rows come from that saved copy.
		ListAdapter a = list.getAdapter();
		View two = a.getView(list.getHeaderViewsCount(), null, list);
		// Rebinding the one-product row into a view built for a full row must show only 206.
		assertEquals(List.of("移动电源 206型"), Cms.texts(a.getView(list.getHeaderViewsCount() + 1, two, list)));

		failedRefresh(list);
		// After a failed refresh both rows stay as they were.
		assertEquals(List.of(List.of("智能手表 208型", "智能台灯 207型"), List.of("移动电源 206型")), rows(list));
	}

	@Test
	public void aSecureLinkOpensAsItIs() {
		JsonObject c = new JsonObject();
		c.addProperty("ID", 1001);
		c.addProperty("modularID", 2705);
		c.addProperty("cataName", "安全商城");
		c.addProperty("url", "https://www.example.com/secure");
		Cms.add("categories", c);
		GoodsSortActivity sort = Cms.start(GoodsSortActivity.class, module(2705, "产品分类", 4));
		ListView list = sort.findViewById(R.id.listview);
		Cms.until(() -> rows(list).size() == 4);
		// Category 1001 has the highest ID and is listed first; its https link is passed on
		// unchanged.
		assertEquals("https://www.example.com/secure", tap(sort, list, 0).getStringExtra("url"));
	}

	@Test
	public void startedWithoutExtrasShowsItsBottomBar() {
		GoodsSortActivity sort = Cms.start(GoodsSortActivity.class, new Intent());
		PushListView list = sort.findViewById(R.id.listview);
		Cms.until(() -> list.state == 3);
		assertEquals(View.VISIBLE, sort.findViewById(R.id.bottombar).getVisibility());
	}

	@Test
	public void categoriesPageOnWithoutRepeats() {
		// Twenty categories with IDs 1001 to 1020 join the module's three, 23 in all.
		for (int id = 1001; id <= 1020; id++) {
			JsonObject c = new JsonObject();
			c.addProperty("ID", id);
			c.addProperty("modularID", 2705);
			c.addProperty("cataName", "分类" + id);
			c.addProperty("cataCode", "" + id);
			c.addProperty("url", "");
			Cms.add("categories", c);
		}
		GoodsSortActivity sort = Cms.start(GoodsSortActivity.class, module(2705, "产品分类", 4));
		ListView list = sort.findViewById(R.id.listview);
		Cms.until(() -> list.getFooterViewsCount() > 0);
		assertEquals(20, rows(list).size());
		footer(list).performClick(); // the next page: the three older ones
		Cms.until(() -> rows(list).size() == 23);
		// Rows 19 to 22 join the pages: 1001 ends the first page and the three original categories
		// follow it.
		assertEquals(List.of(List.of("分类1001"), List.of("在线商城"), List.of("家居用品"), List.of("数码产品")),
				rows(list).subList(19, 23));
		footer(list).performClick();
		Cms.until(() -> footer(list).findViewById(R.id.seeMoreText).getVisibility() == View.GONE);
		// The third request finds nothing older, so the footer hides and the count stays 23.
		assertEquals(23, rows(list).size());
	}
}
