/*
 * Holds process-wide state and exposes it through plain getters and setters: site id, user id,
 * unread message count, navigation map, scanned products and enterprise data. Screens reach this
 * state through the static instance returned by getInstance. onCreate loads these values from
 * resources, shared preferences, the message database and a cached file, and sets up crash
 * handling and analytics reporting before it calls the superclass. isNetworkAvailable checks every
 * connectivity entry for one in the connected state.
 */
package com.valleren.enterclient1467.config;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valleren.analysis.LXAnaServer;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.db.MessageManager;
import com.valleren.enterclient1467.model.EnterpriseBaseInfo;
import com.valleren.enterclient1467.model.Product;
import com.valleren.enterclient1467.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * App-wide state shared by all screens. onCreate fills siteid, userid, messageCount and scans and
 * installs the crash handler.
 */
public class EnterApplication extends Application {


	private long userid;
	private HashMap<Integer, Integer> naviMap;// 一级导航与二级导航的映射

	private String siteid; // 站点id
	private String styleNo;
	private boolean update;// 是否更新过(更新导航,重新获取全部)
	private boolean pushMessage;
	private EnterpriseBaseInfo mainData;
	// 消息条数
	private int messageCount;
	//扫描返回的宝贝列表
	private ArrayList<Product> scans ; 

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public ArrayList<Product> getScans() {
		return scans;
	}

	public void setScans(ArrayList<Product> scans) {
		this.scans = scans;
	}

	private static EnterApplication instance;

	/**
	 * Returns the object stored by onCreate; if it is called before that, it creates a bare
	 * instance whose fields are all unset.
	 */
	public static EnterApplication getInstance() {
		if (null == instance) {
			instance = new EnterApplication();
		}
		return instance;
	}

	public boolean getNetWorkEnable(Context context) {
		return isNetworkAvailable(context);
	}

	// 获取企业号id
	public String getSiteid() {
		return siteid;
	}

	// 获取未读消息条数
	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}

	// 获取默认商店id
	public String getStyleNo() {
		return styleNo;
	}

	public void setStyleNo(String styleNo) {
		this.styleNo = styleNo;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	// 获取企业信息
	public EnterpriseBaseInfo getMainData() {
		return mainData;
	}

	public void setMainData(EnterpriseBaseInfo mainData) {
		this.mainData = mainData;
	}

	@Override
	public void onCreate() {
		// Assigned first, so that getInstance returns this object rather than a new empty one.
		instance = this;
		siteid = getResources().getString(R.string.app_siteid);
		// Falls back to 0 when no user id has been stored.
		userid = getSharedPreferences("TixaEnter",
				Context.MODE_PRIVATE).getLong("userid", 0);
		// Counts the rows of the local message table whose readstatus is 0.
		messageCount = new MessageManager(this).getUnReadSum();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		LXAnaServer.setDefaultReportPolicy(this, 1,
				0);
		LXAnaServer.postClientData(this);
		
		//加载本地扫描
		scans = getLocalScan(getFilesDir().toString()+File.separator+siteid+File.separator+"scancachepath"+
				File.separator+"scanFile");
		// When FileUtil returns null, an empty list takes its place, so getScans is non-null after
		// startup unless setScans later stores null.
		if(scans == null){
			scans = new ArrayList<Product>();
		}
		
		if (pushMessage) {
		}
		super.onCreate();
	}

	// 判断网络连接状态
	private static boolean isNetworkAvailable(Context context) {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Gives false when there is no connectivity service or it lists no networks; a single
		// connected entry of any type is enough for true.
		if (manager == null) {
			flag = false;
		} else {
			NetworkInfo[] info = manager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						flag = true;
						break;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * 操作员唯一操作码
	 */
	private int operatorCode;

	public int getOperatorCode() {
		return operatorCode;
	}

	public void setOperatorCode(int operatorCode) {
		this.operatorCode = operatorCode;
	}

	public boolean isPushMessage() {
		return pushMessage;
	}

	public void setPushMessage(boolean pushMessage) {
		this.pushMessage = pushMessage;
	}

	public HashMap<Integer, Integer> getNaviMap() {
		return naviMap;
	}

	public void setNaviMap(HashMap<Integer, Integer> naviMap) {
		this.naviMap = naviMap;
	}
	
	private ArrayList<Product> getLocalScan(String path){
		
		// The cast checks only that the object is an ArrayList; any other type raises
		// ClassCastException, while null passes through to the check in onCreate.
		return  (ArrayList<Product>)FileUtil.getFile(path);
	}
	
	

}
