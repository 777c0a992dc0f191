/*
 * Covers the More tab and the settings screen it leads to. `settings()` walks from the tab host
 * into More, checks More's rows and its contact route, and then opens SettingAct, so every
 * settings test repeats that path. Settings rows are tapped by position: share, clear cache,
 * feedback, version update, about and the hotline. Version update talks to the test server, whose
 * version code the last test lowers and then restores.
 */
package com.valleren.enterclient1467.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.model.FunItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	private Intent tabs;

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@Before
	public void enter() {
		tabs = Cms.enter();
	}

	/** More as the tab host's fifth tab starts it, then settings as More starts it. */
	private SettingAct settings() {
		MainTabHost host = Cms.start(MainTabHost.class, tabs);
		// radio_button4 selects tab4, whose tag is shared as the comment below explains.
		host.findViewById(R.id.radio_button4).performClick();
		// "tab4" is both the More tab and the fourth navigation module's; TabHost selects the first
		// (ShadowTabHost's setCurrentTabByTag the last, its getSpecByTag the first).
		Intent more = shadowOf(((ShadowTabHost) Shadow.extract(host.getTabHost())).getSpecByTag(
				host.getTabHost().getCurrentTabTag())).getContentAsIntent();
		MoreActivity activity = Cms.start(MoreActivity.class, more);
		List<String> texts = Cms.texts(activity);
		// More lists only its title and two rows here, so row 1 is contact and row 2 is settings.
		assertEquals(List.of("更多", "联系我们", "设置"), texts);
		tap(activity, 1);
		Intent contact = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
		assertEquals(2716L, contact.getLongExtra("modularID", 0));
		tap(activity, 2);
		// The intent row 2 started is the one that launches SettingAct.
		return Cms.start(SettingAct.class, shadowOf(activity).getNextStartedActivity());
	}

	private static void tap(Activity a, int row) {
		// Both position and id are the row, and the clicked view is the list's visible child at
		// that row.
		ListView list = a.findViewById(R.id.advancedFunList);
		list.performItemClick(list.getChildAt(row), row, row);
	}

	@Test
	public void moreStartsWithoutMainDataAndRefusesAModuleOfAnUnroutedShowType() {
		// The fifth navigation module gets showType 3, so More's row 1 must show the toast and
		// start nothing.
		Cms.app().getMainData().getNaviList().get(4).setShowType(3);
		MoreActivity more = Cms.start(MoreActivity.class, new Intent().putExtra("showBottom", "false"));
		tap(more, 1);
		assertEquals("正在努力开发中……", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(more).getNextStartedActivity());

		// With main data null, More still starts, leaving out the module row.
		Cms.app().setMainData(null);
		more = Cms.start(MoreActivity.class, new Intent().putExtra("showBottom", "false"));
		assertEquals(List.of("更多", "设置"), Cms.texts(more));
	}

	@Test
	public void settingsShareFeedbackAboutAndHotline() {
		SettingAct s = settings();
		assertEquals("设置", Cms.texts(s).get(0));
		ListView list = s.findViewById(R.id.advancedFunList);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.add(((FunItem) list.getItemAtPosition(i)).getText());
		}
		// Null entries are rows without text. The rest fix the positions tapped below: 1 share, 2
		// clear cache, 4 feedback, 5 update, 6 about, 7 hotline.
		assertEquals(Arrays.asList(null, "软件分享", "清除缓存", null, "意见反馈", "版本更新", "关于我们", "客户热线:010-12345678",
				null), rows);

		tap(s, 1);
		Intent chooser = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());

		tap(s, 4);
		Intent feedback = shadowOf(s).getNextStartedActivity();
		assertEquals(ContactActivity.class.getName(), feedback.getComponent().getClassName());
		assertEquals("意见反馈", feedback.getStringExtra("ModName"));

		tap(s, 6);
		Intent about = shadowOf(s).getNextStartedActivity();
		assertEquals(AboutUSActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("关于我们", about.getStringExtra("ModName"));

		// The hotline row dials the number in its label.
		tap(s, 7);
		Intent call = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-12345678", call.getDataString());
	}

	@Test
	public void clearCacheAsksThenDeletesTheCachedFiles() throws Exception {
		SettingAct s = settings();
		// A file is placed under the files dir's "file" tree, so the clear has something to
		// delete.
		File cached = new File(s.getFilesDir(), "file/image/ad1.png");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		tap(s, 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要清除缓存文件吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Cms.until(() -> "清空成功".equals(ShadowToast.getTextOfLatestToast()));
		// The whole "file" directory goes, not only the image.
		assertFalse(new File(s.getFilesDir(), "file").exists());
	}

	@Test
	public void versionUpdateOffersTheServersNewerVersionAndReportsTheSameAsCurrent() {
		SettingAct s = settings();
		tap(s, 5);
		// The check reaches the test server, whose newer version brings up the offer dialog.
		Cms.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否更新？", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for a new dialog, not the offer, titled with the install prompt. The offer's own
		// title cannot end the wait.
		Cms.until(() -> ShadowAlertDialog.getLatestAlertDialog() != offer
				&& "安装提示".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Cms.until(() -> shadowOf(s).peekNextStartedActivity() != null);
		Intent install = shadowOf(s).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the downloaded package, which must not be empty.
		assertTrue(new File(install.getData().getPath()).length() > 0);

		// With the server's version code at 1 there is nothing newer, so a tap shows
		// soft_update_no. The finally block puts 2 back for other tests.
		Cms.server().setVersionCode(1);
		try {
			tap(s, 5);
			Cms.until(() -> s.getString(R.string.soft_update_no).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Cms.server().setVersionCode(2);
		}
	}
}
