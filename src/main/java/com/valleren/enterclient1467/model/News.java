/*
 * Serializable Gson bean for one news item. Gson fills the private fields directly, so a missing
 * key leaves ID at 0 and the strings null.
 */
package com.valleren.enterclient1467.model;

import java.io.Serializable;

/**
 * 新闻实体类, 由Gson填充, 字段名即JSON键名
 */
public class News implements Serializable {
	private static final long serialVersionUID = -6370155829176232315L;

	private long ID;
	private String title;
	private String content;

	public long getID() {
		return ID;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

}
