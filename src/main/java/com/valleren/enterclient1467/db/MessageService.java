/*
 * Maps Message objects to and from the t_message table, using the SQL constants in
 * SQliteHelper.MESSAGE and running them through DBHelper. Writes use DBHelper methods that open
 * and close the database themselves. Reads open a cursor, copy each row into a Message and close
 * the helper in finally. Read failures are absorbed: lists come back empty, single lookups come
 * back as a blank Message, and counts fall back to 0.
 */
package com.valleren.enterclient1467.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.valleren.enterclient1467.db.SQliteHelper.MESSAGE;
import com.valleren.enterclient1467.model.Message;

import java.util.ArrayList;
import java.util.Date;

/**
 * 与消息相关的Dao类
 * 
 */
public class MessageService {

	private DBHelper dbHelper = null;

	public MessageService(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * 插入一条数据
	 * 
	 * @param message
	 */
	public void insert(Message message) {
		ContentValues value = new ContentValues();
		value.put(MessageColum.ENTERPRISEID, message.getEnterpriseID());
		value.put(MessageColum.MSG, message.getContent());
		// The receive time is the current clock in milliseconds, not a value carried by the
		// message.
		value.put(MessageColum.REVICETIME, new Date().getTime());
		value.put(MessageColum.ORIGINALID, message.getOriginalId());
		value.put(MessageColum.READSTATUS, message.getReadStatus());
		dbHelper.insert(MESSAGE.TABLENAME, value);
	}

	/**
	 * 更新指定短信的状态为已读
	 * 
	 * @param _id
	 */
	public void updateReadStatus(long _id) {
		// The id is appended to a statement ending in '='; for example, id 5 becomes update
		// t_message set readstatus = 1 where _id=5.
		String sql = MESSAGE.SQL.UPDATA_STATUS + _id;
		dbHelper.execSQL(sql);
	}

	/**
	 * 拿到所有的消息的集合
	 * 
	 * @return
	 */
	public ArrayList<Message> getMessages() {
		ArrayList<Message> messageList = new ArrayList<Message>();
		try {
			String sql = MESSAGE.SQL.GET_MESSAGES;
			// Rows come newest first, ordered by _id descending.
			Cursor c = dbHelper.rawQuery(sql);
			while (c.moveToNext()) {
				Message temp = new Message();
				temp.setContent(c.getString(c
						.getColumnIndex(MessageColum.MSG)));
				temp.setCreateTime(c.getLong(c
						.getColumnIndex(MessageColum.REVICETIME)));

				temp.setEnterpriseID(c.getLong(c
						.getColumnIndex(MessageColum.ENTERPRISEID)));

				temp.setId(c.getLong(c.getColumnIndex(MessageColum.ID)));
				temp.setOriginalId(c.getLong(c
						.getColumnIndex(MessageColum.ORIGINALID)));
				temp.setReadStatus(c.getInt(c
						.getColumnIndex(MessageColum.READSTATUS)));
				messageList.add(temp);
			}
			c.close();
		} catch (SQLException e) {

			e.printStackTrace();

		} finally {
			dbHelper.close();
		}
		return messageList;

	};

	/**
	 * 根据数据库id删除短信
	 * 
	 * @param _id
	 */
	public void deleteMessage(long _id) {
		String sql = MESSAGE.SQL.DELETEMESSAGE + _id;
		dbHelper.execSQL(sql);
	};

	/**
	 * 根据数据库id 查询短信
	 * 
	 * @param _id
	 * 
	 * @return
	 */
	public Message getMessage(long _id) {
		// Returned even when no row matches or reading fails, so callers get an empty Message
		// rather than null.
		Message message = new Message();
		String sql = MESSAGE.SQL.GET_MESSAGE + _id;
		try {
			Cursor c = dbHelper.rawQuery(sql);
			if (c.moveToNext()) {
				message.setContent(c.getString(c
						.getColumnIndex(MessageColum.MSG)));
				message.setCreateTime(c.getLong(c
						.getColumnIndex(MessageColum.REVICETIME)));

				message.setEnterpriseID(c.getLong(c
						.getColumnIndex(MessageColum.ENTERPRISEID)));

				message.setId(c.getLong(c.getColumnIndex(MessageColum.ID)));

				message.setOriginalId(c.getLong(c
						.getColumnIndex(MessageColum.ORIGINALID)));

				message.setReadStatus(c.getInt(c
						.getColumnIndex(MessageColum.READSTATUS)));
			}
			c.close();

		} catch (Exception e) {

		} finally {
			dbHelper.close();
		}
		return message;
	};

	/**
	 * 执行单条查询，返回单列数据,获取所有message的条数
	 * 
	 * @return
	 */
	public int getMessageSum() {
		String sql = MESSAGE.SQL.GET_MESSAGE_NUM;
		int sum = 0;
		try {
			sum = dbHelper.rawQuerySingle(sql);
		} catch (Exception e) {

		} finally {
			dbHelper.close();
		}
		// rawQuerySingle gives -1 when no row is read, and this check turns that into 0.
		if (sum >= 0) {
			return sum;
		}
		return 0;
	}

	/**
	 * 获得所有未读短信的数量
	 * 
	 * @return
	 */
	public int getUnReadSum() {
		String sql = MESSAGE.SQL.GET_UNREAD_MESSAGE_NUM;
		int sum = 0;
		try {
			sum = dbHelper.rawQuerySingle(sql);
		} catch (Exception e) {

		} finally {
			dbHelper.close();
		}
		if (sum >= 0) {
			return sum;
		}
		return 0;
	}

	/**
	 * 得到该表最大ID
	 * 
	 * @return
	 */
	public int getMaxId() {

		String sql = MESSAGE.SQL.GET_MAXID;
		int sum = 0;
		try {
			sum = dbHelper.rawQuerySingle(sql);
			System.out.println("sum =" + sum);
		} catch (Exception e) {

		} finally {
			dbHelper.close();
		}
		if (sum >= 0) {
			return sum;
		}
		return 0;
	}

	/**
	 * 删除所有信息
	 */
	public void deleteAllMesssage() {
		try {
			// DROP removes the table itself, not just its rows, and any exception is discarded.
			dbHelper.execSQL(MESSAGE.SQL.DROP);
		} catch (Exception e) {

		} finally {
			dbHelper.close();
		}
	}

}
