/*
 * A push message that can be created empty and filled through setters, for rows read from local
 * storage, or built from a server JSON object.
 */
package com.valleren.enterclient1467.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 推送消息, id 为本地数据库id, originalId 为服务器消息id
 */
public class Message implements Serializable {
	private static final long serialVersionUID = -3047198635526609147L;

	private long id;
	private long originalId;
	private String content;
	private long enterpriseID;
	private long createTime;
	private int readStatus; // 0 未读 1 已读

	public Message() {
	}

	/**
	 * The server's ID goes to originalId while id stays 0 until setId assigns the local value.
	 * Every parsed message starts unread, and the time comes from the mobiCreateTime key.
	 */
	public Message(JSONObject obj) {
		originalId = obj.optLong("ID");
		content = obj.optString("content");
		enterpriseID = obj.optLong("enterpriseID");
		createTime = obj.optLong("mobiCreateTime");
		readStatus = 0;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getOriginalId() {
		return originalId;
	}

	public void setOriginalId(long originalId) {
		this.originalId = originalId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getEnterpriseID() {
		return enterpriseID;
	}

	public void setEnterpriseID(long enterpriseID) {
		this.enterpriseID = enterpriseID;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

}
