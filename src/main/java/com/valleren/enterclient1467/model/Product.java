/*
 * Serializable Gson bean for one product. Its values come from the server JSON and are read-only,
 * except the collection id, which is set afterwards.
 */
package com.valleren.enterclient1467.model;

import java.io.Serializable;

/**
 * 产品实体类, 由Gson填充, 字段名即JSON键名
 */
public class Product implements Serializable {
	private static final long serialVersionUID = 3512987640271154327L;

	private long productID;
	private String name;
	private String productDesc;
	private String imagePath;
	/**
	 * Parsed from the JSON number as a double. A missing key leaves 0.0.
	 */
	private double price;
	private String variety;
	private String varietyRate;
	// 收藏id, 由收藏列表设置, 服务器不返回
	private int collectionID;

	public long getProductID() {
		return productID;
	}

	public String getName() {
		return name;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public String getImagePath() {
		return imagePath;
	}

	public double getPrice() {
		return price;
	}

	public String getVariety() {
		return variety;
	}

	public String getVarietyRate() {
		return varietyRate;
	}

	public int getCollectionID() {
		return collectionID;
	}

	/**
	 * The only setter, because no other field is changed after parsing.
	 */
	public void setCollectionID(int collectionID) {
		this.collectionID = collectionID;
	}

}
