/*
 * Exercises the product group screens of module 2704 against the Cms server, using helpers shared
 * from ProductActivityTest and GoodsSortActivityTest: module builds the starting intent, rows
 * reads each list row's texts, footer returns the load-more footer, failedRefresh runs a refresh
 * that fails, and tap clicks a data row and returns the intent it started. The tests cover the
 * group list, one group's products paged twenty at a time, and the sub-head screen with one tab
 * per group whose products sit three to a row. Each test first enters the app, and server data
 * added with Cms.add is removed after it. LayoutTabHost replaces the tab host's shadow.
 */
package com.valleren.enterclient1467.activity;

import static com.valleren.enterclient1467.activity.GoodsSortActivityTest.tap;
import static com.valleren.enterclient1467.activity.ProductActivityTest.failedRefresh;
import static com.valleren.enterclient1467.activity.ProductActivityTest.footer;
import static com.valleren.enterclient1467.activity.ProductActivityTest.module;
import static com.valleren.enterclient1467.activity.ProductActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.LayoutTabHost;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.util.PushListView;

import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Product groups of module 2704 (61: 101-124, 62: 125-128, 63: 129-130); nothing starts these screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LayoutTabHost.class)
public class GoodsGroupActivityTest {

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

	@Test
	public void groupsOpenTheirProductsWhichPageOnAndOpenDetail() {
		GoodsGroupActivity groups = Cms.start(GoodsGroupActivity.class, module(2704, "产品分组", 3));
		ListView list = groups.findViewById(R.id.listview);
		Cms.until(() -> rows(list).size() == 3);
		assertEquals(List.of(List.of("配件"), List.of("办公设备"), List.of("热门推荐")), rows(list));

		// Row 2 is the third group, 61, whose products 101 to 124 make 24 rows of one.
		GoodsProductActivity products = Cms.start(GoodsProductActivity.class, tap(groups, list, 2));
		ListView items = products.findViewById(R.id.listview);
		Cms.until(() -> items.getFooterViewsCount() > 0);
		// The first page holds 20 of the 24, newest first, so 124 leads.
		assertEquals(20, rows(items).size());
		assertEquals("运动手环 124型", rows(items).get(0).get(0));
		footer(items).performClick(); // the other four
		// The footer hides once a page comes back empty; 20 + 4 = 24 rows then stay.
		footer(items).performClick(); // nothing older
		Cms.until(() -> footer(items).findViewById(R.id.seeMoreText).getVisibility() == View.GONE);
		assertEquals(24, rows(items).size());
		assertEquals("无线充电器 101型", rows(items).get(23).get(0));
		List<Map<String, String>> asked = Cms.server().received("/client/product/productList.jsp");
		// The last request asks for products below 101, the oldest one shown, which the server
		// answers with nothing.
		assertEquals("101", asked.get(asked.size() - 1).get("lastID")); // older than the oldest shown
		// Row 1 is the second newest product, 123.
		assertEquals(123L, tap(products, items, 1).getLongExtra("id", 0));
	}

	@Test
	public void groupProductsStayWhenARefreshFails() throws IOException {
		GoodsProductActivity products = Cms.start(GoodsProductActivity.class,
				new Intent().putExtra("ModName", "热门推荐").putExtra("id", "61"));
		PushListView items = products.findViewById(R.id.listview);
		Cms.until(() -> rows(items).size() == 20);
		// A failed refresh must keep the 20 rows already shown rather than empty the list.
		failedRefresh(items);
		assertEquals(20, rows(items).size());
		assertEquals("运动手环 124型", rows(items).get(0).get(0));
	}

