/*
 * Shows a toast, mapping a duration in milliseconds to Toast's two lengths, e.g. 2000 gives short
 * and 4000 long.
 */
package com.oblania.daoxila.utils;

import android.content.Context;
import android.widget.Toast;

public class UIUtils {

	/**
	 * 提示，duration 为毫秒，3500 及以上用长提示
	 */
	public static void toast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
