/*
 * Holds one news item built from a server JSON object. The constructor copies each key into a
 * field, and the getters and setters expose the fields afterwards. Every read uses the lenient
 * opt* calls of org.json, so a missing or unconvertible key never throws: numeric fields fall back
 * to 0 and string fields to an empty string.
 */
package com.valleren.enterclient1467.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 消息资讯实体类
 * 
 */
public class Article implements Serializable{
	private static final long serialVersionUID = 1088684012889777935L;
	private int ID;
	private int typeID;
	private String title;
	private String digest;
	private String sImgPath;
	private String bImgPath;
	private long mobiCreateTime;
	private String content;
	private String linkUrl;

	/**
	 * Key names are matched case-sensitively and must equal the JSON exactly, such as "ID" and
	 * "sImgPath". A payload carrying "id" would leave ID at 0.
	 */
	public Article(JSONObject obj) {
		ID = obj.optInt("ID");
		typeID = obj.optInt("typeID");
		title = obj.optString("title");
		digest = obj.optString("digest");
		content = obj.optString("content");
		sImgPath = obj.optString("sImgPath");
		bImgPath = obj.optString("bImgPath");
		mobiCreateTime = obj.optLong("mobiCreateTime");
		
		linkUrl = obj.optString("linkUrl");
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getTypeID() {
		return typeID;
	}

	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getsImgPath() {
		return sImgPath;
	}

	public void setsImgPath(String sImgPath) {
		this.sImgPath = sImgPath;
	}

	public String getbImgPath() {
		return bImgPath;
	}

	public void setbImgPath(String bImgPath) {
		this.bImgPath = bImgPath;
	}

	public long getMobiCreateTime() {
		return mobiCreateTime;
	}

	public void setMobiCreateTime(long mobiCreateTime) {
		this.mobiCreateTime = mobiCreateTime;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "Article [ID=" + ID + ", typeID=" + typeID + ", title=" + title
				+ " , linkUrl= " + linkUrl+
				", digest=" + digest + ", sImgPath=" + sImgPath + ", bImgPath="
				+ bImgPath + ", mobiCreateTime=" + mobiCreateTime + "]";
	}

}
