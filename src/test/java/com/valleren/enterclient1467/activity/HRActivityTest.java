/*
 * Tests the job list opened from the home screen: it loads 20 jobs, a pull picks up a job newly
 * added to the server, load-more calls page through the rest, a tap opens the job detail, and a
 * second start shows the newest job at once. pull and more come from NewsActivityTest; ids reads
 * the Job IDs of the list's data rows. Jobs added with Cms.add are removed after the test.
 */
package com.valleren.enterclient1467.activity;

import static com.valleren.enterclient1467.activity.NewsActivityTest.more;
import static com.valleren.enterclient1467.activity.NewsActivityTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.model.Job;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HRActivityTest {
	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@After
	public void removeAdded() {
		Cms.removeAdded();
	}

	/**
	 * Skips header and footer positions, so index 0 is the first job; every data item must be a
	 * Job or the cast fails.
	 */
	static List<Long> ids(ListView list) {
		List<Long> ids = new ArrayList<Long>();
		ListAdapter a = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
			ids.add(((Job) a.getItem(i)).getID());
		}
		return ids;
	}

	@Test
	public void jobsFromHomeRefreshPageAndOpenDetail() {
		Intent start = Cms.home(Cms.enter(), 19); // module 2720, type 13
		HRActivity hr = Cms.start(HRActivity.class, start);
		ListView list = hr.findViewById(R.id.listview);
		Cms.until(() -> ids(list).size() == 20);
		assertTrue(Cms.texts(list).contains("招聘：Android开发工程师（523）"));

		// A copy of the first stored job with ID 524, higher than any listed, so a refresh should
		// place it first.
		JsonObject job = Cms.server().data("jobs").get(0).getAsJsonObject().deepCopy();
		job.addProperty("ID", 524);
		job.addProperty("title", "招聘：测试工程师（524）");
		Cms.add("jobs", job);
		pull(list);
		Cms.until(() -> ids(list).get(0) == 524L);
		assertTrue(Cms.texts(list).contains("招聘：测试工程师（524）"));

		more(list);
		more(list);
		// Jobs 501 to 524 make 24; two load-more calls bring the rest after the 20 shown.
		Cms.until(() -> ids(list).size() == 24);
		assertEquals(501L, (long) ids(list).get(23));
		// 24 distinct IDs show the refreshed top and the later pages do not overlap.
		assertEquals(24, ids(list).stream().distinct().count());

		// Position 0 past the headers is job 524, the newest.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(hr).getNextStartedActivity();
		assertEquals("jobs", detail.getStringExtra("Type"));
		assertEquals(524L, detail.getLongExtra("id", 0));
		DetailArticleActivity shown = Cms.start(DetailArticleActivity.class, detail);
		Cms.until(() -> Cms.texts(shown).contains("招聘：测试工程师（524）"));
		assertTrue(Cms.texts(shown).contains(job.get("content").getAsString()));

		HRActivity again = Cms.start(HRActivity.class, start);
		// Read without waiting, so the second screen starts from job data kept from the first run
		// rather than from a new request.
		assertEquals(524L, (long) ids(again.findViewById(R.id.listview)).get(0));
	}
}
