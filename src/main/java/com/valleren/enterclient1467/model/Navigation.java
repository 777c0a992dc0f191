/*
 * Carries one navigation entry as a plain serializable bean with no JSON constructor, so each
 * field is filled through its setter after the default constructor. modularID holds the id of the
 * owning module, and toString prints all seven fields for logging.
 */
package com.valleren.enterclient1467.model;

import java.io.Serializable;

public class Navigation implements Serializable {

	private static final long serialVersionUID = 1L;

	private long ID;

	private long EnterpriseID;	// 企业的id

	private long modularID;		// 所属模块id
	
	private String navigationName;  //名称
	
	private String navigationIcon;	//图标
	
	private int type; //类型
	
	/**
	 * Unlike type, which is an int, the child type is kept as free text and stays null until it is
	 * set.
	 */
	private String childType;

	public String getChildType() {
		return childType;
	}

	public void setChildType(String childType) {
		this.childType = childType;
	}

	public long getID() {
		return ID;
	}

	public void setID(long iD) {
		ID = iD;
	}

	public long getEnterpriseID() {
		return EnterpriseID;
	}

	public void setEnterpriseID(long enterpriseID) {
		EnterpriseID = enterpriseID;
	}

	public long getModularID() {
		return modularID;
	}

	public void setModularID(long modularID) {
		this.modularID = modularID;
	}

	public String getNavigationName() {
		return navigationName;
	}

	public void setNavigationName(String navigationName) {
		this.navigationName = navigationName;
	}

	public String getNavigationIcon() {
		return navigationIcon;
	}

	public void setNavigationIcon(String navigationIcon) {
		this.navigationIcon = navigationIcon;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "Navigation [ID=" + ID + ", EnterpriseID=" + EnterpriseID
				+ ", childType=" + childType + ", modularID=" + modularID
				+ ", navigationName=" + navigationName + ", navigationIcon="
				+ navigationIcon + ", type=" + type + "]";
	}

}
