/*
 * Each test enters the app afresh, takes the intent the home screen builds for a module position
 * and starts that screen, then checks what it shows.
 */
package com.valleren.enterclient1467.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.view.OverItemT;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The company's own screens, opened from the home screen's module list: about us, after-sales, map. */
@RunWith(RobolectricTestRunner.class)
public class AboutUSActivityTest {
	private Intent tabs;

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@Before
	public void enter() {
		tabs = Cms.enter();
	}

	@Test
	public void aboutUsShowsIntroductionAndLogo() {
		AboutUSActivity about = Cms.start(AboutUSActivity.class, Cms.home(tabs, 0));
		ImageView logo = (ImageView) about.findViewById(R.id.interviewDetails_Images);
		// Waits until the logo is a BitmapDrawable 64 pixels wide; only then are the screen's
		// texts read.
		Cms.until(() -> logo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 64);
		// The title comes first in layout order, then the introduction.
		assertEquals(Arrays.asList("关于我们", "智能硬件研发、生产与销售；企业信息化服务。"), Cms.texts(about).subList(0, 2));
	}

	@Test
	public void afterShowsAddressEmailAndPhone() {
		AfterActivity after = Cms.start(AfterActivity.class, Cms.home(tabs, 13));
		assertEquals(Arrays.asList("售后服务", "地址：", "北京市海淀区中关村大街1号", "邮箱：", "info@example.com", "电话：",
				"010-12345678"), Cms.texts(after).subList(0, 7));
	}

	@Test
	public void mapMarksTheCompanyAtItsCoordinates() {
		EnterMapActivity map = Cms.start(EnterMapActivity.class, Cms.home(tabs, 12));
		MapView view = (MapView) map.findViewById(R.id.mapview);
		// The marker is the map's first overlay.
		OverItemT marker = (OverItemT) view.getOverlays().get(0);
		GeoPoint at = marker.getCenter();
		// E6 values are degrees times a million: 39998877 is 39.998877 degrees north.
		assertEquals(39998877, at.getLatitudeE6());
		assertEquals(116316833, at.getLongitudeE6());
	}
}
