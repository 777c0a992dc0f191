package com.valleren.enterclient1467.activity;

import static com.valleren.enterclient1467.activity.NewsActivityTest.addArticles;
import static com.valleren.enterclient1467.activity.NewsActivityTest.articleIds;
import static com.valleren.enterclient1467.activity.NewsActivityTest.home;
import static com.valleren.enterclient1467.activity.NewsActivityTest.more;
import static com.valleren.enterclient1467.activity.NewsActivityTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
		new NewsActivityTest().removeAdded();
	}

	@Test
	public void articleListFromHomeRefreshesPagesAndOpensDetail() {
		Intent start = home(tabs, 1); // module 2702, type 7 showType 1
		ArticleNormalListActivity arts = Cms.start(ArticleNormalListActivity.class, start);
		ListView list = arts.findViewById(R.id.listview);
		Cms.until(() -> articleIds(list).size() == 20);
		assertTrue(Cms.texts(list).contains("数字化转型：第1585期"));

		addArticles(2702, 1586, 1586);
		pull(list); // the refresh's reply replaces the list
		Cms.until(() -> articleIds(list).get(0) == 1586L);

		more(list);
		Cms.until(() -> articleIds(list).size() == 21);
		more(list);
		Cms.until(() -> articleIds(list).size() == 41);
		more(list);
		Cms.until(() -> articleIds(list).size() == 46);
		assertEquals(1541L, (long) articleIds(list).get(45));
		assertEquals(46, articleIds(list).stream().distinct().count());

		list.performItemClick(null, list.getHeaderViewsCount() + 45, 0);
		Intent detail = shadowOf(arts).getNextStartedActivity();
		assertEquals("article", detail.getStringExtra("Type"));
		assertEquals(1541L, detail.getLongExtra("id", 0));
		DetailArticleActivity shown = Cms.start(DetailArticleActivity.class, detail);
		Cms.until(() -> Cms.texts(shown).contains("客户案例：第1541期"));
		assertTrue(Cms.texts(shown).contains("这是关于客户案例的文章正文（编号1541）。瓦勒伦科技持续为客户提供优质产品与服务。"));

		ArticleNormalListActivity again = Cms.start(ArticleNormalListActivity.class, start);
		assertEquals(1586L, (long) articleIds(again.findViewById(R.id.listview)).get(0));
	}
}