	@Test
	public void subHeadShowsOneTabPerGroupWithItsProducts() throws IOException {
		ProductSubHeadListActivity head = Cms.start(ProductSubHeadListActivity.class, module(2704, "产品展示", 3));
		RadioButton second = head.findViewById(R.id.radio_2);
		// The radio buttons get their labels only once the groups have loaded.
		Cms.until(() -> second.getText().length() > 0);
		assertEquals("配件", ((RadioButton) head.findViewById(R.id.radio_1)).getText().toString());
		assertEquals("热门推荐", ((RadioButton) head.findViewById(R.id.radio_3)).getText().toString());
		TabHost tabs = head.getTabHost();

		second.setChecked(true);
		// Checking the radio switches the tab; its content intent is read from the tab spec and
		// launched by hand.
		Intent tab = shadowOf(((ShadowTabHost) Shadow.extract(tabs)).getCurrentTabSpec()).getContentAsIntent();
		DetailProductSubActivity sub = Cms.start(DetailProductSubActivity.class, tab);
		ListView list = sub.findViewById(R.id.listview);
		// Group 62 holds 125 to 128; three to a row gives two rows: 128, 127, 126 and then 125
		// alone.
		Cms.until(() -> rows(list).size() == 2);
		assertEquals(List.of("智能手表 128型", "智能台灯 127型", "移动电源 126型"), rows(list).get(0));
		// The first slot of the second row opens 125.
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.layout1).performClick();
		assertEquals(125L, shadowOf(sub).getNextStartedActivity().getLongExtra("id", 0));
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0); // beside the slots: the row's first
		assertEquals(125L, shadowOf(sub).getNextStartedActivity().getLongExtra("id", 0));
		// Rebinding the second row into a view built for a full row must show only that row's
		// single product, so recycled views keep no leftover slots.
		View full = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals(rows(list).get(1), Cms.texts(list.getAdapter().getView(list.getHeaderViewsCount() + 1, full, list)));

		failedRefresh(list);
		// A failed refresh keeps both rows.
		assertEquals(2, rows(list).size());
	}

	/** Adds products first..last to group 63 on the server, copies of product 129. */
	private static void addProducts(int first, int last) {
		for (int id = first; id <= last; id++) {
			// Index 28 of the server's products is copied; deepCopy leaves the stored product
			// unchanged while the copy gets its own ID and name.
			JsonObject p = Cms.server().data("products").get(28).getAsJsonObject().deepCopy();
			p.addProperty("productID", id);
			p.addProperty("name", "新品 " + id);
			Cms.add("products", p);
		}
	}

	@Test
	public void subHeadTabOfALargeGroupPagesByRowsAndAsksForOlderProducts() {
		// 60 new products plus 129 and 130 make 62; at three per row that is 20 full rows and one
		// of two, 21 rows.
		addProducts(2001, 2060); // group 63 now holds 62: 21 rows of three
		ProductSubHeadListActivity head = Cms.start(ProductSubHeadListActivity.class, module(2704, "产品展示", 3));
		RadioButton first = head.findViewById(R.id.radio_1);
		Cms.until(() -> first.getText().length() > 0); // 配件, group 63, the tab shown first
		TabHost tabs = head.getTabHost();
		Intent tab = shadowOf(((ShadowTabHost) Shadow.extract(tabs)).getCurrentTabSpec()).getContentAsIntent();
		ListView list = Cms.start(DetailProductSubActivity.class, tab).findViewById(R.id.listview);
		Cms.until(() -> list.getFooterViewsCount() > 0);
		// The first page shows 20 rows, the 60 new products from 2060 down to 2001.
		assertEquals(20, rows(list).size());
		// IDs 51 to 53 sort below every product shown, so only a request for older products can
		// bring them.
		addProducts(51, 53); // older than any shown
		footer(list).performClick();
		// The 21st row appears without any wait, so it comes from products the screen already
		// held, with 129 in its second slot.
		assertEquals(21, rows(list).size());
		assertEquals(List.of("蓝牙耳机 129型"), rows(list).get(20).subList(1, 2));
		footer(list).performClick();
		// The second click must fetch from the server, hence the wait for row 22.
		Cms.until(() -> rows(list).size() == 22);
		assertEquals(List.of("新品 52", "新品 51"), rows(list).get(21));
	}

	@Test
	public void groupsPageOnWithoutRepeats() {
		// Twenty groups with IDs 1001 to 1020 join the module's three, 23 in all.
		for (int id = 1001; id <= 1020; id++) {
			JsonObject g = new JsonObject();
			g.addProperty("ID", id);
			g.addProperty("modularID", 2704);
			g.addProperty("groupName", "分组" + id);
			Cms.add("productGroups", g);
		}
		GoodsGroupActivity groups = Cms.start(GoodsGroupActivity.class, module(2704, "产品分组", 3));
		ListView list = groups.findViewById(R.id.listview);
		Cms.until(() -> list.getFooterViewsCount() > 0);
		// Groups are listed by descending ID, so 1020 leads the first page of 20.
		assertEquals(List.of("分组1020"), rows(list).get(0));
		assertEquals(20, rows(list).size());
		footer(list).performClick(); // the other three
		footer(list).performClick(); // asks for older ones: none
		Cms.until(() -> footer(list).findViewById(R.id.seeMoreText).getVisibility() == View.GONE);
		// 20 + 3 = 23 rows shows the pages neither overlap nor repeat a group.
		assertEquals(23, rows(list).size());
		assertEquals(List.of("热门推荐"), rows(list).get(22));
	}
}
