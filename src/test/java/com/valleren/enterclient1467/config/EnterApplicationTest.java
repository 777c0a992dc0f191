/*
 * Checks three effects of the Application's start: the unread count read back from the message
 * store, the one-time post of client data, and the report of an uncaught exception. Each test
 * reads the server's record of requests by path, waiting with Cms.until where the work happens on
 * other threads.
 */
package com.valleren.enterclient1467.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valleren.analysis.LXAnaServer;
import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.db.MessageManager;
import com.valleren.enterclient1467.model.Message;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;
import java.util.List;
import java.util.Map;

/** What the application does at start: the unread count, the client data, the crash report. */
@RunWith(RobolectricTestRunner.class)
public class EnterApplicationTest {
	private static final String CLIENT_DATA = "/api/mobilestatistics/uploadUserInfo.jsp";

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@Test
	public void startSeedsUnreadCountFromStore() throws Exception {
		MessageManager store = new MessageManager(Cms.app());
		store.insertMessage(new Message(new JSONObject().put("ID", 1).put("content", "一")));
		store.insertMessage(new Message(new JSONObject().put("ID", 2).put("content", "二")));
		// Two stored messages and one read-status update: calling onCreate again must then count
		// exactly one unread.
		store.updateReadStatus(store.getMaxId());
		// The next start of the app (its Application created again over the same files).
		Cms.app().onCreate();
		assertEquals(1, Cms.app().getMessageCount());
	}

	@Test
	public void clientDataIsPostedOnceAndNotAgain() throws Exception {
		// The application's start posted it; the setting records that the server took it.
		Cms.until(() -> Cms.app().getSharedPreferences("lx_analysis_setting", 0)
				.getBoolean("setting_userinfo_sended", false));
		// The newest post is the one checked, since earlier starts in the same run may have posted
		// too.
		List<Map<String, String>> posts = Cms.server().received(CLIENT_DATA);
		JSONObject data = new JSONObject(posts.get(posts.size() - 1).get("data"));
		assertEquals(4, data.getInt("type"));
		assertEquals("com.valleren.enterclient1467", data.getString("packageName"));

		// A second explicit post after the setting is true must not reach the server; the 500 ms
		// sleep gives a background post time to arrive before the counts are compared.
		LXAnaServer.postClientData(Cms.app());
		Thread.sleep(500);
		assertEquals(posts.size(), Cms.server().received(CLIENT_DATA).size());
	}

	@Test
	public void uncaughtExceptionReportReachesServer() throws Exception {
		int before = Cms.server().received("/client/error/error.jsp").size();
		// CrashHandler ends the process 3 s after the report: keep that exit from ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit kept from the test JVM");
			}
		});
		try {
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("crash on a worker thread");
			});
			worker.start();
			// The join is bounded at 10 s so a stuck handler cannot hang the test, and the
			// security manager is removed in finally even if the join throws.
			worker.join(10000);
		} finally {
			System.setSecurityManager(null);
		}
		Cms.until(() -> Cms.server().received("/client/error/error.jsp").size() > before);
		List<Map<String, String>> reports = Cms.server().received("/client/error/error.jsp");
		// Index before is the first report received after the crash, since before counted all
		// earlier ones.
		String report = reports.get(before).get("content");
		assertTrue(report, report.contains("com.valleren.enterclient1467"));
		assertTrue(report, report.contains("IllegalStateException: crash on a worker thread"));
	}
}
