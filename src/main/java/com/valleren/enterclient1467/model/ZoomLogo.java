/*
 * Mutable size and position holder for the logo, used at two scales: in Block the values are
 * design units, while ZoomUtil produces pixel copies. ZoomAd extends it, so the banner uses the
 * same four fields.
 */
package com.valleren.enterclient1467.model;

/**
 * The logo's size and place: in Block in design units, from ZoomUtil in pixels.
 */
public class ZoomLogo {
	private int logoWidth;
	/**
	 * Gson matches by field name, so the config key for this value is logoHight.
	 */
	private int logoHight;
	private int logoMarginLeft;
	private int logoMarginTop;

	public int getLogoWidth() {
		return logoWidth;
	}

	public void setLogoWidth(int logoWidth) {
		this.logoWidth = logoWidth;
	}

	public int getLogoHight() {
		return logoHight;
	}

	public void setLogoHight(int logoHight) {
		this.logoHight = logoHight;
	}

	public int getLogoMarginLeft() {
		return logoMarginLeft;
	}

	public void setLogoMarginLeft(int logoMarginLeft) {
		this.logoMarginLeft = logoMarginLeft;
	}

	public int getLogoMarginTop() {
		return logoMarginTop;
	}

	public void setLogoMarginTop(int logoMarginTop) {
		this.logoMarginTop = logoMarginTop;
	}
}
