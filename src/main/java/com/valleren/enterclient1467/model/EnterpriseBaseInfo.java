/*
 * Parses an enterprise's configuration from JSON: scalar settings such as template, colour, app
 * links and ad display mode, a nested EnterInfo profile, and six lists of child items. The JSON
 * constructor reads the scalars with opt* calls and fills the profile from the "baseinfo"
 * sub-object. It then walks each array in order and hands every element to the SubModule, Module
 * or EnterpriseAD constructor. The no-argument constructor sets nothing, so all lists and baseinfo
 * stay null until setters supply them.
 */
package com.valleren.enterclient1467.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnterpriseBaseInfo implements Serializable {

	private static final long		serialVersionUID	= 99481630634323029L;

	private long					ID;
	private long					EnterpriseID;
	private long					colorID;
	private long					templateID;
	private String					CreateTime;
	private String					APKName;
	private String					APKIcon;
	private String					APKUrl;
	private int						groupNum;
	private int						status;
	private String					iosUrl;
	private String					backImg;
	private int						bacAD;
	private int adShowWay;
	
	private ArrayList<EnterpriseAD>	indexADList;
	private ArrayList<EnterpriseAD>	secADList;
	
	private ArrayList<Module>		naviList;
	/**
	 * modularList and modularList1 share the Module type but are filled from separate JSON keys,
	 * "modularList" and "modularList1".
	 */
	private ArrayList<Module>		modularList,modularList1;
	
	private ArrayList<SubModule>	productList;
	
	private EnterInfo baseinfo;
	
	/**
	 * Filled from the nested "baseinfo" object rather than the top level, and left null when that
	 * key is absent.
	 */
	private String					shareContent;

	public EnterpriseBaseInfo() {

	}

	public EnterpriseBaseInfo(JSONObject obj) {
		ID = obj.optLong("ID");
		// Keys are matched case-sensitively, so "EnterpriseID" and "CreateTime" must keep their
		// capitals. A payload carrying "enterpriseID" would leave the field at 0.
		EnterpriseID = obj.optLong("EnterpriseID");
		templateID = obj.optLong("templateID");
		colorID = obj.optLong("colorID");
		CreateTime = obj.optString("CreateTime");
		APKName = obj.optString("APKName");
		APKIcon = obj.optString("APKIcon");
		APKUrl = obj.optString("APKUrl");
		iosUrl = obj.optString("iosUrl");
		groupNum = obj.optInt("groupNum");
		status = obj.optInt("status");
		backImg = obj.optString("backImg");
		bacAD = obj.optInt("bacAD");
		adShowWay = obj.optInt("adShowWay");
		

		// An empty EnterInfo is the default, so getBaseinfo is not null after parsing even when
		// "baseinfo" is absent.
		baseinfo = new EnterInfo();
		if (obj.has("baseinfo")) {
			JSONObject jobj = obj.optJSONObject("baseinfo");

			// shareContent is stored on this object, not on the EnterInfo built below, so that
			// EnterInfo's getShareContent stays null.
			shareContent = jobj.optString("shareContent");
			// Only fifteen profile keys are copied; fields such as mobile, distance and clientName
			// keep their defaults. This local shadows the field, so the result is stored through
			// this.baseinfo.
			EnterInfo baseinfo = new EnterInfo();
			baseinfo.setName(jobj.optString("name"));
			baseinfo.setAddress(jobj.optString("address"));
			baseinfo.setZoneCode(jobj.optString("zoneCode"));
			baseinfo.setHomePage(jobj.optString("homePage"));
			baseinfo.setProductAndService(jobj.optString("productAndService"));
			baseinfo.setTel(jobj.optString("tel"));
			baseinfo.setEmail(jobj.optString("email"));
			baseinfo.setImagePath(jobj.optString("imagePath"));
			baseinfo.setFax(jobj.optString("fax"));
			baseinfo.setLoadImg(jobj.optString("loadImg"));
			// optDouble gives NaN for a missing key, and the primitive double overload stores it.
			// getLongitude then returns NaN rather than the 0 an unset field gives, and the same
			// holds for latitude.
			baseinfo.setLongitude(jobj.optDouble("longitude"));
			baseinfo.setLatitude(jobj.optDouble("latitude"));
			baseinfo.setWarmMessage(jobj.optString("warmMessage"));
			baseinfo.setMicroblog(jobj.optString("microblog"));
			baseinfo.setMicroblogType(jobj.optInt("microblogType"));
			this.baseinfo = baseinfo;
		}

		// Each list is created empty before its key is checked, so an absent key yields an empty
		// list rather than null. Elements keep the order of the JSON array.
		productList = new ArrayList<SubModule>();
		if (obj.has("productList")) {
			JSONArray ay = obj.optJSONArray("productList");
			for (int i = 0; i < ay.length(); i++) {
				JSONObject jobj = ay.optJSONObject(i);
				SubModule product = new SubModule(jobj);
				productList.add(product);
			}
		}

		modularList = new ArrayList<Module>();
		if (obj.has("modularList")) {
			JSONArray am = obj.optJSONArray("modularList");
			for (int i = 0; i < am.length(); i++) {
				JSONObject jmodular = am.optJSONObject(i);
				Module subModlue = new Module(jmodular);
				modularList.add(subModlue);
			}
		}

		// naviList is parsed the same way as modularList into Module objects, only from the
		// "naviList" key.
		naviList = new ArrayList<Module>();
		if (obj.has("naviList")) {
			JSONArray an = obj.optJSONArray("naviList");
			for (int i = 0; i < an.length(); i++) {
				JSONObject jnavi = an.optJSONObject(i);
				Module subModlue = new Module(jnavi);
				naviList.add(subModlue);
			}
		}

		// indexADList and secADList differ only in their source keys; both become lists of
		// EnterpriseAD.
		indexADList = new ArrayList<EnterpriseAD>();
		if (obj.has("indexADList")) {
			JSONArray aa = obj.optJSONArray("indexADList");
			for (int i = 0; i < aa.length(); i++) {
				JSONObject jad = aa.optJSONObject(i);
				EnterpriseAD ad = new EnterpriseAD(jad);
				indexADList.add(ad);
			}
		}
		
		secADList = new ArrayList<EnterpriseAD>();
		if (obj.has("secADList")) {
			JSONArray ae = obj.optJSONArray("secADList");
			for (int i = 0; i < ae.length(); i++) {
				JSONObject jae = ae.optJSONObject(i);
				EnterpriseAD ae1 = new EnterpriseAD(jae);
				secADList.add(ae1);
			}
		}
		
		modularList1 = new ArrayList<Module>();
		if (obj.has("modularList1")) {
			JSONArray am1 = obj.optJSONArray("modularList1");
			for (int i = 0; i < am1.length(); i++) {
				JSONObject jmodular1 = am1.optJSONObject(i);
				Module subModlue = new Module(jmodular1);
				modularList1.add(subModlue);
			}
		}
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

	public long getColorID() {
		return colorID;
	}

	public void setColorID(long colorID) {
		this.colorID = colorID;
	}

	public long getTemplateID() {
		return templateID;
	}

	public void setTemplateID(long templateID) {
		this.templateID = templateID;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getAPKName() {
		return APKName;
	}

	public void setAPKName(String aPKName) {
		APKName = aPKName;
	}

	public String getAPKIcon() {
		return APKIcon;
	}

	public void setAPKIcon(String aPKIcon) {
		APKIcon = aPKIcon;
	}

	public String getAPKUrl() {
		return APKUrl;
	}

	public void setAPKUrl(String aPKUrl) {
		APKUrl = aPKUrl;
	}

	public String getIosUrl() {
		return iosUrl;
	}

	public void setIosUrl(String iosUrl) {
		this.iosUrl = iosUrl;
	}

	public int getGroupNum() {
		return groupNum;
	}

	public void setGroupNum(int groupNum) {
		this.groupNum = groupNum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getBackImg() {
		return backImg;
	}

	public void setBackImg(String backImg) {
		this.backImg = backImg;
	}

	public int getBacAD() {
		return bacAD;
	}

	public void setBacAD(int bacAD) {
		this.bacAD = bacAD;
	}

	public int getAdShowWay() {
		return adShowWay;
	}

	public void setAdShowWay(int adShowWay) {
		this.adShowWay = adShowWay;
	}

	/**
	 * Returns the stored object itself, so changes a caller makes through it show up here.
	 */
	public EnterInfo getBaseinfo() {
		return baseinfo;
	}

	public void setBaseinfo(EnterInfo baseinfo) {
		this.baseinfo = baseinfo;
	}

	/**
	 * Returns the stored list itself, so adding or removing items changes this object's product
	 * list.
	 */
	public ArrayList<SubModule> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<SubModule> productList) {
		this.productList = productList;
	}

	public ArrayList<Module> getModularList() {
		return modularList;
	}

	public void setModularList(ArrayList<Module> modularList) {
		this.modularList = modularList;
	}

	
	public ArrayList<Module> getModularList1() {
		return modularList1;
	}

	public void setModularList1(ArrayList<Module> modularList1) {
		this.modularList1 = modularList1;
	}

	public ArrayList<Module> getNaviList() {
		return naviList;
	}

	public void setNaviList(ArrayList<Module> naviList) {
		this.naviList = naviList;
	}

	public ArrayList<EnterpriseAD> getIndexADList() {
		return indexADList;
	}

	public void setIndexADList(ArrayList<EnterpriseAD> indexADList) {
		this.indexADList = indexADList;
	}

	public ArrayList<EnterpriseAD> getSecADList() {
		return secADList;
	}

	public void setSecADList(ArrayList<EnterpriseAD> secADList) {
		this.secADList = secADList;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

}
