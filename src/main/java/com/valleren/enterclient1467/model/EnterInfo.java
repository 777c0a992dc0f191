/*
 * Holds an enterprise's profile: contact details, map position, image paths, client app settings
 * and several timestamps. It has no JSON constructor, so callers fill it through setters, and any
 * field never set stays null or 0. The three coordinate fields are boxed Doubles whose getters
 * return 0 for null. Each has two setters, one taking a primitive double and one a Double, and
 * only the boxed form can store null.
 */
package com.valleren.enterclient1467.model;

import java.io.Serializable;

public class EnterInfo implements Serializable {

	private static final long	serialVersionUID	= 8906373214002631668L;

	private String				name;
	private String				email;
	private String				zoneCode;
	private String				industryCode;
	private String				address;
	private String				homePage;
	private String				fax;
	private String				tel;
	private String				mobile;
	private String				productAndService;
	private String				warmMessage;
	private String				imagePath;
	private String				microblog;
	/**
	 * EnterpriseBaseInfo reads this as an int from the JSON key "microblogType". This class
	 * attaches no meaning to the values.
	 */
	private int					microblogType;
	private String				loadImg;
	/**
	 * mobiCreateTime, lastModifyTime and modifyTime are longs, while foundedTime and createTime
	 * are plain strings. This class converts neither form.
	 */
	private long				mobiCreateTime;
	private long				lastModifyTime;
	private long				colorID;
	private long				enterpriseID;
	private long				templateID;
	/**
	 * Stays null until a setter runs. Because the getter maps null to 0, callers cannot tell an
	 * unset position from one that is really 0.
	 */
	private Double				longitude;
	private Double				latitude;
	/**
	 * The JSON parsing in EnterpriseBaseInfo never sets this, so it keeps whatever a caller
	 * stores.
	 */
	private Double				distance;
	private String				backgroundImg;
	private String				clientIcon;
	private long				modifyTime;
	private long				managerID;
	private String				clientName;
	/**
	 * EnterpriseBaseInfo keeps its own shareContent field and does not copy the parsed value into
	 * this one.
	 */
	private String				shareContent;
	private String				clientAPKName;		// 手机客户端安装包名字
	private String				foundedTime;		// 公司成立时间
	private int					status;
	private String				createTime;			// 企业创建时间
	/**
	 * This is the only non-static field that is public, so it can be written directly as well as
	 * through setuStatus.
	 */
	public int					uStatus;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProductAndService() {
		return productAndService;
	}

	public void setProductAndService(String productAndService) {
		this.productAndService = productAndService;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHomePage() {
		return homePage;
	}

	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}

	public String getMicroblog() {
		return microblog;
	}

	public void setMicroblog(String microblog) {
		this.microblog = microblog;
	}

	public int getMicroblogType() {
		return microblogType;
	}

	public void setMicroblogType(int microblogType) {
		this.microblogType = microblogType;
	}

	public long getMobiCreateTime() {
		return mobiCreateTime;
	}

	public void setMobiCreateTime(long mobiCreateTime) {
		this.mobiCreateTime = mobiCreateTime;
	}

	public long getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	/**
	 * Unboxes the stored Double. A NaN stored earlier passes through unchanged; only null becomes
	 * 0.
	 */
	public double getLongitude() {
		return longitude == null ? 0 : longitude;
	}

	/**
	 * Java picks this overload for a primitive argument. The value is autoboxed on assignment, so
	 * this setter can never put the field back to null.
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude == null ? 0 : latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getDistance() {
		return distance == null ? 0 : distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getWarmMessage() {
		return warmMessage;
	}

	public void setWarmMessage(String warmMessage) {
		this.warmMessage = warmMessage;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getLoadImg() {
		return loadImg;
	}

	public void setLoadImg(String loadImg) {
		this.loadImg = loadImg;
	}

	public long getEnterpriseID() {
		return enterpriseID;
	}

	public void setEnterpriseID(long enterpriseID) {
		this.enterpriseID = enterpriseID;
	}

	public long getTemplateID() {
		return templateID;
	}

	public void setTemplateID(long templateID) {
		this.templateID = templateID;
	}

	public long getColorID() {
		return colorID;
	}

	public void setColorID(long colorID) {
		this.colorID = colorID;
	}

	public String getIndustryCode() {
		return industryCode;
	}

	public void setIndustryCode(String industryCode) {
		this.industryCode = industryCode;
	}

	public String getZoneCode() {
		return zoneCode;
	}

	public void setZoneCode(String zoneCode) {
		this.zoneCode = zoneCode;
	}

	public String getFoundedTime() {
		return foundedTime;
	}

	public void setFoundedTime(String foundedTime) {
		this.foundedTime = foundedTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public long getManagerID() {
		return managerID;
	}

	public void setManagerID(long managerID) {
		this.managerID = managerID;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getClientAPKName() {
		return clientAPKName;
	}

	public void setClientAPKName(String clientAPKName) {
		this.clientAPKName = clientAPKName;
	}

	public String getClientIcon() {
		return clientIcon;
	}

	public void setClientIcon(String clientIcon) {
		this.clientIcon = clientIcon;
	}

	public String getBackgroundImg() {
		return backgroundImg;
	}

	public void setBackgroundImg(String backgroundImg) {
		this.backgroundImg = backgroundImg;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public int getuStatus() {
		return uStatus;
	}

	public void setuStatus(int uStatus) {
		this.uStatus = uStatus;
	}

	/**
	 * A call with a Double variable or a null literal resolves here, not to the double overload.
	 * Passing null clears the value, after which getLongitude returns 0 again.
	 */
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}
}
