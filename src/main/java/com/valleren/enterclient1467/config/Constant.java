/*
 * Holds one shared static list of open Activity objects that any code can add to or finish.
 */
package com.valleren.enterclient1467.config;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

public class Constant {
	// 已打开的页面, 退出时逐个finish
	public static List<Activity> activities = new ArrayList<Activity>();
}
