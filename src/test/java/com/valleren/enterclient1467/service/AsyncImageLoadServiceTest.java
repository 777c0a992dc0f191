/*
 * Finds the AsyncImageLoadService intent the app queued at Cms.enter(), runs the service from it
 * through Robolectric, and checks what reached the server and the app's files. The first test
 * downloads the images, then repeats the start to see that only a check is made. The second points
 * the HTTP proxy port at a socket that closes every connection and checks that a retry comes only
 * after a minute of main-looper time.
 */
package com.valleren.enterclient1467.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.FileUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The entrance and background images, as EntranceActivity starts their service. */
@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoadServiceTest {

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	private static AsyncImageLoadService run(Intent started) {
		// create() then startCommand(0, 1) runs onCreate and onStartCommand with flags 0 and start
		// id 1, as a system start would.
		return Robolectric.buildService(AsyncImageLoadService.class, started).create().startCommand(0, 1).get();
	}

	private static Intent started() {
		Cms.enter();
		Intent started = shadowOf(Cms.app()).getNextStartedService();
		// Started services are queued in order; any the app started before this one are skipped
		// until its intent comes up.
		while (!AsyncImageLoadService.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(Cms.app()).getNextStartedService();
		}
		return started;
	}

	@Test
	public void downloadsNewerImagesOnceThenStops() {
		Intent started = started();
		File loading = new File(Cms.app().getFilesDir(), "loading.jpg");
		assertFalse(loading.exists());

		AsyncImageLoadService first = run(started);
		// isStoppedBySelf becomes true once the service calls stopSelf, the sign that its work is
		// over.
		Cms.until(() -> shadowOf(first).isStoppedBySelf());
		long downloaded = FileUtils.readDownFromPre(Cms.app());
		assertTrue(downloaded > 1709582400000L);
		assertEquals("1467", Cms.server().received("/client/modular/loading.jsp").get(0).get("enterpriseID"));
		assertNotNull(new AsyncImageLoader(Cms.app()).getImage("loading.jpg"));
		assertNotNull(new AsyncImageLoader(Cms.app()).getImage("background.jpg"));

		// The server's images are now older than the download: the next start only asks and stops.
		loading.delete();
		// The loading.jsp requests so far are counted so that exactly one more is expected from
		// the second run.
		int asked = Cms.server().received("/client/modular/loading.jsp").size();
		AsyncImageLoadService second = run(started);
		Cms.until(() -> shadowOf(second).isStoppedBySelf());
		assertEquals(asked + 1, Cms.server().received("/client/modular/loading.jsp").size());
		// The deleted file not coming back and the unchanged stored time both show that nothing
		// was downloaded.
		assertFalse(loading.exists());
		assertEquals(downloaded, FileUtils.readDownFromPre(Cms.app()));
	}

	@Test
	public void anUnreachableServerIsAskedAgainAMinuteLater() throws Exception {
		Intent started = started();
		AtomicInteger asked = new AtomicInteger();
		// The current proxy port is saved and put back in finally, since this JVM-wide setting
		// routes the app's requests for every later test.
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket closing = new ServerSocket(0)) { // takes each request and closes it unanswered
			// The thread ends when accept throws, which happens once try-with-resources closes the
			// socket at the end of the block.
			new Thread(() -> {
				while (true) {
					try (Socket s = closing.accept()) {
						asked.incrementAndGet();
					} catch (IOException e) {
						return;
					}
				}
			}).start();
			System.setProperty("http.proxyPort", String.valueOf(closing.getLocalPort()));
			run(started);
			Cms.until(() -> asked.get() > 0);
			int first = asked.get();
			// Half a second of real time must pass with no new connection, so the retry is not
			// immediate.
			long end = System.currentTimeMillis() + 500;
			Cms.until(() -> System.currentTimeMillis() > end);
			assertEquals(first, asked.get());
			// Advancing the main looper's clock by a minute runs anything delayed by up to that
			// long; a new connection after it is the retry.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
			Cms.until(() -> asked.get() > first);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
