/*
 * Product category built from a JSON object, plus a client-side checked flag that parsing never
 * sets, so it starts false.
 */
package com.valleren.enterclient1467.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 产品分类
 */
public class ProductBaseInfo implements Serializable {
	private static final long serialVersionUID = -2716443861397254108L;

	/**
	 * Read from the uppercase ID key. A missing key gives 0.
	 */
	private long id;
	private String cataName;
	/**
	 * Kept as text, so the code is stored exactly as the JSON string gives it.
	 */
	private String cataCode;
	private int hasChild;
	private String url;
	private long modularID;
	// 客户端选中状态
	private boolean checked;

	/**
	 * Each opt call falls back to 0 or an empty string, so a sparse object still builds.
	 */
	public ProductBaseInfo(JSONObject obj) {
		id = obj.optLong("ID");
		cataName = obj.optString("cataName");
		cataCode = obj.optString("cataCode");
		hasChild = obj.optInt("hasChild");
		url = obj.optString("url");
		modularID = obj.optLong("modularID");
	}

	public long getId() {
		return id;
	}

	public String getCataName() {
		return cataName;
	}

	public String getCataCode() {
		return cataCode;
	}

	public int getHasChild() {
		return hasChild;
	}

	public String getUrl() {
		return url;
	}

	public long getModularID() {
		return modularID;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
