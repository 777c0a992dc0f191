/*
 * Drives the app's real startup path under Robolectric with native graphics, so views can be drawn
 * to bitmaps. Each screen's intent is taken from the one before it, so the activities run in the
 * order the app starts them. show() idles the main looper before reading texts and drawing.
 */
package com.valleren.enterclient1467;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;

import com.valleren.enterclient1467.activity.MainTabHost;
import com.valleren.enterclient1467.activity.Preloading;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: does the host's part. It starts the CMS server's replacement, points the proxy at it,
 * launches Preloading, follows it through EntranceActivity to MainTabHost and its first tab, and for
 * each screen prints its visible texts and writes a PNG under target/screens/. Run it with
 * `mvn -q test -Dtest=AppStart`; surefire's default includes leave it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(Preloading.class).setup().get();
		show(splash);
		// Each pass moves the main looper's clock forward 3 seconds, so the delayed message
		// becomes due within a few polls instead of waiting in real time.
		Cms.until(() -> { // the splash's worker thread posts its 3 s message
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		// getNextStartedActivity removes the intent that peek only looked at, so the next peek
		// sees only newer starts.
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The class is read from the intent's component, and the intent itself is passed along so
		// the entrance gets the splash's extras.
		Activity entrance = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		show(entrance);
		Cms.until(() -> shadowOf(entrance).peekNextStartedActivity() != null);
		MainTabHost tabs = Cms.start(MainTabHost.class, shadowOf(entrance).getNextStartedActivity());
		show(tabs);
		// Right after setup the current spec is the host's first tab.
		TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(tabs.getTabHost())).getCurrentTabSpec();
		Intent tab = shadowOf(spec).getContentAsIntent();
		Activity first = Cms.start(Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab);
		// Gives the first tab's worker threads real time to answer; until(() -> true) then idles
		// the main looper once, so their posted results are applied before drawing.
		Thread.sleep(1500);
		Cms.until(() -> true);
		show(first);
	}

	private static void show(Activity activity) throws Exception {
		ShadowLooper.idleMainLooper();
		String name = activity.getClass().getSimpleName();
		System.out.println(name + ": " + Cms.texts(activity));
		View content = activity.findViewById(android.R.id.content);
		// Bitmap.createBitmap rejects a zero size, so a content view that was never laid out is
		// drawn into a 1 by 1 bitmap.
		int width = Math.max(content.getWidth(), 1), height = Math.max(content.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		content.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// The file is named by the activity's simple class name, so a screen shown twice
		// overwrites its own PNG.
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
