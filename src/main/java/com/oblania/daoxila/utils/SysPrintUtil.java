/*
 * Logs a message at info level; joining it to an empty string turns null into the text null.
 */
package com.oblania.daoxila.utils;

import android.util.Log;

/**
 * 调试打印
 */
public class SysPrintUtil {

	public static void pt(String tag, String msg) {
		Log.i(tag, "" + msg);
	}
}
