package com.valleren.enterclient1467.db;

import static org.junit.Assert.assertEquals;

import com.valleren.enterclient1467.Cms;
import com.valleren.enterclient1467.model.Message;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The message store over SQLite, as PullService, the message screens and EnterApplication use it. */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

	@BeforeClass
	public static void server() {
		Cms.server();
	}

	private static Message pushed(long id, String content) throws Exception {
		return new Message(new JSONObject().put("ID", id).put("content", content).put("enterpriseID", 1467));
	}

	@Test
	public void storesListsNewestFirstMarksReadCountsAndDeletes() throws Exception {
		MessageManager manager = new MessageManager(Cms.app());
		assertEquals(0, manager.getMaxId());
		manager.insertMessage(pushed(1, "第一条"));
		manager.insertMessage(pushed(2, "第二条"));
		manager.insertMessage(pushed(3, "第三条"));

		ArrayList<Message> list = manager.getMessages();
		assertEquals(3, list.size());
		assertEquals("第三条", list.get(0).getContent());
		assertEquals(3, list.get(0).getOriginalId());
		assertEquals(1467, list.get(0).getEnterpriseID());
		assertEquals("第一条", list.get(2).getContent());
		assertEquals(3, manager.getUnReadSum());
		// PullService asks the server for what is newer than the row with the highest local id.
		assertEquals(3, manager.getMessage(manager.getMaxId()).getOriginalId());

		manager.updateReadStatus(list.get(1).getId());
		assertEquals(1, manager.getMessage(list.get(1).getId()).getReadStatus());
		assertEquals(2, manager.getUnReadSum());
		assertEquals(3, manager.getMessageSum());

		// Deleting the newest keeps max(_id) (AUTOINCREMENT), so a later message gets a higher id.
		manager.deleteMessage(list.get(0).getId());
		assertEquals(2, manager.getMessageSum());
		assertEquals(1, manager.getUnReadSum());
		assertEquals("第二条", manager.getMessages().get(0).getContent());
		manager.insertMessage(pushed(4, "第四条"));
		assertEquals(4, manager.getMaxId());
		assertEquals(4, manager.getMessage(4).getOriginalId());
	}
}
