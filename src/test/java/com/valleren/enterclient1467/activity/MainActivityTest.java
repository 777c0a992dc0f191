/*
 * Checks MainActivity's home screen under several style numbers: a module list, a grid with a
 * product header, and a pager with an ad banner. Each test starts from the intent `Cms.enter()`
 * gives and starts MainTabHost. It then builds tab 0's activity from the intent the host's current
 * spec holds, so the home screen gets the extras it would get inside the tabs. A tap is checked
 * through the next started activity and its modularID, ModName and position extras. When nothing
 * should start, the latest toast is checked instead. Tests edit the app's main data before
 * starting the screen they check.
 */
package com.valleren.enterclient1467.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Entry intent, replaced before every test and handed to the tab host.
	 */
	private Intent tabs;

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@Before
	public void enter() {
		// Each test gets a new entry intent, built after the class-wide server is up.
		tabs = Cms.enter();
	}

	/** Tab 0 of the tab host, started with the intent the host gives it. */
	private ActivityController<? extends Activity> start(String style) throws Exception {
		// The style is set before the host starts, so both the tab 0 intent and the activity built
		// from it see it.
		Cms.app().setStyleNo(style);
		MainTabHost host = Cms.start(MainTabHost.class, tabs);
		// ShadowTabHost exposes the selected spec, and its content intent is exactly what the host
		// would launch for tab 0.
		Intent intent = shadowOf(((ShadowTabHost) Shadow.extract(host.getTabHost())).getCurrentTabSpec())
				.getContentAsIntent();
		// The class is resolved from the intent's component, so whichever activity the host chose
		// for this style is built. `setup()` carries it through create, start and resume.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup();
	}

	private Activity home(String style) throws Exception {
		// For tests that need only the activity and not the controller's lifecycle.
		return start(style).get();
	}

	/**
	 * Each call takes one entry off the shadow's started-activity queue, so successive calls check
	 * successive starts in order. The defaults 0 and -1 make a missing extra fail against any real
	 * expected value.
	 */
	private static void assertOpened(Activity a, Class<?> cls, long modularID, String name, int position) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		assertEquals(modularID, intent.getLongExtra("modularID", 0));
		assertEquals(name, intent.getStringExtra("ModName"));
		assertEquals(position, intent.getIntExtra("position", -1));
	}

	@Test
	public void listStyleShowsTheModulesAndOpensTheTappedOne() throws Exception {
		// Item 20 gets type 15 and item 4 gets showType 3; the taps below expect both to show the
		// toast and start nothing.
		Cms.app().getMainData().getModularList().get(20).setType(15);
		Cms.app().getMainData().getModularList().get(4).setShowType(3);
		ActivityController<? extends Activity> controller = start("3");
		Activity a = controller.get();
		assertTrue(a instanceof MainActivity);
		List<String> texts = Cms.texts(a);
		assertTrue(texts.toString(), texts.containsAll(List.of("瓦勒伦科技有限公司", "关于我们", "产品展示", "会员中心")));
		AdapterView<?> list = a.findViewById(R.id.main_listId);
		// One row per module in the main data: 21.
		assertEquals(21, list.getCount());

		// No view is passed. Position and id are both 3, and the tap opens module 2704 at position
		// 3.
		list.performItemClick(null, 3, 3);
		assertOpened(a, ProductGridActivity.class, 2704, "产品展示", 3);
		list.performItemClick(null, 18, 18);
		assertOpened(a, LoginActivity.class, 2719, "会员中心", 18);
		list.performItemClick(null, 20, 20);
		assertEquals("正在努力开发中……", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// Without the reset, the next toast check could pass on the toast from item 20.
		ShadowToast.reset();
		list.performItemClick(null, 4, 4);
		assertEquals("正在努力开发中……", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// Runs the rest of the lifecycle, so teardown of this style is exercised too.
		controller.pause().stop().destroy();
	}

	@Test
	public void gridStyleShowsTheProductHeaderAndOpensModulesAndProducts() throws Exception {
		Activity a = home("16");
		List<String> texts = Cms.texts(a);
		assertTrue(texts.toString(), texts.containsAll(List.of("无线充电器 101型", "无线充电器，型号101，品质可靠，售后无忧。")));
		AdapterView<?> grid = a.findViewById(R.id.main_gridview);
		assertEquals(21, grid.getCount());
		// The third grid cell is read through its own child view, the same view the click below
		// passes.
		assertEquals("新闻中心", ((TextView) grid.getChildAt(2).findViewById(R.id.main_text)).getText().toString());
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertOpened(a, NewsActivity.class, 2703, "新闻中心", 2);

		// The image inside the product header opens DetailProductActivity with product id 101.
		a.findViewById(R.id.show_product).findViewById(R.id.image).performClick();
		Intent product = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailProductActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(101L, product.getLongExtra("id", 0));
	}

	@Test
	public void pagerStyleShowsTheAdBannerAndOpensTheModuleOfTheSlotOnTheShownPage() throws Exception {
		Activity a = home("23");
		ViewPager ads = a.findViewById(R.id.ad_advpager);
		// The ad pager's adapter is not there when setup returns, so the test waits for it before
		// counting three ads.
		Cms.until(() -> ads.getAdapter() != null);
		assertEquals(3, ads.getAdapter().getCount());
		ViewPager pager = a.findViewById(R.id.adv_pager);
		assertEquals(7, pager.getAdapter().getCount());

		// The right arrow moves the slot pager from page 0 to page 1.
		a.findViewById(R.id.ivButton_right).performClick();
		Cms.until(() -> true);
		assertEquals(1, pager.getCurrentItem());
		List<String> texts = Cms.texts(a);
		assertTrue(texts.toString(), texts.containsAll(List.of("产品展示", "产品分类", "图片展示", "平板电脑 106型")));
		// The pager keeps several pages as children. Only the page whose main_textId1 slot reads
		// the wanted module is clicked, which opens module 2705 with position 4.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if ("产品分类".equals(((TextView) page.findViewById(R.id.main_textId1)).getText().toString())) {
				page.findViewById(R.id.layout1).performClick();
			}
		}
		assertOpened(a, GoodsSortActivity.class, 2705, "产品分类", 4);
	}

	@Test
	public void pagerLeftArrowOnTheFirstPageStaysThere() throws Exception {
		Activity a = home("22");
		// On page 0 the left arrow has nowhere to go, so the current item stays 0.
		a.findViewById(R.id.ivButton_left).performClick();
		ViewPager pager = a.findViewById(R.id.adv_pager);
		assertEquals(0, pager.getCurrentItem());
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// main_textId and layout are the first slot of a page; the module found there opens
			// with position 0.
			if ("关于我们".equals(((TextView) page.findViewById(R.id.main_textId)).getText().toString())) {
				page.findViewById(R.id.layout).performClick();
			}
		}
		assertOpened(a, AboutUSActivity.class, 2701, "关于我们", 0);
	}

	@Test
	public void productHeaderStylesStartWithoutCompanyTextOrMainData() throws Exception {
		// With no products and a null productAndService, style 5 must still start and show the
		// company name.
		Cms.app().getMainData().getProductList().clear();
		Cms.app().getMainData().getBaseinfo().setProductAndService(null);
		assertTrue(Cms.texts(home("5")).contains("瓦勒伦科技有限公司"));

		// With main data null, MainActivity started directly must come up with an empty list
		// rather than fail.
		Cms.app().setMainData(null);
		Activity a = Cms.start(MainActivity.class, new Intent().putExtra("showBottom", "false"));
		assertEquals(0, ((AdapterView<?>) a.findViewById(R.id.main_listId)).getCount());
	}

	@Test
	public void recycledRowsShowNothingOfTheModuleOrProductsBefore() throws Exception {
		// Row 0 has a remark and row 1 has none. Row 1 is built into row 0's view, so the remark
		// text must be cleared, not left over.
		Cms.app().getMainData().getModularList().get(0).setRemark("公司简介");
		Cms.app().getMainData().getModularList().get(1).setRemark(null);
		ListView list = home("17").findViewById(R.id.main_listId);
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals("", ((TextView) row.findViewById(R.id.main_textcontext)).getText().toString());

		// Row 0 is built fresh with layout3 visible. Row 1, built into that same view, must set
		// layout3 to INVISIBLE itself.
		Cms.app().getMainData().getProductList().remove(5);
		list = home("25").findViewById(R.id.main_listId);
		row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout3).getVisibility());
		row = list.getAdapter().getView(1, row, list);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.layout3).getVisibility());
	}
}
