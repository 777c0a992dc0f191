/*
 * Product group read from JSON: the ID key becomes id and groupName is copied, with 0 and an empty
 * string when keys are missing.
 */
package com.valleren.enterclient1467.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 产品分组
 */
public class ProductGroup implements Serializable {
	private static final long serialVersionUID = 6021574426188319952L;

	private long id;
	private String groupName;

	public ProductGroup(JSONObject obj) {
		id = obj.optLong("ID");
		groupName = obj.optString("groupName");
	}

	public long getId() {
		return id;
	}

	public String getGroupName() {
		return groupName;
	}

}
