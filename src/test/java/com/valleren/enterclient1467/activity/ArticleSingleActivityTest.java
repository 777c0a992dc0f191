/*
 * Starts screens directly with the extras they read, after entering the app so its module data is
 * loaded, and checks their texts. LayoutTabHost is installed because ArticleSubHeadListActivity's
 * tab host must be the one in its layout for setup and tab switching to work.
 */
package com.valleren.enterclient1467.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TabHost;

import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.LayoutTabHost;
import com.valleren.enterclient1467.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** Screens no class starts, started with the extras their code reads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LayoutTabHost.class)
public class ArticleSingleActivityTest {
	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@Before
	public void enter() {
		// The intent is not kept; only the data the entrance loads is needed.
		Cms.enter();
	}

	@Test
	public void singleShowsTheModulesFirstTypeItem() {
		// Position 0 picks the first module, whose first type item's text is shown.
		ArticleSingleActivity single = Cms.start(ArticleSingleActivity.class,
				new Intent().putExtra("ModName", "关于我们").putExtra("position", 0)); // module 2701
		assertTrue(Cms.texts(single).contains("瓦勒伦科技有限公司成立于2008年，专注于智能硬件与企业服务。"));
	}

	@Test
	public void subHeadTabsShowEachTypeItemsArticle() {
		ArticleSubHeadListActivity heads = Cms.start(ArticleSubHeadListActivity.class,
				new Intent().putExtra("ModName", "关于我们").putExtra("position", 0).putExtra("modularID", 2701L));
		assertTrue(Cms.texts(heads).containsAll(java.util.Arrays.asList("公司简介", "企业文化", "发展历程")));

		// Clicking the second radio button switches the host's current tab, whose content intent
		// names the article to show.
		heads.findViewById(R.id.radio_2).performClick();
		TabHost.TabSpec tab = ((ShadowTabHost) Shadow.extract(heads.getTabHost())).getCurrentTabSpec();
		Intent second = shadowOf(tab).getContentAsIntent();
		assertEquals(1802L, second.getLongExtra("id", 0));
		DetailArticleSubActivity shown = Cms.start(DetailArticleSubActivity.class, second);
		Cms.until(() -> Cms.texts(shown).contains("诚信、创新、协作、共赢。"));
	}

	@Test
	public void industryDetailShowsTheNewestArticleOfItsType() {
		// childType is the article type as a string; the screen shows the newest article of type
		// 51.
		ArticleIndustryDetailActivity industry = Cms.start(ArticleIndustryDetailActivity.class,
				new Intent().putExtra("ModName", "行业资讯").putExtra("childType", "51"));
		Cms.until(() -> Cms.texts(industry).contains("客户案例：第1625期"));
		assertTrue(Cms.texts(industry).contains("这是关于客户案例的文章正文（编号1625）。瓦勒伦科技持续为客户提供优质产品与服务。"));
	}

	@Test
	public void groupsShowTheirArticles() {
		ArticleGroupActivity groups = Cms.start(ArticleGroupActivity.class,
				new Intent().putExtra("ModName", "文章分类").putExtra("modularID", 2708L));
		ExpandableListView list = groups.findViewById(R.id.explistview);
		// The adapter is set only once the server's reply has arrived.
		Cms.until(() -> list.getExpandableListAdapter() != null);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		// Group 0 has 25 articles and group 1 has 5.
		assertEquals(25, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(5, list.getExpandableListAdapter().getChildrenCount(1));
		// Texts come only from visible rows.
		assertTrue(Cms.texts(list).contains("行业资讯"));
		assertTrue(Cms.texts(list).contains("客户案例：第1625期"));
	}

	@Test
	public void groupsWithNoServerSayNetworkErrorAndStopLoading() throws Exception {
		// Assertions inside the Runnable run with the proxy on the closed port; the port is
		// restored afterwards even when they fail.
		Cms.offline(() -> {
			ArticleGroupActivity groups = Cms.start(ArticleGroupActivity.class,
					new Intent().putExtra("ModName", "文章分类").putExtra("modularID", 2708L));
			// The failed request shows this toast and hides the progress view.
			Cms.until(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(View.GONE, groups.findViewById(R.id.progress).getVisibility());
		});
	}
}
