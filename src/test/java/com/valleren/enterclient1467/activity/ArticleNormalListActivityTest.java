/*
 * Runs three article list screens against the server through NewsActivityTest's helpers. Each test
 * waits for the first page, adds newer articles with addArticles, pulls to refresh, pages with
 * more, and checks that every id appears once. Reopening a screen then shows the refreshed first
 * row at once, before any reply. The @After takes back whatever Cms.add recorded, so later tests
 * see the original data.
 */
package com.valleren.enterclient1467.activity;

import static com.valleren.enterclient1467.activity.NewsActivityTest.addArticles;
import static com.valleren.enterclient1467.activity.NewsActivityTest.articleIds;
import static com.valleren.enterclient1467.activity.NewsActivityTest.more;
import static com.valleren.enterclient1467.activity.NewsActivityTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleNormalListActivityTest {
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
		Cms.removeAdded();
	}

	@Test
	public void articleListFromHomeRefreshesPagesAndOpensDetail() {
		Intent start = Cms.home(tabs, 1); // module 2702, type 7 showType 1
		ArticleNormalListActivity arts = Cms.start(ArticleNormalListActivity.class, start);
		ListView list = arts.findViewById(R.id.listview);
		// 20 rows make one full first page.
		Cms.until(() -> articleIds(list).size() == 20);
		assertTrue(Cms.texts(list).contains("数字化转型：第1585期"));

		addArticles(1585, 1586, 1586);
		pull(list); // the refresh's reply replaces the list
		// The new article 1586 heads the list only once the refresh's reply has replaced it.
		Cms.until(() -> articleIds(list).get(0) == 1586L);

		// Paging goes 21, 41, 46, and the 46 rows run from 1586 down to 1541, so the last page is
		// partial.
		more(list);
		Cms.until(() -> articleIds(list).size() == 21);
		more(list);
		Cms.until(() -> articleIds(list).size() == 41);
		more(list);
		Cms.until(() -> articleIds(list).size() == 46);
		assertEquals(1541L, (long) articleIds(list).get(45));
		assertEquals(46, articleIds(list).stream().distinct().count());

		// Row positions count the list's header views, so headers plus 45 is the 46th article.
		list.performItemClick(null, list.getHeaderViewsCount() + 45, 0);
		Intent detail = shadowOf(arts).getNextStartedActivity();
		assertEquals("article", detail.getStringExtra("Type"));
		assertEquals(1541L, detail.getLongExtra("id", 0));
		DetailArticleActivity shown = Cms.start(DetailArticleActivity.class, detail);
		Cms.until(() -> Cms.texts(shown).contains("客户案例：第1541期"));
		assertTrue(Cms.texts(shown).contains("这是关于客户案例的文章正文（编号1541）。瓦勒伦科技持续为客户提供优质产品与服务。"));

		// Started with the same intent and not waited on, so 1586 coming first shows the saved
		// rows.
		ArticleNormalListActivity again = Cms.start(ArticleNormalListActivity.class, start);
		assertEquals(1586L, (long) articleIds(again.findViewById(R.id.listview)).get(0));
	}

	@Test
	public void linkListRefreshesPagesAndOpensTheArticlesLink() {
		addArticles(1738, 1900, 1914); // module 2711 then holds 23 linked articles
		Intent start = new Intent().putExtra("modularID", 2711L).putExtra("ModName", "推荐阅读").putExtra("position", 10);
		ArticleLinkUrlActivity links = Cms.start(ArticleLinkUrlActivity.class, start);
		ListView list = links.findViewById(R.id.listview);
		Cms.until(() -> articleIds(list).size() == 20);
		// The first page of 20 ends at 1734.
		assertEquals(1734L, (long) articleIds(list).get(19));

		addArticles(1738, 1915, 1915);
		pull(list);
		Cms.until(() -> articleIds(list).get(0) == 1915L);
		more(list);
		more(list);
		// Two pages on top of the refreshed one reach 24 rows: the 23 linked articles plus the new
		// 1915.
		Cms.until(() -> articleIds(list).size() == 24);
		assertEquals(1731L, (long) articleIds(list).get(23));
		assertEquals(24, articleIds(list).stream().distinct().count());

		list.performItemClick(null, list.getHeaderViewsCount() + 23, 0);
		Intent open = shadowOf(links).getNextStartedActivity();
		// A linked article opens LinkActivity with its link and uses the article's title as the
		// screen name.
		assertEquals(LinkActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://www.example.com/article/1731", open.getStringExtra("linkUrl"));
		assertEquals("新品发布：第1731期", open.getStringExtra("ModName"));

		ListView again = Cms.start(ArticleLinkUrlActivity.class, start).findViewById(R.id.listview);
		assertEquals(1915L, (long) articleIds(again).get(0));
	}

	@Test
	public void homeHotImageOpensTheTestListWhichRefreshesAndPages() {
		MainActivity main = Cms.start(MainActivity.class, Cms.tab(tabs, "tab0"));
		ViewGroup top = main.findViewById(R.id.main);
		// The last child of R.id.main is the hot image; clicking it runs its onClick, which starts
		// the list.
		top.getChildAt(top.getChildCount() - 1).performClick(); // android:onClick="pushlist"
		Intent start = shadowOf(main).getNextStartedActivity();
		PullToFreshListActivity arts = Cms.start(PullToFreshListActivity.class, start);
		ListView list = arts.findViewById(R.id.listview);
		Cms.until(() -> articleIds(list).size() == 2); // 1585..1564 held, 2 shown
		assertTrue(Cms.texts(list).contains("数字化转型：第1585期"));

		addArticles(1585, 1586, 1586);
		pull(list);
		Cms.until(() -> articleIds(list).get(0) == 1586L);
		// more is repeated until at least 23 rows show, and one more page then reaches 43: ids
		// 1586 down to 1544.
		while (articleIds(list).size() < 23) {
			more(list);
		}
		more(list);
		Cms.until(() -> articleIds(list).size() == 43);
		assertEquals(1544L, (long) articleIds(list).get(42));
		assertEquals(43, articleIds(list).stream().distinct().count());

		ListView again = Cms.start(PullToFreshListActivity.class, start).findViewById(R.id.listview);
		assertEquals(1586L, (long) articleIds(again).get(0));
	}
}
