/*
 * A single display flag for the top bar, read from the home config JSON.
 */
package com.valleren.enterclient1467.model;

/**
 * Show 1 = the top bar is shown.
 */
public class Navi {
	private int show;

	public int getShow() {
		return show;
	}
}
