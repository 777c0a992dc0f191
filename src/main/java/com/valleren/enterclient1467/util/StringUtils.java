package com.valleren.enterclient1467.util;

public class StringUtils {

	// null 或只有空白时为空
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
