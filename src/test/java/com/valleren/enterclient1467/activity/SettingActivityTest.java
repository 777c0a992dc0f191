/*
 * Starts the settings, support and share screens directly with only the extras their code reads,
 * and checks what each shows or starts. The settings test creates a cached file, confirms the
 * clear-cache dialog and runs the main looper, so the deletion and its toast happen before the
 * checks.
 */
package com.valleren.enterclient1467.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Screens nothing starts, started with the extras their code reads: settings, support page, share. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@Before
	public void enter() {
		Cms.enter();
	}

	@Test
	public void settingOpensCustomerMessageAndClearsCache() throws Exception {
		SettingActivity setting = Cms.start(SettingActivity.class, new Intent().putExtra("ModName", "设置"));
		// The title and the two setting rows come first among the screen's texts.
		assertEquals(Arrays.asList("设置", "客户留言", "清空缓存"), Cms.texts(setting).subList(0, 3));
		ListView list = (ListView) setting.findViewById(R.id.listview);

		// Row 0 opens the contact screen, which the test starts from the recorded intent.
		list.performItemClick(list.getChildAt(0), 0, 0);
		ContactActivity contact = Cms.start(ContactActivity.class, shadowOf(setting).getNextStartedActivity());
		assertEquals("意见反馈", Cms.texts(contact).get(0));

		// The file sits two levels under the files directory, so the check below needs the whole
		// file directory gone, not just its contents.
		File cached = new File(setting.getFilesDir(), "file/image/logo");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		// Row 1 asks for confirmation before it clears anything.
		list.performItemClick(list.getChildAt(1), 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the confirm button posted before the file and toast checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(setting.getFilesDir(), "file").exists());
		assertEquals("清空成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void supportPageShowsItsTitle() {
		TixaSupportActivity support = Cms.start(TixaSupportActivity.class, new Intent().putExtra("ModName", "技术支持"));
		assertEquals("技术支持", Cms.texts(support).get(0));
		ViewGroup frame = (ViewGroup) support.findViewById(R.id.fl_tixang);
		// The first child of the support frame is an image view that must have a drawable.
		assertNotNull(((ImageView) frame.getChildAt(0)).getDrawable());
	}

	@Test
	public void shareOpensTheChooser() {
		ShareActivity share = Cms.start(ShareActivity.class, new Intent());
		// Creating the share screen alone starts a chooser that wraps a plain-text ACTION_SEND
		// with a subject.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("好友推荐", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("text/plain", send.getType());
	}
}
