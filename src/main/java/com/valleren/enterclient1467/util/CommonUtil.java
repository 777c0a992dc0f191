package com.valleren.enterclient1467.util;

import android.content.Context;

public class CommonUtil {

	// 屏幕宽度(像素)
	public static int getWidthPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
