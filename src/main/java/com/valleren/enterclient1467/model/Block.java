/*
 * Groups the home layout parts parsed from the config.
 */
package com.valleren.enterclient1467.model;

import java.util.ArrayList;

/**
 * 首页内容区：模块按钮、Logo 及广告条的位置
 */
public class Block {
	/**
	 * The button list and logo start as empty objects, so they exist even when the JSON leaves
	 * them out.
	 */
	private ArrayList<Button> buttons = new ArrayList<Button>();
	private ZoomLogo logo = new ZoomLogo();
	// null = no banner
	private ZoomAd banner;

	public ArrayList<Button> getButtons() {
		return buttons;
	}

	public ZoomLogo getLogo() {
		return logo;
	}

	public ZoomAd getBanner() {
		return banner;
	}
}
