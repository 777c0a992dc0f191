/*
 * Holds one customer order, filled either through setters after the no-argument constructor or
 * from a JSON object. The JSON constructor reads the order's own keys with the lenient opt* calls,
 * then builds a nested Baseinfo from the "baseInfo" sub-object by copying twelve keys through its
 * setters. Missing integers and longs become 0 and missing strings become empty, but a missing
 * double becomes NaN.
 */
package com.valleren.enterclient1467.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CustomerOrder implements Serializable {
	private static final long	serialVersionUID	= -8553681040549305861L;

	private long				ID;
	private long				productID;
	private long				memberID;
	private int					goodsNumber;
	private double				totalPrice;
	private int					paymentStatus;
	private String				address;
	private String				orderNum;
	private long				mobiCreateTime;
	private String				linkMan;
	private String				mobile;
	private int					postcode;

	private Baseinfo			baseInfo;

	/**
	 * Leaves every field at its Java default, so baseInfo is null here, unlike after the JSON
	 * constructor.
	 */
	public CustomerOrder() {
	}

	public CustomerOrder(JSONObject obj) {
		ID = obj.optLong("ID");
		productID = obj.optLong("productID");
		memberID = obj.optLong("memberID");
		goodsNumber = obj.optInt("goodsNumber");
		// optDouble returns NaN rather than 0 when the key is absent or not numeric. A total
		// missing from the payload therefore turns any sum or comparison using it into NaN or
		// false.
		totalPrice = obj.optDouble("totalPrice");
		paymentStatus = obj.optInt("paymentStatus");
		address = obj.optString("address");
		// The order's orderNum is read as a string, whereas the nested Baseinfo reads its own
		// "orderNum" key as a long.
		orderNum = obj.optString("orderNum");
		mobiCreateTime = obj.optLong("mobiCreateTime");
		linkMan = obj.optString("linkMan");
		mobile = obj.optString("mobile");
		postcode = obj.optInt("postcode");
		
		// baseInfo is never null after this constructor. A "baseInfo" value that is not an object
		// leaves it empty.
		baseInfo = new Baseinfo();
		if (obj.optJSONObject("baseInfo") != null) {
			JSONObject jobj = obj.optJSONObject("baseInfo");
			// This local shadows the field, so the finished object must be stored through
			// this.baseInfo. Assigning the bare name would only update the local and leave the
			// empty default in place.
			Baseinfo baseInfo = new Baseinfo();
			baseInfo.setCataCode(jobj.optInt("cataCode"));
			baseInfo.setCataName(jobj.optString("cataName"));
			baseInfo.setProductID(jobj.optLong("productID"));
			baseInfo.setName(jobj.optString("name"));
			baseInfo.setProductDesc(jobj.optString("productDesc"));
			baseInfo.setImagePath(jobj.optString("imagePath"));
			// As with totalPrice, a missing or non-numeric price becomes NaN.
			baseInfo.setPrice(jobj.optDouble("price"));
			baseInfo.setOrderNum(jobj.optLong("orderNum"));
			baseInfo.setMobiCreateTime(jobj.optLong("mobiCreateTime"));
			baseInfo.setModularID(jobj.optInt("modularID"));
			baseInfo.setUnit(jobj.optInt("unit"));
			baseInfo.setStatus(jobj.optInt("status"));
			this.baseInfo = baseInfo;
		}
	}

	public long getID() {
		return ID;
	}

	public void setID(long iD) {
		ID = iD;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getMemberID() {
		return memberID;
	}

	public void setMemberID(long memberID) {
		this.memberID = memberID;
	}

	public int getGoodsNumber() {
		return goodsNumber;
	}

	public void setGoodsNumber(int goodsNumber) {
		this.goodsNumber = goodsNumber;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public int getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(int paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public long getMobiCreateTime() {
		return mobiCreateTime;
	}

	public void setMobiCreateTime(long mobiCreateTime) {
		this.mobiCreateTime = mobiCreateTime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getPostcode() {
		return postcode;
	}

	public void setPostcode(int postcode) {
		this.postcode = postcode;
	}

	public Baseinfo getBaseInfo() {
		return baseInfo;
	}

	public void setBaseInfo(Baseinfo baseInfo) {
		this.baseInfo = baseInfo;
	}

}
