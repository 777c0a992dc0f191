package com.valleren.enterclient1467.db;

import android.content.Context;

import com.valleren.enterclient1467.model.Message;

import java.util.ArrayList;

/**
 * 用于对外提供Message数据库操作的接口类
 * 
 */
public class MessageManager {

	// DAO对象，负责真正的数据交互
	MessageService dao = null;

	/**
	 * Thin facade over MessageService; every call opens and closes the database itself.
	 */
	public MessageManager(Context context) {
		dao = new MessageService(context);
	}

	/**
	 * 选择对象插数据库
	 * 
	 * @param msg
	 */
	public void insertMessage(Message msg) {
		dao.insert(msg);
	}

	/**
	 * 获取所有消息的集合
	 * 
	 * @return
	 */
	public ArrayList<Message> getMessages() {
		return dao.getMessages();
	}

	/**
	 * 获得一个表的最大id
	 * 
	 * @return
	 */
	public int getMaxId() {
		return dao.getMaxId();
	}

	/**
	 * 获取数据库消息的条数
	 * 
	 * @return
	 */
	public int getMessageSum() {
		return dao.getMessageSum();
	}

	/**
	 * 根据数据库id删除一条Message
	 * 
	 * @param id
	 */
	public void deleteMessage(long id) {
		dao.deleteMessage(id);
	}

	/**
	 * 根据数据库id获得Message对象
	 * 
	 * @param id
	 * @return
	 */
	public Message getMessage(long id) {
		return dao.getMessage(id);
	}

	/**
	 * 将短信的状态改成已读
	 * 
	 * @param id
	 */
	public void updateReadStatus(long id) {
		dao.updateReadStatus(id);
	}

	/**
	 * 获取所有未读消息的条数
	 * 
	 * @return
	 */
	public int getUnReadSum() {
		return dao.getUnReadSum();
	}

}
