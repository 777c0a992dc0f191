/*
 * Member info built empty or from JSON. The empty form has memberID 0 and a null name, while the
 * JSON form gives an empty name for a missing key.
 */
package com.valleren.enterclient1467.model;

import org.json.JSONObject;

/**
 * 会员信息, memberID > 0 表示已登录
 */
public class User {
	private long memberID;
	private String userName;

	public User() {
	}

	public User(JSONObject obj) {
		memberID = obj.optLong("memberID");
		userName = obj.optString("userName");
	}

	public long getMemberID() {
		return memberID;
	}

	public void setMemberID(long memberID) {
		this.memberID = memberID;
	}

	public String getUserName() {
		return userName;
	}

}
