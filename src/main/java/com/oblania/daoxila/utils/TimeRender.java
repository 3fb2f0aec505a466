/*
 * Builds default date strings for time pickers from the device clock and default time zone: today,
 * now to the minute, and tomorrow.
 */
package com.oblania.daoxila.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 时间选择的默认值
 */
public class TimeRender {

	/** 今天 "yyyy-MM-dd" */
	public static String getFullDateStr() {
		return format("yyyy-MM-dd", 0);
	}

	/** 现在 "yyyy-MM-dd HH:mm" */
	public static String getFullDateStr1() {
		return format("yyyy-MM-dd HH:mm", 0);
	}

	/** 明天 "yyyy-MM-dd"（默认结束日期，比开始晚一天） */
	public static String getFullDateStr3() {
		return format("yyyy-MM-dd", 1);
	}

	private static String format(String pattern, int addDays) {
		Calendar c = Calendar.getInstance();
		// Adding days through Calendar carries over month and year ends.
		c.add(Calendar.DAY_OF_MONTH, addDays);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}
}
