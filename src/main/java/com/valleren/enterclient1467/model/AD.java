/*
 * Two read-only display codes for the app name text, filled only from the home config JSON.
 */
package com.valleren.enterclient1467.model;

/**
 * The app name's text: show 1 = right of the logo, 2 = below it, other = none; type = colour
 * (1 red, 2 blue, 3 white, 4 black).
 */
public class AD {
	private int show;
	private int type;

	public int getShow() {
		return show;
	}

	public int getType() {
		return type;
	}
}
