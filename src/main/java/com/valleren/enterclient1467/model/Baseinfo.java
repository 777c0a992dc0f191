/*
 * Serializable bean for one product entry in an order, filled field by field through setters after
 * parsing. Nothing runs in a constructor, so any field that is not set keeps its Java default of
 * 0, 0.0 or null. Only the name, image path, price and creation time can be read back.
 */
package com.valleren.enterclient1467.model;

import java.io.Serializable;

/**
 * 订单中的商品信息, 由 CustomerOrder 填充
 */
public class Baseinfo implements Serializable {
	/**
	 * Kept fixed so serialized copies stay readable after compatible field changes. Changing it
	 * makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = -1407923583316726035L;

	private int cataCode;
	private String cataName;
	private long productID;
	private String name;
	private String productDesc;
	private String imagePath;
	private double price;
	private long orderNum;
	private long mobiCreateTime;
	private int modularID;
	private int unit;
	private int status;

	public void setCataCode(int cataCode) {
		this.cataCode = cataCode;
	}

	public void setCataName(String cataName) {
		this.cataName = cataName;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public void setOrderNum(long orderNum) {
		this.orderNum = orderNum;
	}

	public long getMobiCreateTime() {
		return mobiCreateTime;
	}

	public void setMobiCreateTime(long mobiCreateTime) {
		this.mobiCreateTime = mobiCreateTime;
	}

	public void setModularID(int modularID) {
		this.modularID = modularID;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
