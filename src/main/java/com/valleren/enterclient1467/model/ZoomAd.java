package com.valleren.enterclient1467.model;

/**
 * 广告条的大小和位置
 */
public class ZoomAd extends ZoomLogo {
}
