/*
 * Holds one photo record parsed from a JSONObject. The JSON constructor is the only constructor,
 * so every instance starts from JSON and may be changed later through setters. Identifiers here
 * are ints, unlike the long IDs in Module and SubModule, and toString lists all nine fields for
 * logging.
 */
package com.valleren.enterclient1467.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Pictures implements Serializable {

	private static final long serialVersionUID = 2809819955036171441L;

	private int ID; // 图片Id
	private int enterpriseID; // 公司id
	private String photoName; // 图片名称
	private int photoAlbumID; // 图片相册id
	private String photoDesc; // 图片描述
	private String photoUrl; // 图片路径
	/**
	 * Status is read as a string, so a JSON number 1 becomes "1" and comparisons must use string
	 * equality rather than int values.
	 */
	private String status; // 状态 1:正常状态 0: 删除状态
	private long createTime; // 后台的图片创建时间
	private long mobiCreateTime; // 移动端创建图片时间

	/**
	 * Missing keys give 0 for the int and long fields and an empty string for the text fields, so
	 * a photo with no "photoUrl" has an empty URL rather than null.
	 */
	public Pictures(JSONObject json) {
		super();
		this.ID = json.optInt("ID");
		this.enterpriseID = json.optInt("enterpriseID");
		this.photoName = json.optString("photoName");
		this.photoAlbumID = json.optInt("photoAlbumID");
		this.photoDesc = json.optString("photoDesc");
		this.photoUrl = json.optString("photoUrl");
		this.status = json.optString("status");
		this.createTime = json.optLong("createTime");
		this.mobiCreateTime = json.optLong("mobiCreateTime");
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getEnterpriseID() {
		return enterpriseID;
	}

	public void setEnterpriseID(int enterpriseID) {
		this.enterpriseID = enterpriseID;
	}

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public int getPhotoAlbumID() {
		return photoAlbumID;
	}

	public void setPhotoAlbumID(int photoAlbumID) {
		this.photoAlbumID = photoAlbumID;
	}

	public String getPhotoDesc() {
		return photoDesc;
	}

	public void setPhotoDesc(String photoDesc) {
		this.photoDesc = photoDesc;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getMobiCreateTime() {
		return mobiCreateTime;
	}

	public void setMobiCreateTime(long mobiCreateTime) {
		this.mobiCreateTime = mobiCreateTime;
	}

	/**
	 * Returns the class's serialization id as a static value that does not depend on any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		return "Pictures [ID=" + ID + ", enterpriseID=" + enterpriseID
				+ ", photoName=" + photoName + ", photoAlbumID=" + photoAlbumID
				+ ", photoDesc=" + photoDesc + ", photoUrl=" + photoUrl
				+ ", status=" + status + ", createTime=" + createTime
				+ ", mobiCreateTime=" + mobiCreateTime + "]";
	}

}
