/*
 * Creates and upgrades the local enterDB database, which holds one table, t_message. The nested
 * MESSAGE.SQL constants hold the statements that MessageService runs against it through DBHelper.
 * Constants that end in '=' are completed by appending a row id.
 */
package com.valleren.enterclient1467.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQliteHelper extends SQLiteOpenHelper {
	/**
	 * Raising this makes Android call onUpgrade on existing installs, which drops and recreates
	 * t_message and so discards the stored messages.
	 */
	private static final int VERSION = 1;
	private static final String NAME = "enterDB";


	public SQliteHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.CreateMessage(db);
	}

	/**
	 * 创建消息的表
	 */
	private void CreateMessage(SQLiteDatabase db) {
		db.execSQL(MESSAGE.SQL.CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		DropDatabase(db);
		// 重新创建数据库
		onCreate(db);
	}

	/**
	 * 删除数据库表的方法
	 * 
	 * @param db
	 */
	public void DropDatabase(SQLiteDatabase db) {

		db.execSQL(MESSAGE.SQL.DROP);
	}

	public interface MESSAGE {
		public static final String TABLENAME = MessageColum.TABLE_NAME;

		public interface SQL {
			/**
			 * "if not exists" keeps a repeat run from failing on an existing table. readstatus
			 * holds 0 for unread and 1 for read, matching UPDATA_STATUS and
			 * GET_UNREAD_MESSAGE_NUM.
			 */
			public static final String CREATE = "Create TABLE if not exists t_message( "
					+ "["
					+ MessageColum.ID
					+ "] INTEGER PRIMARY KEY AUTOINCREMENT ,"
					+ "["
					+ MessageColum.MSG
					+ "] varchar(2048),"
					+ "["
					+ MessageColum.ENTERPRISEID
					+ "] varchar(64) ,"
					+ "["
					+ MessageColum.READSTATUS
					+ "]  integer,"
					+ "["
					+ MessageColum.ORIGINALID
					+ "]  varchar(64)," + "[" + MessageColum.REVICETIME + "] varchar(64));";

			/**
			 * Uses the same order as MessageColum.DEFAULT_SORT_ORDER, newest rows first.
			 */
			public static final String GET_MESSAGES = "select * from "
					+ MessageColum.TABLE_NAME + " order by " +MessageColum.ID + " desc" ;
			public static final String  DELETEMESSAGE = "delete from "
					+ MessageColum.TABLE_NAME + " where " + MessageColum.ID +" =";
			public static final String  GET_MESSAGE = "select * from "
					+ MessageColum.TABLE_NAME + " where " + MessageColum.ID +"=";
			public static final String DROP ="DROP TABLE IF EXISTS "
				+ MessageColum.TABLE_NAME;
			/**
			 * 将短信的阅读状态改成已读
			 */
			public static final String UPDATA_STATUS= "update "+MessageColum.TABLE_NAME + " set "+
			MessageColum.READSTATUS+" = 1 where " + MessageColum.ID+"=";
			/**
			 * 获得所有消息的总条数
			 */
			public static final String GET_MESSAGE_NUM = "select count(*) from "
					+MessageColum.TABLE_NAME;
			/**
			 * 获得未读短信的总数
			 */
			public static final String GET_UNREAD_MESSAGE_NUM = "select count(*) from "
				+MessageColum.TABLE_NAME +" where "+MessageColum.READSTATUS+"=0";
			/**
			 * 获得最大id
			 */
			public static final String GET_MAXID ="select max("+MessageColum.ID+") from "+
			MessageColum.TABLE_NAME;
		}

	}
}
