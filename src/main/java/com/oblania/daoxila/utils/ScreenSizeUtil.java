/*
 * Copies the display width and height in pixels from the resources' DisplayMetrics into a new
 * ScreenSize.
 */
package com.oblania.daoxila.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.oblania.daoxila.bean.ScreenSize;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenSizeUtil {

	public static ScreenSize getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		ScreenSize size = new ScreenSize();
		size.screenW = dm.widthPixels;
		size.screenH = dm.heightPixels;
		return size;
	}
}
