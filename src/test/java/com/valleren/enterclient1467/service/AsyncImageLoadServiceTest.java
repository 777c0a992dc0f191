package com.valleren.enterclient1467.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.FileUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The entrance and background images, as EntranceActivity starts their service. */
@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoadServiceTest {

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	private static AsyncImageLoadService run(Intent started) {
		return Robolectric.buildService(AsyncImageLoadService.class, started).create().startCommand(0, 1).get();
	}

	@Test
	public void downloadsNewerImagesOnceThenStops() {
		Cms.enter();
		Intent started = shadowOf(Cms.app()).getNextStartedService();
		while (!AsyncImageLoadService.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(Cms.app()).getNextStartedService();
		}
		File loading = new File(Cms.app().getFilesDir(), "loading.jpg");
		assertFalse(loading.exists());

		AsyncImageLoadService first = run(started);
		Cms.until(() -> shadowOf(first).isStoppedBySelf());
		long downloaded = FileUtils.readDownFromPre(Cms.app());
		assertTrue(downloaded > 1709582400000L);
		assertEquals("1467", Cms.server().received("/client/modular/loading.jsp").get(0).get("enterpriseID"));
		assertNotNull(new AsyncImageLoader(Cms.app()).getImage("loading.jpg"));
		assertNotNull(new AsyncImageLoader(Cms.app()).getImage("background.jpg"));

		// The server's images are now older than the download: the next start only asks and stops.
		loading.delete();
		int asked = Cms.server().received("/client/modular/loading.jsp").size();
		AsyncImageLoadService second = run(started);
		Cms.until(() -> shadowOf(second).isStoppedBySelf());
		assertEquals(asked + 1, Cms.server().received("/client/modular/loading.jsp").size());
		assertFalse(loading.exists());
		assertEquals(downloaded, FileUtils.readDownFromPre(Cms.app()));
	}
}
