/*
 * Tests the product module in its list, grid and listing screens, picking each screen's layout by
 * setting the app's style number just before starting it. Other test classes reuse the static
 * helpers. module builds the starting intent, rows reads each data row's texts between the headers
 * and footers, footer builds the last adapter view, and failedRefresh pulls to refresh while
 * offline. A footer appearing is what tests wait for before reading the first page.
 */
package com.valleren.enterclient1467.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.util.PushListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The product module (2704) in its three list screens, as MainActivity.ListMethod starts them. */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@Before
	public void enter() {
		Cms.enter();
	}

	/**
	 * Tests pass 3 as the position for products, 5 for photos and 0 for honours.
	 */
	static Intent module(long id, String name, int position) {
		return new Intent().putExtra("modularID", id).putExtra("ModName", name).putExtra("position", position);
	}

	/** The texts of each data row the list shows (headers and footers left out). */
	static List<List<String>> rows(ListView list) {
		List<List<String>> rows = new ArrayList<List<String>>();
		// Data rows run from the header count to count minus footer count: with 1 header, 20 rows
		// and 1 footer, i runs from 1 to 20.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// getView with a null convertView builds a fresh view, so reading texts does not reuse
			// the list's own children.
			rows.add(Cms.texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	@Test
	public void productListShowsTheModulePagesOnAndOpensDetail() {
		Cms.app().setStyleNo("4");
		ProductActivity a = Cms.start(ProductActivity.class, module(2704, "产品展示", 3));
		ListView list = a.findViewById(R.id.listview);
		Cms.until(() -> list.getFooterViewsCount() > 0);
		// The thirty products run from 130 down to 101, newest first, and twenty show at first.
		assertEquals(20, rows(list).size());
		assertEquals("平板电脑 130型", rows(list).get(0).get(0));

		footer(list).performClick(); // reveals the other ten
		assertEquals(30, rows(list).size());
		assertEquals("无线充电器 101型", rows(list).get(29).get(0));
		footer(list).performClick(); // asks for what is older than the oldest shown
		Cms.until(() -> footer(list).findViewById(R.id.seeMoreText).getVisibility() == View.GONE);
		List<Map<String, String>> asked = Cms.server().received("/client/product/productList.jsp");
		// The second footer click sends lastID 101, the oldest shown, and the count stays 30
		// because no newer rows are added.
		assertEquals("101", asked.get(asked.size() - 1).get("lastID"));
		assertEquals(30, rows(list).size());

		// Position header + 1 is the second product, 129.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailProductActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(129L, detail.getLongExtra("id", 0));
	}

	@Test
	public void productGridShowsTheModuleInRowsOfThreeRevealsTheRestAndOpensDetail() {
		Cms.app().setStyleNo("2");
		ProductGridActivity a = Cms.start(ProductGridActivity.class, module(2704, "产品展示", 3));
		ListView list = a.findViewById(R.id.listview);
		Cms.until(() -> list.getFooterViewsCount() > 0);
		// The grid puts three products in a row, so 30 products make 10 rows, and 4 of those show
		// at first.
		assertEquals(Arrays.asList("平板电脑 130型", "蓝牙耳机 129型", "智能手表 128型"), rows(list).get(0));
		assertEquals(4, rows(list).size());
		footer(list).performClick();
		footer(list).performClick();
		// Once all rows are shown, the footer is removed, not just hidden.
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(10, rows(list).size());
		// Row 9 ends with 101, the oldest, in its third cell.
		assertEquals("无线充电器 101型", rows(list).get(9).get(2));

		// layout2 is the middle cell; row 1 holds 127, 126 and 125, so it opens 126.
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.layout2).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailProductActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(126L, detail.getLongExtra("id", 0));
	}

	@Test
	public void listingShowsTheModuleAsksForOlderAndOpensDetail() {
		Cms.app().setStyleNo("35");
		ListingActivity a = Cms.start(ListingActivity.class, module(2704, "产品展示", 3).putExtra("saveid", "2704"));
		ListView list = a.findViewById(R.id.listview);
		Cms.until(() -> list.getFooterViewsCount() > 0);
		// A listing row shows the name, a price text and a label.
		assertEquals(Arrays.asList("平板电脑 130型", "0.0", "热销"), rows(list).get(0));
		// All thirty show at once here, so the first footer click already asks for products older
		// than 101.
		assertEquals(30, rows(list).size());
		footer(list).performClick();
		Cms.until(() -> footer(list).findViewById(R.id.seeMoreText).getVisibility() == View.GONE);
		List<Map<String, String>> asked = Cms.server().received("/client/product/productList.jsp");
		assertEquals("101", asked.get(asked.size() - 1).get("lastID"));
		assertEquals(30, rows(list).size());

		// Position header + 29 is the last row, product 101.
		list.performItemClick(null, list.getHeaderViewsCount() + 29, 0);
		assertEquals(101L, shadowOf(a).getNextStartedActivity().getLongExtra("id", 0));
	}

	@Test
	public void aFailedRefreshKeepsTheProductsShown() throws IOException {
		Cms.app().setStyleNo("4");
		// Each screen is started right after its style is set, giving one list screen and one grid
		// screen side by side.
		ListView list = Cms.start(ProductActivity.class, module(2704, "产品展示", 3)).findViewById(R.id.listview);
		Cms.app().setStyleNo("2");
		ListView grid = Cms.start(ProductGridActivity.class, module(2704, "产品展示", 3)).findViewById(R.id.listview);
		Cms.until(() -> list.getFooterViewsCount() > 0 && grid.getFooterViewsCount() > 0);
		failedRefresh(list);
		failedRefresh(grid);
		// The network-failure toast appears, and the next lines check that both screens keep their
		// first page.
		assertEquals("网络故障,请检查您的网络连接", ShadowToast.getTextOfLatestToast());
		assertEquals(20, rows(list).size());
		assertEquals(4, rows(grid).size());
	}

	/** Pulls the list down with the proxy pointed at a closed port and waits until the refresh has ended. */
	static void failedRefresh(ListView list) throws IOException {
		Cms.offline(() -> {
			// Scrolling to position 0 and idling lets the list settle at the top before the
			// touches begin.
			list.setSelection(0);
			shadowOf(Looper.getMainLooper()).idle();
			// The events go straight to onTouchEvent, with y rising from 0 to 9000 in steps of
			// 3000.
			list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			for (int y = 3000; y <= 9000; y += 3000) { // reaches the top, then pulls the header down
				list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
			}
			list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 9000, 0));
			assertEquals(2, ((PushListView) list).state); // refreshing
			// The test waits for state 3, which it takes as the refresh having ended.
			Cms.until(() -> ((PushListView) list).state == 3);
		});
	}

	static View footer(ListView list) {
		// The footer is the adapter's last position, so this is only the footer while one is
		// present; otherwise it is the last data row.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}
}
