/*
 * Holds one tag or module record as a serializable bean, filled either through setters after the
 * no-argument constructor or all at once from a JSONObject. The JSON constructor reads each scalar
 * field from the key with the same name as the field. It then wraps each element of the optional
 * "typeList" array in a SubModule, so the nested items arrive already parsed. The getters and
 * setters only read and replace single fields.
 */
package com.valleren.enterclient1467.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Module implements Serializable {

	/**
	 * An explicit serialVersionUID keeps serialized Module objects loadable while the fields stay
	 * compatible; changing the number makes earlier serialized data fail to load.
	 */
	private static final long serialVersionUID = 3856836160296075048L;

	private long ID;

	private long templateID;// 模版ID

	private long EnterpriseID;// 企业ID

	private String modularName;// 标签名称

	private String modularIcon;// 图标路径

	private int type;// 1:自有标签 2:第三方标签 3:功能标签

	private String remark;// 标签备注

	private String linkUrl;// 链接

	private String topAD;// 广告顶部路径(第三方标签有,为合作方)

	private String bottomAD;// 广告底部路径(第三方标签有,为合作方)

	private int isJump;// 1,跳转 0不跳转

	private int isHidden;// 0:显示 1:隐藏

	private int orderNum;// 排序量

	private String createTime;// 创造时间

	private int status;// 0默认状态 -1 删除状态

	/**
	 * Two creation times are kept in different forms: createTime is read as a string, while this
	 * one is read as a number and is 0 when its key is absent.
	 */
	private long mobiCreateTime;// 创建时间

	private int groupNum;  //导航页数

	private int showType;//展示样式

	private int isNav; // 是否添加到导航
	
	/**
	 * Raw list of SubModule items, filled by the JSON constructor from the "typeList" array.
	 */
	private ArrayList typeList;

	/**
	 * Leaves every field at its Java default, including typeList as null, so setTypeList must be
	 * called before the result of getTypeList is iterated.
	 */
	public Module() {
		super();
	}

	public Module(JSONObject json) {
		super();
		// Each opt call falls back instead of throwing: a missing key gives 0 for numeric fields
		// and an empty string for text fields, so a sparse JSON object still yields a full Module.
		this.ID = json.optLong("ID");
		this.templateID = json.optLong("templateID");
		this.EnterpriseID = json.optLong("EnterpriseID");
		this.modularName = json.optString("modularName");
		this.modularIcon = json.optString("modularIcon");
		this.type = json.optInt("type");
		this.remark = json.optString("remark");
		this.linkUrl = json.optString("linkUrl");
		this.topAD = json.optString("topAD");
		this.bottomAD = json.optString("bottomAD");
		this.isJump = json.optInt("isJump");
		this.isHidden = json.optInt("isHidden");
		this.orderNum = json.optInt("orderNum");
		this.createTime = json.optString("createTime");
		this.status = json.optInt("status");
		this.mobiCreateTime = json.optLong("mobiCreateTime");
		this.groupNum = json.optInt("groupNum");
		this.showType = json.optInt("showType");
		this.isNav = json.optInt("isNav");
		// The list is created before the has check, so JSON without "typeList" still gives an
		// empty list rather than null.
		this.typeList = new ArrayList<SubModule>();
		if (json.has("typeList")) {
			JSONArray at = json.optJSONArray("typeList");
			for (int i = 0; i < at.length(); i++) {
				// Elements are parsed in array order, so a two-element array yields SubModule
				// objects at indexes 0 and 1.
				typeList.add(new SubModule(at.optJSONObject(i)));
			}
		}
	}

	public long getID() {
		return ID;
	}

	public void setID(long iD) {
		ID = iD;
	}

	public long getTemplateID() {
		return templateID;
	}

	public void setTemplateID(long templateID) {
		this.templateID = templateID;
	}

	public long getEnterpriseID() {
		return EnterpriseID;
	}

	public void setEnterpriseID(long enterpriseID) {
		EnterpriseID = enterpriseID;
	}

	public String getModularName() {
		return modularName;
	}

	public void setModularName(String modularName) {
		this.modularName = modularName;
	}

	public String getModularIcon() {
		return modularIcon;
	}

	public void setModularIcon(String modularIcon) {
		this.modularIcon = modularIcon;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getTopAD() {
		return topAD;
	}

	public void setTopAD(String topAD) {
		this.topAD = topAD;
	}

	public String getBottomAD() {
		return bottomAD;
	}

	public void setBottomAD(String bottomAD) {
		this.bottomAD = bottomAD;
	}

	public int getIsJump() {
		return isJump;
	}

	public void setIsJump(int isJump) {
		this.isJump = isJump;
	}

	public int getIsHidden() {
		return isHidden;
	}

	public void setIsHidden(int isHidden) {
		this.isHidden = isHidden;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getMobiCreateTime() {
		return mobiCreateTime;
	}

	public void setMobiCreateTime(long mobiCreateTime) {
		this.mobiCreateTime = mobiCreateTime;
	}

	public int getGroupNum() {
		return groupNum;
	}

	public void setGroupNum(int groupNum) {
		this.groupNum = groupNum;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public int getIsNav() {
		return isNav;
	}

	public void setIsNav(int isNav) {
		this.isNav = isNav;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding or removing items through it changes
	 * this Module.
	 */
	public ArrayList getTypeList() {
		return typeList;
	}

	public void setTypeList(ArrayList typeList) {
		this.typeList = typeList;
	}

}
