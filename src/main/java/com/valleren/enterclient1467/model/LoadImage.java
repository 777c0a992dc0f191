/*
 * Plain holder for three image strings and a modification time, filled only through setters.
 * Unlike Article, CustomerOrder, EnterInfo and EnterpriseBaseInfo, it does not implement
 * Serializable.
 */
package com.valleren.enterclient1467.model;

public class LoadImage {
	private String	loadImg;
	private String	logoImg;
	private String	backGroundImg;
	private long	modifyTime;

	public String getLoadImg() {
		return loadImg;
	}

	public void setLoadImg(String loadImg) {
		this.loadImg = loadImg;
	}

	public String getLogoImg() {
		return logoImg;
	}

	public void setLogoImg(String logoImg) {
		this.logoImg = logoImg;
	}

	public String getBackGroundImg() {
		return backGroundImg;
	}

	public void setBackGroundImg(String backGroundImg) {
		this.backGroundImg = backGroundImg;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order.
		return "LoadImage [loadImg=" + loadImg + ", logoImg=" + logoImg
				+ ", backGroundImg=" + backGroundImg + ", modifyTime="
				+ modifyTime + "]";
	}

}
