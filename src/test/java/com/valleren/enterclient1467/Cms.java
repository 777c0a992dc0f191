/*
 * Static helpers shared by the UI tests. server() starts one CmsServer for the whole JVM and
 * routes plain HTTP through it by setting the proxy properties. enter(), tab() and home() then
 * walk the app's own intents from the entrance to a tab or a home-screen module, and add() and
 * removeAdded() track the records a test puts on the server. until() pumps the main looper while
 * background threads answer; calls that read app data, such as home(), need enter() to have run
 * first.
 */
package com.valleren.enterclient1467;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valleren.enterclient1467.activity.EntranceActivity;
import com.valleren.enterclient1467.activity.MainActivity;
import com.valleren.enterclient1467.activity.MainTabHost;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.User;
import com.valleren.enterclient1467.util.PrefUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cms.CmsServer;

/**
 * Test support: the CMS server's replacement on a free port with the JVM's proxy pointed at it, the
 * site loaded as the entrance loads it, waiting for worker threads, and the texts a screen shows.
 */
public final class Cms {
	/**
	 * Null until the first server() call and again after stopServer(); all test classes in one JVM
	 * share it.
	 */
	private static CmsServer server;

	public static CmsServer server() {
		if (server == null) {
			// Port 0 lets the system pick a free port.
			server = CmsServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		}
		return server;
	}

	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Runs the action with the proxy pointed at a closed port, as when the network is down. */
	public static void offline(Runnable action) throws IOException {
		int closed;
		// Binding port 0 and closing the socket at once leaves a port number nothing listens on,
		// so connections through the proxy are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(closed));
		try {
			action.run();
		} finally {
			// Restored in finally, so a failing assertion inside action does not leave later tests
			// offline.
			System.setProperty("http.proxyPort", port);
		}
	}

	/**
	 * Keyed by object identity, so two records with equal contents are still tracked as separate
	 * entries.
	 */
	private static final Map<JsonObject, String> added = new IdentityHashMap<JsonObject, String>();

	/** Adds a record to one of the server's lists until removeAdded (a test class's @After) runs. */
	public static void add(String list, JsonObject record) {
		// Locks the server object, the same monitor that removeAdded and ContactActivityTest's
		// reads take.
		synchronized (server()) {
			server().data(list).add(record);
			added.put(record, list);
		}
	}

	/** Takes what a test added off the server again. */
	public static void removeAdded() {
		synchronized (server()) {
			for (Map.Entry<JsonObject, String> e : added.entrySet()) {
				server().data(e.getValue()).remove(e.getKey());
			}
			added.clear();
		}
	}

	/** Runs EntranceActivity as Preloading starts it, until it has loaded the site and opened the tabs. */
	public static Intent enter() {
		server();
		// Once this returns, the app's main data is loaded, which home() and the list screens
		// read.
		ActivityController<EntranceActivity> entrance = Robolectric.buildActivity(EntranceActivity.class,
				new Intent().putExtra("hasLoading01", true)).setup();
		until(() -> shadowOf(entrance.get()).peekNextStartedActivity() != null);
		return shadowOf(entrance.get()).getNextStartedActivity();
	}

	/** The intent MainTabHost, started with the entrance's intent, gives its tab of this tag. */
	public static Intent tab(Intent tabs, String tag) {
		// Each call starts a fresh MainTabHost with the given intent.
		MainTabHost host = start(MainTabHost.class, tabs);
		TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(host.getTabHost())).getSpecByTag(tag);
		return shadowOf(spec).getContentAsIntent();
	}

	/** The intent the home screen (tab0) starts for the module at this position of its list. */
	public static Intent home(Intent tabs, int position) {
		MainActivity main = start(MainActivity.class, tab(tabs, "tab0"));
		// ListMethod is given the module at that position of the loaded main data, so the position
		// must lie inside getModularList().
		main.ListMethod(app().getMainData().getModularList().get(position), position);
		return shadowOf(main).getNextStartedActivity();
	}

	/** Member 1 (demo) logged in, as a login leaves it saved. */
	public static void loginDemo() {
		new PrefUtil(app()).saveUser(new User(new JSONObject(Map.of("memberID", 1, "userName", "demo"))));
		app().setUserid(1);
	}

	/** Idles the main looper until the condition holds, while worker threads answer. */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// The looper is idled before the first check, so even a condition that is already true
			// runs one idle pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			// After 15 seconds fail() throws an AssertionError that ends the test.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				// The 20 ms pause lets worker threads run between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The texts of the shown TextViews (buttons and edits too) under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	public static List<String> texts(Activity activity) {
		return texts(activity.findViewById(android.R.id.content));
	}

	private static void collect(View view, List<String> out) {
		// A view that is not VISIBLE hides its whole subtree, so INVISIBLE and GONE branches add
		// nothing.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews and count too; empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		// Parents are read before their children, depth first, which gives the layout order the
		// tests compare against.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	public static EnterApplication app() {
		return EnterApplication.getInstance();
	}
}
