/*
 * Read-only layout values in design units, filled only from the config JSON. ZoomUtil turns them
 * into a pixel ZoomButton.
 */
package com.valleren.enterclient1467.model;

/**
 * A module button (design units). Buttons are laid out in rows: left is the gap before the
 * button (from the panel edge for a row's first button, else from the previous button), top
 * the gap above its row (from the panel top for the first row, else from the previous row).
 */
public class Button {
	/**
	 * Buttons with the same row value form one row.
	 */
	private int row;
	private int left;
	private int top;
	private int width;
	private int height;
	// 0 = text on the button, 1 = a label below it, textSpace under the button
	private int textShowType;
	private int textSpace;
	// android.view.Gravity value
	private int textGravity;
	// left, top, right, bottom
	private int[] textPadding = new int[4];
	// r, g, b
	private int[] textColor = new int[3];
	/**
	 * Stays 1 when the JSON omits the key, because Gson builds the object through its implicit
	 * no-argument constructor and keeps initializer values for absent keys.
	 */
	private int textLines = 1;

	public int getRow() {
		return row;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getTextShowType() {
		return textShowType;
	}

	public int getTextSpace() {
		return textSpace;
	}

	public int getTextGravity() {
		return textGravity;
	}

	/**
	 * Returns the stored array itself, not a copy. A JSON array replaces the four-zero default, so
	 * a shorter array leaves fewer than four entries.
	 */
	public int[] getTextPadding() {
		return textPadding;
	}

	public int[] getTextColor() {
		return textColor;
	}

	public int getTextLines() {
		return textLines;
	}
}
