/*
 * Converts date strings to epoch milliseconds by trying patterns in order, and formats the current
 * time in three patterns, all in the default time zone.
 */
package com.oblania.daoxila.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间字符串与毫秒互转
 */
public class TimeUtil {

	/** "yyyy-MM-dd HH:mm"（精确到分），只有日期的按当天 0 点；解析不了返回 0 */
	public static long getTime(String time) {
		return parse(time, "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
	}

	/** "yyyy-MM-dd"（精确到天），后面的时分被忽略 */
	public static long getTime1(String time) {
		return parse(time, "yyyy-MM-dd");
	}

	/** 服务器时间 "yyyy-MM-dd HH:mm:ss"（精确到秒），也接受到分或只到天的 */
	public static long getTime2(String time) {
		return parse(time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
	}

	/** 当前时间 "yyyy-MM-dd HH:mm:ss" */
	public static String getCurrTime() {
		return format("yyyy-MM-dd HH:mm:ss");
	}

	/** 当前日期 "yyyy-MM-dd" */
	public static String getCurrTime1() {
		return format("yyyy-MM-dd");
	}

	/** 当前时间 "yyyy-MM-dd HH:mm" */
	public static String getCurrTime2() {
		return format("yyyy-MM-dd HH:mm");
	}

	private static long parse(String time, String... patterns) {
		for (String pattern : patterns) {
			try {
				// parse(String) reads a prefix and ignores trailing text, so a longer string
				// matches a shorter pattern; getTime1 keeps only the date. The longest pattern
				// therefore has to come first, or its extra fields would be dropped.
				return new SimpleDateFormat(pattern).parse(time).getTime();
			} catch (Exception e) {
				// 换下一个格式
			}
		}
		// Null or unparseable input gives 0, which callers see as the epoch.
		return 0;
	}

	private static String format(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
