package com.valleren.enterclient1467.util;

public class StrUtil {

	/**
	 * HttpUtil.doPost 请求失败时返回标记
	 */
	public static boolean isHttpException(String result) {
		return result == null || HttpUtil.HTTP_EXCEPTION.equals(result);
	}

	/**
	 * 去掉末尾的一个逗号
	 */
	public static String cutLastlyComma(String str) {
		if (str != null && str.endsWith(","))
			return str.substring(0, str.length() - 1);
		return str;
	}

	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}
}
