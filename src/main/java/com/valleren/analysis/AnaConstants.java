/*
 * Holds the analytics module's shared settings as static fields: upload endpoints, request
 * parameter names, local file names, data-type codes and preference keys. Several fields are
 * non-final and can be reassigned at run time, but the endpoint URLs are fixed once, when the
 * class is initialised.
 */
package com.valleren.analysis;

public class AnaConstants {

	/**
	 * debug调试标志位
	 */
	public static boolean DebugMode = true;
	
	/**
	 * 在线参数设置接口地址
	 */
	public static final String onlineConfigUrl = "";
	public static final String updataUrl = "";
	
	/**
	 * 30000 ms, i.e. 30 seconds; it is non-final, so it can be changed at run time.
	 */
	public static long kContinueSessionMillis = 30000L;

	

	/**
	 * Final, so every block synchronized on it shares one monitor.
	 */
	public static final Object saveOnlineConfigMutex = new Object();
	

	/**
	 * 上报接口地址
	 */
	public static String preUrl="http://www.analytics.example/api/";
	
	/**
	 * Each URL is built from preUrl once, at class initialisation, so assigning preUrl later
	 * leaves these final URLs unchanged; eventUrl and activityUrl resolve to the same path.
	 */
	public static final String eventUrl = preUrl+"mobilestatistics/uploadEvent.jsp";
	public static final String errorUrl = preUrl+"mobilestatistics/uploadErrorLog.jsp";
	public static final String clientDataUrl = preUrl+"mobilestatistics/uploadUserInfo.jsp";
	public static final String activityUrl = preUrl+"mobilestatistics/uploadEvent.jsp";
	public static final String positionUrl = preUrl+"mobilestatistics/uploadPosition.jsp";
	
	/**
	 * APPKEY
	 */
	public static String LX_APPKEY = "api_key";
	
	/**
	 * 渠道号
	 */	
	public static final String LX_CHENNAL = "chennal";	
	public static final String LX_CLIENT_NAME = "client_name";	

	/**
	 * 请求的key
	 */
	public static String HTTP_PARAM_APPKEY ="appKey";
	public static String HTTP_PARAM_MOBILEID ="mobileId";
	public static String HTTP_PARAM_DATA ="data";
	/**
	 * 文件夹名
	 */
	public static String FOLDER_NAME="lxanalysis";

	/**
	 * 文件名
	 */
	public static String FILE_NAME_USERINFO="userinfo.tx";
	/**
	 * There is one file name per data kind, matching the DATA_ codes below.
	 */
	public static String FILE_NAME_EVENT="event.tx";
	public static String FILE_NAME_POSITION="position.tx";
	public static String FILE_NAME_ERROR="error.tx";	
	
	/**
	 * 数据类型
	 */
	public static int DATA_ERROR = 0x0001;
	/**
	 * Codes 1 to 4 are distinct, so one int tells the kinds of data apart.
	 */
	public static int DATA_EVENT = 0x0002;
	public static int DATA_POSITION = 0x0003;
	public static int DATA_USERINFO = 0x0004;
	
	/**设置上传策略*/
	public static String SETTING_SEND_STRATEGY = "settting_send_strategy";
	
	public static  String LX_ANALYSIS_SETTING = "lx_analysis_setting";
	
	/**设置上传时间间隔的action*/
	public static String ACTION_SEND_TIME_REPORT = "com.valleren.action.send.time.report";
	/**上传时间间隔*/
	public static String DEFAULT_UPLOAD_INTERVAL = "lx_defaltuploadinterval";
	
	/**是否上传过用户个人信息*/
	public static String SETTING_USERINFO_SENDED = "setting_userinfo_sended";

}
