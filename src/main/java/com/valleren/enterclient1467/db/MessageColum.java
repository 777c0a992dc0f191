package com.valleren.enterclient1467.db;

/**
 * 数据库t_message表的列信息
 * 
 */
public class MessageColum {

	/**
	 * t_message 这个表的名字
	 */
	public static final String TABLE_NAME = "t_message";
	/**
	 * Id :<Id>
	 */
	public static final String ID = "_id";

	/**
	 * enterpriseid:企业号
	 */
	public static final String ENTERPRISEID = "enterpriseid";

	/**
	 * msg:消息详情
	 */
	public static final String MSG = "msg";

	/**
	 * readstatus:阅读状态
	 */
	public static final String READSTATUS = "readstatus";

	/**
	 * oid:原始id
	 */
	public static final String ORIGINALID = "oid";

	/**
	 * revicetime:接收的时间
	 */
	public static final String REVICETIME = "revicetime";

	/**
	 * 该表默认排序字段：_ID 倒序
	 */
	public static final String DEFAULT_SORT_ORDER = ID + " DESC";
}
