/*
 * Shows a toast; duration goes straight to Toast, so it should be LENGTH_SHORT or LENGTH_LONG.
 */
package com.oblania.daoxila.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public class ToastUtil {

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}
}
