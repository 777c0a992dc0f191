/*
 * Checks MessageUtil.parseFeedContent: for plugin 1410001 it turns a JSON card into four
 * newline-ended lines in a fixed order (name, title, mobile, qq), whatever order the keys arrive
 * in; plugin 1410002 yields an empty string.
 */
package com.valleren.droid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageUtilTest {

	@Test
	public void cardGivesOneLinePerKeyInTheMethodsOrder() throws Exception {
		String text = MessageUtil.parseFeedContent(
				"{\"qq\":\"12345\",\"name\":\"Li Lei\",\"mobile\":\"13800000000\",\"title\":\"Manager\"}", 1410001L);
		String[] lines = text.split("\n");
		assertEquals(4, lines.length);
		assertTrue(lines[0].endsWith(":Li Lei"));
		assertTrue(lines[1].endsWith(":Manager"));
		// The mobile line ends in a non-breaking-space entity before the number instead of a
		// colon.
		assertTrue(lines[2].endsWith("&nbsp;13800000000"));
		assertTrue(lines[3].endsWith(":12345"));
		assertTrue(text.endsWith("\n"));
	}

	@Test
	public void otherPluginGivesEmptyText() throws Exception {
		assertEquals("", MessageUtil.parseFeedContent("{\"name\":\"Li Lei\"}", 1410002L));
	}
}
