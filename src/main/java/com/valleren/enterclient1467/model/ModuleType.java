package com.valleren.enterclient1467.model;

import java.io.Serializable;

/**
 * Plain int codes rather than an enum, compared directly against int values.
 */
public class ModuleType implements Serializable {

	private static final long serialVersionUID = 1L;
																						
	public static final int COMMSG = 1;	//单文章列表
	public static final int MSGLIST = 2;	//两文章列表
	public static final int PRODUCT = 3;	//三文章列表
	public static final int GROUP = 4;		//混合文章列表
	public static final int PERSON = 5;		//日常标签
	public static final int PHOTO = 6;		//图片
	public static final int ARTICLE = 7;	//文章
	public static final int CONTACT = 8;	//联系方式
	public static final int FORM = 9;		//表单
	public static final int WEIBO = 10;		//微博
	public static final int WABHTTP = 11;	//浏览器
	public static final int VIP = 12;		//Vip标签
	public static final int RECRUIT =13;	//招聘
	public static final int COMMUN =14;		//互动沟通
	public static final int HELP =15;		//帮助
	public static final int USERFOOT =16;	//用户关注
	public static final int SETTING =17;	//设置
	public static final int MESSAGE =19;	//消息通知
	public static final int SHARE =20;		//功能介绍
	//新闻类型
	public static final int ARTICLE_NORMALLIST = 1;	//文章列表
	public static final int ARTICLE_SUBHEADLIST =2;	//副标题列表
	public static final int ARTICLE_SLIDINGLIST =3;	//滑动列表
	public static final int ARTICLE_WITHPICTURELIST =4;	//带图片的小标题列表 
	public static final int ARITCLE_ONLYPICTURELIST =5;	//单纯图片的列表
	public static final int ARTICLE_GRIDVIEW = 6;   //表格视图

}
