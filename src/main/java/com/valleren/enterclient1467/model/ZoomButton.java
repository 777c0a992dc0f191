/*
 * Plain mutable holder with a getter and setter per value and no logic of its own. Every value
 * starts at 0 or null until it is set, so it must be filled before it is read.
 */
package com.valleren.enterclient1467.model;

/**
 * A button's size, place and text style on the screen (pixels), made by ZoomUtil from a Button.
 */
public class ZoomButton {
	private int buttonWidth;
	private int buttonHeight;
	private int offsetX;
	private int offsetY;
	/**
	 * Uses the same text show codes as Button.
	 */
	private int textShowType;
	private int textGravity;
	/**
	 * The four text offsets are separate ints in left, top, right, bottom order, while Button
	 * keeps its padding as one four-entry array.
	 */
	private int textOffsetLeft;
	private int textOffsetTop;
	private int textOffsetRight;
	private int textOffsetBottom;
	/**
	 * Stored as given, not copied. It starts null, so reading its entries before setTextRGBColor
	 * throws NullPointerException.
	 */
	private int[] textRGBColor;
	/**
	 * Starts at 0 here, unlike Button's default of 1, so it must be set explicitly.
	 */
	private int textLines;
	/**
	 * The two text margins also start at 0 until they are set.
	 */
	private int textMarginLeft;
	private int textMarginTop;

	public int getButtonWidth() {
		return buttonWidth;
	}

	public void setButtonWidth(int buttonWidth) {
		this.buttonWidth = buttonWidth;
	}

	public int getButtonHeight() {
		return buttonHeight;
	}

	public void setButtonHeight(int buttonHeight) {
		this.buttonHeight = buttonHeight;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	public int getTextShowType() {
		return textShowType;
	}

	public void setTextShowType(int textShowType) {
		this.textShowType = textShowType;
	}

	public int getTextGravity() {
		return textGravity;
	}

	public void setTextGravity(int textGravity) {
		this.textGravity = textGravity;
	}

	public int getTextOffsetLeft() {
		return textOffsetLeft;
	}

	public void setTextOffsetLeft(int textOffsetLeft) {
		this.textOffsetLeft = textOffsetLeft;
	}

	public int getTextOffsetTop() {
		return textOffsetTop;
	}

	public void setTextOffsetTop(int textOffsetTop) {
		this.textOffsetTop = textOffsetTop;
	}

	public int getTextOffsetRight() {
		return textOffsetRight;
	}

	public void setTextOffsetRight(int textOffsetRight) {
		this.textOffsetRight = textOffsetRight;
	}

	public int getTextOffsetBottom() {
		return textOffsetBottom;
	}

	public void setTextOffsetBottom(int textOffsetBottom) {
		this.textOffsetBottom = textOffsetBottom;
	}

	public int[] getTextRGBColor() {
		return textRGBColor;
	}

	public void setTextRGBColor(int[] textRGBColor) {
		this.textRGBColor = textRGBColor;
	}

	public int getTextLines() {
		return textLines;
	}

	public void setTextLines(int textLines) {
		this.textLines = textLines;
	}

	public int getTextMarginLeft() {
		return textMarginLeft;
	}

	public void setTextMarginLeft(int textMarginLeft) {
		this.textMarginLeft = textMarginLeft;
	}

	public int getTextMarginTop() {
		return textMarginTop;
	}

	public void setTextMarginTop(int textMarginTop) {
		this.textMarginTop = textMarginTop;
	}
}
