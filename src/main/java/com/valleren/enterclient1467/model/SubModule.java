/*
 * Holds one item from a module's "typeList" array and is built from a JSONObject. Its fields cover
 * text, product and article items, and a given JSON object may fill only some of them. Module's
 * JSON constructor creates one SubModule for each array element, and the getters and setters then
 * read or replace single fields.
 */
package com.valleren.enterclient1467.model;

import java.io.Serializable;

import org.json.JSONObject;

public class SubModule implements Serializable {

	private static final long serialVersionUID = -4398171399032837616L;
	// 全局id
	private long ID;
	// 企业id
	private long enterpriseID;
	// 应用于新闻-微积分类型 居文章-单页组 居表格-行业表格 居营销图片-活动图片 应用于邀请函
	private long typeID;

	// 文字类型
	private String title;
	private String sImgPath;
	private String bImgPath;

	// 商品类型
	private long productID;
	private String productDesc;
	private String imagePath;
	/**
	 * optDouble gives NaN rather than 0 when "price" is missing, so a check such as price > 0 is
	 * false for that item, and NaN must be tested with Double.isNaN.
	 */
	private double price;
	private String unit;
	// 文章类型
	private String content;
	private String name;
	// 人性化时间
	private Long mobiCreateTime;

	// 传入json 实例化自身
	public SubModule(JSONObject json) {
		this.ID = json.optLong("ID");
		this.enterpriseID = json.optLong("enterpriseID");
		this.typeID = json.optLong("typeID");
		this.productID = json.optLong("productID");
		this.title = json.optString("title");
		this.sImgPath = json.optString("sImgPath");
		this.bImgPath = json.optString("bImgPath");
		this.productDesc = json.optString("productDesc");
		this.imagePath = json.optString("imagePath");
		this.price = json.optDouble("price");
		this.unit = json.optString("unit");
		this.content = json.optString("content");
		this.name = json.optString("name");
		// optLong returns a primitive that is boxed here, so after construction this Long is not
		// null, and a missing key gives 0.
		this.mobiCreateTime = json.optLong("mobiCreateTime");
	}

	/**
	 * Can return null only after setMobiCreateTime(null), and unboxing that value into a long
	 * throws NullPointerException.
	 */
	public Long getMobiCreateTime() {
		return mobiCreateTime;
	}

	public void setMobiCreateTime(Long mobiCreateTime) {
		this.mobiCreateTime = mobiCreateTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getID() {
		return ID;
	}

	public void setID(long iD) {
		ID = iD;
	}

	public long getEnterpriseID() {
		return enterpriseID;
	}

	public void setEnterpriseID(long enterpriseID) {
		this.enterpriseID = enterpriseID;
	}

	public long getTypeID() {
		return typeID;
	}

	public void setTypeID(long typeID) {
		this.typeID = typeID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The getter and setter names keep the lower-case letter after get and set to match the field
	 * names sImgPath and bImgPath.
	 */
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

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Leaves out content, so article text does not appear in this output.
	 */
	@Override
	public String toString() {
		return "SubModule [ID=" + ID + ", enterpriseID=" + enterpriseID
				+ ", name=" + name + ",mobiCreateTime=" + mobiCreateTime
				+ ", typeID=" + typeID + ", title=" + title + ", sImgPath="
				+ sImgPath + ", bImgPath=" + bImgPath + ", productID="
				+ productID + ", productDesc=" + productDesc + ", imagePath="
				+ imagePath + ", price=" + price + ", unit=" + unit + "]";
	}

}
