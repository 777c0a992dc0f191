/*
 * Serializable Gson bean for one job posting. Gson fills the private fields directly, so a missing
 * key leaves ID at 0 and the strings null.
 */
package com.valleren.enterclient1467.model;

import java.io.Serializable;

/**
 * 招聘信息, 由Gson填充, 字段名即JSON键名
 */
public class Job implements Serializable {
	private static final long serialVersionUID = 7294405381267742190L;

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
