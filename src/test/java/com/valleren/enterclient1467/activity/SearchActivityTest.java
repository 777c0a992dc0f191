/*
 * Searches products and news from the home screen in style 3, then again from each result screen's
 * own search bar. search fills the home bar, clicks its button, checks that the started intent
 * carries the keyword, and then starts that screen. searchAgain edits the bar inside the result
 * list and waits for the list to get a new adapter. Counts such as 2 + 20 + 1 are two header rows,
 * the results and one see-more footer. Requests are checked through the paths the test server
 * records.
 */
package com.valleren.enterclient1467.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	/**
	 * Tests that change the style rebuild this field, because search reads its bar from this
	 * screen.
	 */
	private MainActivity home;

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@Before
	public void enter() {
		Cms.enter();
		Cms.app().setStyleNo("3");
		// showBottom is passed as the string "false", not a boolean.
		home = Cms.start(MainActivity.class, new Intent().putExtra("showBottom", "false"));
	}

	/** Types the keyword into the home screen's search bar and starts the screen its button opens. */
	private <T extends Activity> T search(Class<T> cls, String keyword) {
		((TextView) home.findViewById(R.id.search_content)).setText(keyword);
		home.findViewById(R.id.mysearch).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		assertEquals(keyword, intent.getStringExtra("content"));
		return Cms.start(cls, intent);
	}

	/** Searches again from the screen's own search bar and waits for the new result list. */
	private static void searchAgain(Activity a, String keyword) {
		ListView list = a.findViewById(R.id.listview);
		ListAdapter old = list.getAdapter();
		((TextView) list.findViewById(R.id.search_content)).setText(keyword);
		list.findViewById(R.id.top_search).performClick();
		// The wait ends when the list holds an adapter object other than the one saved before the
		// click.
		Cms.until(() -> list.getAdapter() != old);
	}

	private static void seeMore(ListView list) {
		// The see-more footer is the last position, and clicking the view built for it asks for
		// more.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
	}

	@Test
	public void productSearchListsWhatTheServerFindsShowsMoreOpensARowAndSearchesAgain() {
		SearchActivity a = search(SearchActivity.class, "型");
		ListView list = a.findViewById(R.id.listview);
		Cms.until(() -> list.getAdapter() != null);
		// This count is two header rows, 20 products and the see-more footer.
		assertEquals(2 + 20 + 1, list.getCount());
		List<String> texts = Cms.texts(a);
		assertTrue(texts.toString(), texts.containsAll(List.of("运动手环 212型", "智能音箱 211型")));
		// Position 2 is the first result after the two headers. getChildAt counts visible
		// children, so the first visible position is subtracted.
		list.getChildAt(2 - list.getFirstVisiblePosition()).findViewById(R.id.layout1).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailProductActivity.class.getName(), detail.getComponent().getClassName());
		// The first result is 212, the newest match.
		assertEquals(212L, detail.getLongExtra("id", 0));
		seeMore(list);
		// One more product and no footer, so 21 matches in all.
		assertEquals(2 + 21, list.getCount());

		searchAgain(a, "耳机");
		// The new keyword gives three rows under the two headers.
		assertEquals(2 + 3, list.getCount());
		List<String> found = Cms.texts(list);
		assertTrue(found.toString(), found.containsAll(List.of("耳机", "蓝牙耳机 209型", "蓝牙耳机 201型")));
		List<Map<String, String>> got = Cms.server().received("/client/product/searchProduct.jsp");
		// The last recorded request carries the new keyword as its message parameter.
		assertEquals("耳机", got.get(got.size() - 1).get("message"));
	}

	@Test
	public void newsSearchListsTheArticlesFoundShowsMoreOpensARowAndSearchesAgain() {
		// The second item of the search-type dialog switches the home bar to news, so its button
		// opens NewsSearchActivity.
		home.findViewById(R.id.searchType).performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(types).clickOnItem(1);
		NewsSearchActivity a = search(NewsSearchActivity.class, "质量管理");
		ListView list = a.findViewById(R.id.listview);
		Cms.until(() -> list.getAdapter() != null);
		assertEquals(2 + 20 + 1, list.getCount());
		assertTrue(Cms.texts(a).toString(), Cms.texts(a).contains("质量管理：第2146期"));
		// Position 2 is the first article, 2146.
		list.performItemClick(null, 2, 2);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailArticleActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("article", detail.getStringExtra("Type"));
		assertEquals(2146L, detail.getLongExtra("id", 0));
		seeMore(list);
		// 26 articles in all, and the footer is gone after see more.
		assertEquals(2 + 26, list.getCount());

		searchAgain(a, "公司简介");
		assertEquals(2 + 1, list.getCount());
		assertTrue(Cms.texts(list).contains("公司简介"));
	}
	@Test
	public void productSearchInAListStylePagesProducts() {
		// Home is restarted after setting style 8, because the one from enter was built in style
		// 3.
		Cms.app().setStyleNo("8");
		home = Cms.start(MainActivity.class, new Intent().putExtra("showBottom", "false"));
		ListView list = search(SearchActivity.class, "型").findViewById(R.id.listview);
		Cms.until(() -> list.getAdapter() != null);
		assertEquals(2 + 20 + 1, list.getCount());
		seeMore(list);
		// In this style each see-more adds 20 rows until all 42 matches show, and then the footer
		// goes.
		assertEquals(2 + 40 + 1, list.getCount());
		seeMore(list);
		assertEquals(2 + 42, list.getCount());
	}

	@Test
	public void aFailedSearchLeavesTheShownListWorking() throws IOException {
		Cms.app().setStyleNo("8");
		home = Cms.start(MainActivity.class, new Intent().putExtra("showBottom", "false"));
		SearchActivity a = search(SearchActivity.class, "耳机");
		ListView list = a.findViewById(R.id.listview);
		Cms.until(() -> list.getAdapter() != null);
		// The second search runs offline and fails; the wait is for the network-failure toast.
		Cms.offline(() -> {
			((TextView) list.findViewById(R.id.search_content)).setText("型");
			list.findViewById(R.id.top_search).performClick();
			Cms.until(() -> "网络故障,请检查您的网络连接".equals(ShadowToast.getTextOfLatestToast()));
		});
		// Position 2 still opens 209, the first result for the earlier keyword, so the shown list
		// stayed in place.
		list.performItemClick(null, 2, 2);
		assertEquals(209L, shadowOf(a).getNextStartedActivity().getLongExtra("id", 0));
	}

	@Test
	public void anEmptyKeywordIsRefused() {
		((TextView) home.findViewById(R.id.search_content)).setText("");
		home.findViewById(R.id.mysearch).performClick();
		// An empty keyword shows a toast and starts no screen.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		SearchActivity a = search(SearchActivity.class, "型");
		ListView list = a.findViewById(R.id.listview);
		Cms.until(() -> list.getAdapter() != null);
		// Resetting means the check below can see only the toast from the blank search.
		ShadowToast.reset();
		int sent = Cms.server().received("/client/product/searchProduct.jsp").size();
		((TextView) list.findViewById(R.id.search_content)).setText("  ");
		list.findViewById(R.id.top_search).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// Whitespace-only input is refused as well, and the request count for the search path
		// stays the same.
		assertEquals(sent, Cms.server().received("/client/product/searchProduct.jsp").size());
	}
}
