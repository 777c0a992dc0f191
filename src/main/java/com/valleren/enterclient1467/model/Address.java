/*
 * Builds a shipping address from a JSON object, reading the uppercase ID key. optLong and
 * optString give 0 or an empty string for missing keys.
 */
package com.valleren.enterclient1467.model;

import org.json.JSONObject;

/**
 * 收货地址
 */
public class Address {
	private long ID;
	private String consignee; // 收货人
	private String tel;
	private String address;

	public Address(JSONObject obj) {
		ID = obj.optLong("ID");
		consignee = obj.optString("consignee");
		tel = obj.optString("tel");
		address = obj.optString("address");
	}

	public long getId() {
		return ID;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getTel() {
		return tel;
	}

	public String getAddress() {
		return address;
	}

}
