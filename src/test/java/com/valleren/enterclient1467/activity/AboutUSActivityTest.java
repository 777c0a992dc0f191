package com.valleren.enterclient1467.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valleren.enterclient1467.Cms;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AboutUSActivityTest {

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	@Before
	public void enter() {
		Cms.enter();
	}

	@Test
	public void aboutUsTabShowsTheIntroduction() {
		Intent intent = new Intent().putExtra("showBottom", "false").putExtra("modularID", 2701L).putExtra("ModName",
				"关于我们");
		List<String> texts = Cms.texts(Cms.start(AboutUSActivity.class, intent));
		assertTrue(texts.toString(), texts.contains("智能硬件研发、生产与销售；企业信息化服务。"));
	}
}
