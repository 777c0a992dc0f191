/*
 * Covers the news and article lists: the news tab, article list and article grid from home, the
 * sliding pager, and the detail screens. It adds rows on the test server, pulls to refresh, taps
 * the "see more" footer and reads row ids through the adapter. Helpers add copies of a server
 * article and flatten rows into ids, skipping headers and footers. Other helpers fake a pull
 * gesture and tap the footer. Rows added through `Cms.add` are removed after each test, and a
 * second start of a screen checks which rows were kept.
 */
package com.valleren.enterclient1467.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.model.Article;
import com.valleren.enterclient1467.model.News;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
	@BeforeClass
	public static void server() {
		Cms.server();
	}

	private Intent tabs;

	@Before
	public void enter() {
		tabs = Cms.enter();
	}

	@After
	public void removeAdded() {
		// Undoes every `Cms.add` of the test, so added news or articles do not change the counts
		// later tests expect.
		Cms.removeAdded();
	}

	/** Adds articles first..last on the server, copies of article like. */
	static void addArticles(long like, int first, int last) {
		// Reading the template and adding the copies both happen while holding the server object's
		// monitor.
		synchronized (Cms.server()) {
			JsonArray all = Cms.server().data("articles");
			JsonObject model = null;
			for (JsonElement e : all) {
				// like must be an ID present in the server's articles; with several matches the
				// last one is used.
				if (e.getAsJsonObject().get("ID").getAsLong() == like) {
					model = e.getAsJsonObject();
				}
			}
			for (int id = first; id <= last; id++) {
				// deepCopy keeps the server's template untouched while ID and title change.
				JsonObject a = model.deepCopy();
				a.addProperty("ID", id);
				a.addProperty("title", "新文章" + id);
				Cms.add("articles", a);
			}
		}
	}

	static List<Long> articleIds(ListView list) {
		List<Long> ids = new ArrayList<Long>();
		ListAdapter a = list.getAdapter();
		// Adapter positions between headers and footers only. A grid row is a List of articles and
		// a list row is one article, so both end up as a flat id list.
		for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
			Object row = a.getItem(i);
			for (Object o : row instanceof List ? (List<?>) row : Collections.singletonList(row)) {
				ids.add((long) ((Article) o).getID());
			}
		}
		return ids;
	}

	/** Pulls the list down past its header and lets go, as a finger does. */
	static void pull(ListView list) {
		// All events share the time t. Moves run in 50-pixel steps from y 10 to 1500, well past
		// the header, then lift.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 10; y <= 1500; y += 50) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1500, 0));
	}

	/** Taps the "查看更多" footer. */
	static void more(ListView list) {
		ListAdapter a = list.getAdapter();
		// The last adapter position is the footer. It is built fresh to check its text before
		// clicking it.
		View footer = a.getView(a.getCount() - 1, null, list);
		assertEquals("查看更多", ((TextView) footer.findViewById(R.id.seeMoreText)).getText().toString());
		footer.performClick();
	}

	static List<Long> newsIds(ListView list) {
		List<Long> ids = new ArrayList<Long>();
		ListAdapter a = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
			ids.add(((News) a.getItem(i)).getID());
		}
		return ids;
	}

	@Test
	public void newsTabListsRefreshesPagesAndOpensDetail() {
		NewsActivity news = Cms.start(NewsActivity.class, Cms.tab(tabs, "tab1"));
		ListView list = news.findViewById(R.id.listview);
		Cms.until(() -> newsIds(list).size() == 20);
		assertEquals(325L, (long) newsIds(list).get(0));
		assertTrue(Cms.texts(list).contains("新厂区正式投产（325）"));

		// A copy of the first news item gets ID 326. After the pull it must lead the list, and
		// dialogText must report one update.
		JsonObject n = Cms.server().data("news").get(0).getAsJsonObject().deepCopy();
		n.addProperty("ID", 326);
		n.addProperty("title", "新品发布（326）");
		Cms.add("news", n);
		pull(list);
		Cms.until(() -> newsIds(list).get(0) == 326L);
		assertEquals("您有1条更新", ((TextView) news.findViewById(R.id.dialogText)).getText().toString());

		more(list); // reveals the 21st saved row
		// Server requests for news so far, to count exactly how many the footer taps cause.
		int asked = Cms.server().received("/client/enterManage/enterNews.jsp").size();
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// The listener is called twice directly, with no wait between, to show a second tap asks
		// nothing more.
		View.OnClickListener tap = shadowOf(footer).getOnClickListener();
		tap.onClick(footer); // then asks for older ones,
		tap.onClick(footer); // once however quick the second tap
		// After the older page arrives there are 26 rows ending at 301, none duplicated, from
		// exactly one new request.
		Cms.until(() -> newsIds(list).size() == 26);
		assertEquals(301L, (long) newsIds(list).get(25));
		assertEquals(26, newsIds(list).stream().distinct().count());
		assertEquals(asked + 1, Cms.server().received("/client/enterManage/enterNews.jsp").size());

		// The ad dots follow the ad pager's page.
		View ads = list.getAdapter().getView(1, null, list); // the header under the pull header
		ViewPager pager = ads.findViewById(R.id.image_slide_page);
		Cms.until(() -> pager.getAdapter() != null);
		pager.setCurrentItem(1);
		ViewGroup dots = ads.findViewById(R.id.viewGroup);
		// After the ad pager moves to page 1, dot 1 uses banner_dian_blur.
		assertEquals(R.drawable.banner_dian_blur, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());

		// The second news row is 325, since 326 now leads.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent detail = shadowOf(news).getNextStartedActivity();
		assertEquals("news", detail.getStringExtra("Type"));
		assertEquals(325L, detail.getLongExtra("id", 0));
		DetailArticleActivity shown = Cms.start(DetailArticleActivity.class, detail);
		Cms.until(() -> Cms.texts(shown).contains("新闻正文：新厂区正式投产，编号325。"));
		assertTrue(Cms.texts(shown).contains("新厂区正式投产（325）"));

		// A second open shows the saved rows before any answer.
		NewsActivity again = Robolectric.buildActivity(NewsActivity.class, Cms.tab(tabs, "tab1")).setup().get();
		// The restarted screen leads with 326, the row the pull saved.
		assertEquals(326L, (long) newsIds(again.findViewById(R.id.listview)).get(0));
	}

	@Test
	public void articleNewsListFromHomeRefreshesPagesAndOpensDetail() {
		Intent start = Cms.home(tabs, 9); // module 2710, type 7 showType 4
		assertEquals(4, start.getIntExtra("showType", 0));
		NewsNormalListActivity news = Cms.start(NewsNormalListActivity.class, start);
		ListView list = news.findViewById(R.id.listview);
		// The first page holds 20 articles, newest 1722.
		Cms.until(() -> articleIds(list).size() == 20);
		assertEquals(1722L, (long) articleIds(list).get(0));
		assertTrue(Cms.texts(list).toString(), Cms.texts(list).contains("技术分享：第1722期"));

		// Article 1722 is copied as 1723 so the pull has one new row to bring in.
		addArticles(1722, 1723, 1723);
		pull(list);
		Cms.until(() -> articleIds(list).get(0) == 1723L);

		more(list);
		more(list);
		// Two footer taps bring the list to 23 distinct ids, from 1723 down to 1701.
		Cms.until(() -> articleIds(list).size() == 23);
		assertEquals(1701L, (long) articleIds(list).get(22));
		assertEquals(23, articleIds(list).stream().distinct().count());

		// The second row is 1722, since 1723 now leads.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent detail = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		NewsDetailActivity shown = Cms.start(NewsDetailActivity.class, detail);
		Cms.until(() -> Cms.texts(shown).contains("技术分享：第1722期"));

		NewsNormalListActivity again = Cms.start(NewsNormalListActivity.class, start);
		// Started again with the same intent, the list leads with the refreshed 1723.
		assertEquals(1723L, (long) articleIds(again.findViewById(R.id.listview)).get(0));
	}

	@Test
	public void articleGridFromHomeRefreshesPagesAndOpensDetail() {
		NewsGridActivity grid = Cms.start(NewsGridActivity.class, Cms.home(tabs, 11)); // module 2712, showType 6
		ListView list = grid.findViewById(R.id.listview);
		Cms.until(() -> articleIds(list).size() == 40); // a page of 40: 20 rows of two bring the footer
		assertEquals(1784L, (long) articleIds(list).get(0));
		assertTrue(Cms.texts(list).contains("合作签约：第1784期"));

		more(list);
		// One footer tap extends 40 to 44, ending at 1741 with no duplicates.
		Cms.until(() -> articleIds(list).size() == 44);
		assertEquals(1741L, (long) articleIds(list).get(43));
		assertEquals(44, articleIds(list).stream().distinct().count());

		ListAdapter a = list.getAdapter();
		// The linear1 cell of this grid row opens NewsDetailActivity for article 1741.
		a.getView(list.getHeaderViewsCount() + 21, null, list).findViewById(R.id.linear1).performClick();
		Intent detail = shadowOf(grid).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1741L, detail.getLongExtra("id", 0));

		addArticles(1784, 1785, 1785);
		pull(list);
		Cms.until(() -> articleIds(list).get(0) == 1785L);

		NewsGridActivity again = Cms.start(NewsGridActivity.class, Cms.home(tabs, 11));
		// The restarted grid shows 40 articles.
		assertEquals(40, articleIds(again.findViewById(R.id.listview)).size());
	}

	@Test
	public void slidingNewsFromHomeLoadsOlderPagesAtTheEndAndOpensDetail() {
		int asked = Cms.server().received("/client/article/articleList.jsp").size();
		SlidingNewsActivity sliding = Cms.start(SlidingNewsActivity.class, Cms.home(tabs, 8)); // module 2709, showType 3
		TextView pages = sliding.findViewById(R.id.sumnum);
		// Texts on the screen are 1-based and read back as strings.
		Cms.until(() -> "10".equals(pages.getText().toString())); // 70 articles, 7 a page
		assertTrue(Cms.texts(sliding).contains("绿色能源：第2150期"));

		ViewPager pager = sliding.findViewById(R.id.container);
		// Reaching page 10 of 10 loads more and the total becomes 20. Reaching page 20 loads again
		// and it becomes 22.
		pager.setCurrentItem(9);
		Cms.until(() -> "20".equals(pages.getText().toString()));
		pager.setCurrentItem(19);
		Cms.until(() -> "22".equals(pages.getText().toString()));
		pager.setCurrentItem(10);
		shadowOf(Looper.getMainLooper()).idle();
		// num shows the 1-based page, so item 10 reads "11".
		assertEquals("11", ((TextView) sliding.findViewById(R.id.num)).getText().toString());
		assertTrue(Cms.texts(sliding).contains("市场观察：第2080期"));
		// Exactly three article requests: the first page and one for each of the two ends reached.
		assertEquals(asked + 3, Cms.server().received("/client/article/articleList.jsp").size());

		// Item 21 is the last of 22 pages. Once selected and idled, its view holds article 2001,
		// and its title2 opens DetailArticleActivity for it.
		Fragment last = ((FragmentPagerAdapter) pager.getAdapter()).getItem(21);
		pager.setCurrentItem(21);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Cms.texts(last.getView()).contains("员工风采：第2001期"));
		last.getView().findViewById(R.id.title2).performClick();
		Intent detail = shadowOf(sliding).getNextStartedActivity();
		assertEquals("article", detail.getStringExtra("Type"));
		assertEquals(DetailArticleActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2001L, detail.getLongExtra("id", 0));
	}

	@Test
	public void detailsOfUnknownItemsSayNoData() {
		Cms.start(DetailArticleActivity.class, new Intent().putExtra("Type", "news").putExtra("id", 999L));
		Cms.until(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		// Reset so the second wait cannot pass on the first screen's toast.
		ShadowToast.reset();
		Cms.start(NewsDetailActivity.class, new Intent().putExtra("Type", "article").putExtra("id", 999L));
		Cms.until(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
	}
}
