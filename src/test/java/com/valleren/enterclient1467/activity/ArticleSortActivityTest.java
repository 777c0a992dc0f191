/*
 * Follows the article categories screen from the home module list through a pull to refresh that
 * adds a category, then its three kinds of row click, then the article list of one category, which
 * is itself refreshed and paged. Reopening both screens at the end checks that they show saved
 * rows before any reply.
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
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleSortActivityTest {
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
	public void categoriesFromHomeRefreshAndOpenTheirArticlesOrPage() {
		Intent start = Cms.home(tabs, 7); // module 2708, type 7 showType 2
		ArticleSortActivity sort = Cms.start(ArticleSortActivity.class, start);
		ListView list = sort.findViewById(R.id.listview);
		// The row for 官方商城 appearing means the categories have loaded.
		Cms.until(() -> Cms.texts(list).contains("官方商城"));
		assertTrue(Cms.texts(list).contains("行业资讯"));

		// A deep copy of an existing group keeps its other fields without changing the server's
		// own record; Cms.add records it for the @After to take off.
		JsonObject group = Cms.server().data("articleGroups").get(0).getAsJsonObject().deepCopy();
		group.addProperty("ID", 54);
		group.addProperty("name", "新分类");
		group.addProperty("url", "https://www.example.com/new"); // kept as it is
		Cms.add("articleGroups", group);
		pull(list);
		Cms.until(() -> Cms.texts(list).contains("新分类"));
		// After the refresh the dialog text reads 更新成功, and the list holds four categories: the
		// three from before plus the new one.
		assertEquals("更新成功", ((TextView) sort.findViewById(R.id.dialogText)).getText().toString());
		// The adapter's count includes header and footer views, so both are taken off.
		assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0); // 官方商城 has a url
		Intent page = shadowOf(sort).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		WebViewActivity web = Cms.start(WebViewActivity.class, page);
		assertEquals("http://www.example.com/mall",
				shadowOf((WebView) web.findViewById(R.id.weibo_detail)).getLastLoadedUrl());

		// The new category's row starts an intent carrying its url extra.
		list.performItemClick(null, list.getHeaderViewsCount() + 3, 0);
		assertEquals("https://www.example.com/new", shadowOf(sort).getNextStartedActivity().getStringExtra("url"));

		list.performItemClick(null, list.getHeaderViewsCount(), 0); // 行业资讯, Group 51
		Intent open = shadowOf(sort).getNextStartedActivity();
		// The group's ID reaches the detail screen as the string extra "type".
		assertEquals("51", open.getStringExtra("type"));
		ArticleSortDetailActivity detail = Cms.start(ArticleSortDetailActivity.class, open);
		ListView arts = detail.findViewById(R.id.listview);
		Cms.until(() -> articleIds(arts).size() == 20);
		// The first page holds 20 articles of group 51.
		assertTrue(Cms.texts(arts).contains("客户案例：第1625期"));

		addArticles(1625, 1650, 1650);
		pull(arts);
		Cms.until(() -> articleIds(arts).get(0) == 1650L);
		more(arts);
		more(arts);
		// After two pages the list holds 26 distinct articles, ending at 1601.
		Cms.until(() -> articleIds(arts).size() == 26);
		assertEquals(1601L, (long) articleIds(arts).get(25));
		assertEquals(26, articleIds(arts).stream().distinct().count());

		// The 26th row opens DetailArticleActivity for article 1601.
		arts.performItemClick(null, arts.getHeaderViewsCount() + 25, 0);
		Intent item = shadowOf(detail).getNextStartedActivity();
		assertEquals(DetailArticleActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("article", item.getStringExtra("Type"));
		assertEquals(1601L, item.getLongExtra("id", 0));

		// Second opens show the saved rows before any answer.
		ListView again = Cms.start(ArticleSortActivity.class, start).findViewById(R.id.listview);
		assertTrue(Cms.texts(again).contains("新分类"));
		ListView againArts = Cms.start(ArticleSortDetailActivity.class, open).findViewById(R.id.listview);
		assertEquals(1650L, (long) articleIds(againArts).get(0));
	}
}
