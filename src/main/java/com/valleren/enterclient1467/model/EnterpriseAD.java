/*
 * Serializable wrapper for one ad image path read from JSON. A missing key yields an empty string
 * rather than null.
 */
package com.valleren.enterclient1467.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 企业广告图片, imgPath 可能以逗号结尾 (见 StrUtil.cutLastlyComma)
 */
public class EnterpriseAD implements Serializable {
	private static final long serialVersionUID = 5188203337562819440L;

	private String imgPath;

	public EnterpriseAD(JSONObject obj) {
		imgPath = obj.optString("imgPath");
	}

	public String getImgPath() {
		return imgPath;
	}

}
