/*
 * Checks the photo list in three styles and the honours pager against the shared test server. The
 * photo tests start PictureActivity with ProductActivityTest.module and read it through that
 * class's rows and footer helpers, so rows are counted the same way as for products. Each test
 * enters afresh, and after each test removeAdded runs as the counterpart of the Cms.add calls in
 * the style ten test.
 */
package com.valleren.enterclient1467.activity;

import static com.valleren.enterclient1467.activity.ProductActivityTest.failedRefresh;
import static com.valleren.enterclient1467.activity.ProductActivityTest.footer;
import static com.valleren.enterclient1467.activity.ProductActivityTest.module;
import static com.valleren.enterclient1467.activity.ProductActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.R;

import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Photo module 2706 (photos 401-412) and the honours of module 2701. */
@RunWith(RobolectricTestRunner.class)
public class PictureActivityTest {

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
	public void photosInRowsOfTwoRevealTheRestAndOpenTheirDetail() throws IOException {
		PictureActivity photos = Cms.start(PictureActivity.class, module(2706, "图片展示", 5));
		ListView list = photos.findViewById(R.id.listview);
		Cms.until(() -> list.getFooterViewsCount() > 0);
		// Photos show two to a row with the newest id first, so the first row pairs 412 and 411.
		assertEquals(List.of("厂区风光412", "厂区风光411"), rows(list).get(0));
		// Twelve photos make six rows; four show at first, and one footer click shows the other
		// two.
		assertEquals(4, rows(list).size());
		footer(list).performClick();
		assertEquals(6, rows(list).size());
		assertEquals(List.of("厂区风光402", "厂区风光401"), rows(list).get(5));

		// Position header count + 5 is the last row, holding 402 and 401; its layout2 cell opens
		// 401.
		list.getAdapter().getView(list.getHeaderViewsCount() + 5, null, list).findViewById(R.id.layout2).performClick();
		Intent open = shadowOf(photos).getNextStartedActivity();
		assertEquals(401L, open.getLongExtra("id", 0));
		PictureDetailActivity detail = Cms.start(PictureDetailActivity.class, open);
		TextView name = detail.findViewById(R.id.interviewDetails_BigTextId);
		Cms.until(() -> name.length() > 0);
		assertEquals("厂区风光401", name.getText().toString());
		// The photo detail shows no price label.
		assertFalse(Cms.texts(detail).contains("价格："));
		assertEquals("图片说明：厂区风光第401张。",
				((TextView) detail.findViewById(R.id.interviewDetails_SmallTextId)).getText().toString());

		// A failed refresh must leave all six revealed rows in place.
		failedRefresh(list);
		assertEquals(6, rows(list).size());
	}

	@Test
	public void styleEighteenTitlesEachRowWithItsFirstPhoto() {
		Cms.app().setStyleNo("18");
		PictureActivity photos = Cms.start(PictureActivity.class, module(2706, "图片展示", 5));
		ListView list = photos.findViewById(R.id.listview);
		Cms.until(() -> list.getFooterViewsCount() > 0);
		// In style 18 a row starts with the name and caption of its first photo and then lists its
		// two photo names; row 3 holds 406 and 405.
		assertEquals(List.of("厂区风光406", "图片说明：厂区风光第406张。", "厂区风光406", "厂区风光405"), rows(list).get(3));
	}

	@Test
	public void styleTenHeadsAnAlbumOfThreeWithItsFirstPhoto() {
		Cms.app().setStyleNo("10");
		// Copies the first photo row into a new module 2799 as ids 901 to 903, so this album has
		// exactly three photos.
		for (int id = 901; id <= 903; id++) {
			JsonObject p = Cms.server().data("photos").get(0).getAsJsonObject().deepCopy();
			p.addProperty("ID", id);
			p.addProperty("photoName", "新图" + id);
			p.addProperty("modularID", 2799);
			Cms.add("photos", p);
		}
		PictureActivity photos = Cms.start(PictureActivity.class, module(2799, "图片展示", 5));
		ListView list = photos.findViewById(R.id.listview);
		// Those three photos make two rows, and the second shows only 901's name.
		Cms.until(() -> rows(list).size() == 2);
		assertEquals(List.of("新图901"), rows(list).get(1));
		// The view built for the first row is passed back as convertView for the second, and the
		// second must still show only 901's name.
		View full = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals(List.of("新图901"), Cms.texts(list.getAdapter().getView(list.getHeaderViewsCount() + 1, full, list)));
		// The screen's image view must have a drawable, set from the album's first photo.
		assertNotNull(((ImageView) photos.findViewById(R.id.image)).getDrawable());
	}

	@Test
	public void honoursPageThroughTheModulesCertificatesFetchingTheirImagesOffTheMainThread() {
		// Wraps the default selector to record every URI that asks for a proxy on the main thread.
		// java.net URL connections consult the default ProxySelector, so an image fetched on the
		// main thread would show up in onMain.
		ProxySelector proxies = ProxySelector.getDefault();
		List<URI> onMain = new CopyOnWriteArrayList<URI>();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper().isCurrentThread()) {
					onMain.add(uri);
				}
				// Delegating leaves the proxies that are chosen as they were.
				return proxies.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				proxies.connectFailed(uri, address, e);
			}
		});
		try {
			HonorActivity honours = Cms.start(HonorActivity.class, module(2701, "企业荣誉", 0));
			ViewPager pager = honours.findViewById(R.id.image_viewpager);
			// Module 2701 has three certificates; the test moves to the third page and waits for
			// its title.
			Cms.until(() -> pager.getAdapter().getCount() == 3);
			assertTrue(Cms.texts(honours).contains("高新技术企业证书"));
			pager.setCurrentItem(2);
			Cms.until(() -> Cms.texts(honours).contains("年度最佳合作伙伴"));
			// An empty list means no connection was opened from the main thread.
			assertEquals(List.of(), onMain);
		} finally {
			// Restoring in finally keeps the original selector for later tests even when an
			// assertion fails.
			ProxySelector.setDefault(proxies);
		}
	}
}
