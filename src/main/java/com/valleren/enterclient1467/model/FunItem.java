/*
 * One row of a function menu: either a divider made with the boolean constructor, or a labelled
 * row whose listener holds the row's action.
 */
package com.valleren.enterclient1467.model;

/**
 * 功能菜单项, divide 为 true 时是分隔行
 */
public class FunItem {
	private boolean divide;
	private String text;
	private ClickLisener listener;
	private String flag;

	/**
	 * Only this constructor sets divide. The text constructors leave it false, and this one leaves
	 * text and listener null.
	 */
	public FunItem(boolean divide) {
		this.divide = divide;
	}

	public FunItem(String text, ClickLisener listener) {
		this.text = text;
		this.listener = listener;
	}

	public FunItem(String text, ClickLisener listener, String flag) {
		this(text, listener);
		this.flag = flag;
	}

	public boolean isDivide() {
		return divide;
	}

	public String getText() {
		return text;
	}

	public ClickLisener getListener() {
		return listener;
	}

	public interface ClickLisener {
		void onclick();
	}

}
