package com.valleren.enterclient1467.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.model.Group;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web screens load the address their code builds: microblog, link module, an article group's url. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	private MainActivity main;

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@Before
	public void enter() {
		Cms.enter();
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("showBottom", "false")).setup().get();
	}

	/** The intent MainActivity starts for the module at this position of the home list. */
	private Intent open(int position) {
		main.ListMethod(Cms.app().getMainData().getModularList().get(position), position);
		return shadowOf(main).getNextStartedActivity();
	}

	private static String loaded(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.weibo_detail)).getLastLoadedUrl();
	}

	@Test
	public void weiboLoadsTheMicroblogPage() {
		assertEquals("http://weibo.cn/u/valleren", loaded(Cms.start(WeiboActivity.class, open(16))));
	}

	@Test
	public void linkLoadsTheModulesLinkUrl() {
		assertEquals("http://www.example.com/", loaded(Cms.start(LinkActivity.class, open(17))));
	}

	@Test
	public void articleGroupWithUrlOpensItInWebView() {
		ArticleSortActivity sort = Cms.start(ArticleSortActivity.class, open(7));
		ListView list = (ListView) sort.findViewById(R.id.listview);
		Cms.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			if (!((Group) list.getItemAtPosition(i)).getUrl().isEmpty()) {
				list.performItemClick(null, i, i);
			}
		}
		WebViewActivity web = Cms.start(WebViewActivity.class, shadowOf(sort).getNextStartedActivity());
		assertEquals("http://www.example.com/mall", loaded(web));
	}
}
