/*
 * Defines integer codes for the kinds of navigation entry as public constants, numbered without
 * gaps from 1 (HOME) to 26 (INDUSTRYS_DETAILE), each preceded by a comment giving its key and
 * label. The codes are plain ints, so they can be compared directly with an int field such as
 * Navigation's type. Renumbering a constant changes the meaning of any type value already stored
 * with the old number.
 */
package com.valleren.enterclient1467.model;

import java.io.Serializable;

/**
 * Has no instance fields or methods and serves only as a holder for the static constants, so
 * creating an instance gains nothing.
 */
public class NavigationType implements Serializable {

	private static final long serialVersionUID = -8543076492842421393L;
	
//	1:homepage,'首页'
	public static final int HOME = 1;
//	2:set,'设置',
	public static final int SET = 2;
//	3:store_address,'门店地址',
	public static final int STORE_ADDRESS = 3;
//	4:book_dinner,'在线订餐',
	public static final int BOOK_DINNER = 4;
//	5:sales_zone,'专柜销售',
	public static final int SALES_ZONE = 5;
//	6:product,'商品列表',
	public static final int PRODUCT = 6;
//	7:help_center,'帮助中心',
	public static final int HELP_CENTER = 7;
//	8:message,'消息',
	public static final int MESSAGE = 8;
//	9:recommend_pro,'推荐商品',
	public static final int RECOMMEND_PRO = 9;
//	10:company_address,'公司地址',
	public static final int COMPANY_ADDRESS = 10;
//	11:weibo,'微博',
	public static final int WEIBO = 11;
//	12:im,'微聊',
	public static final int IM = 12;
//	13:history,'微档案',
	public static final int HISTORY = 13;
//	14:user_center,'用户中心',
	public static final int USER_CENTER = 14;
//	15:about_us,'关于我们',
	public static final int ABOUT_US = 15;
//	16:goods_sort,'商品分类',
	public static final int GOODS_SORT = 16;
//	17:industry_offr,'行业优惠', 
	public static final int INDUSTRY_OFFR = 17;
//	18:enter_yellow,'行业黄页',
	public static final int ENTER_YELLOW = 18;
//	19:service_center,'服务中心',
	public static final int SERVICE_CENTER = 19;
//	20:industry_infor,'行业资讯',
	public static final int INDUSTRY_INFOR = 20;
//	21:news,'新闻资讯',
	public static final int NEWS = 21;
//	22:recruitment,'招聘信息',
	public static final int RECRUITMENT = 22;
//	23:after,'我的售后',
	public static final int AFTER = 23;
//	24:booking,'预约',
    public static final int BOOKING = 24;
//  25：industries='行业列表'
	public static final int INDUSTRYS=25;
//  26: industriesDetaile='行业详情'
	public static final int INDUSTRYS_DETAILE=26;
}
