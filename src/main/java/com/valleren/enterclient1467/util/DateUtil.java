package com.valleren.enterclient1467.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	// 毫秒时间转为 yyyy-MM-dd
	public static String parseDate(long time) {
		return formatDate(new Date(time), "yyyy-MM-dd");
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
