/*
 * Resolves a subfolder under a base folder on external storage, creating it if absent, or returns
 * null when storage is unmounted or unreadable.
 */
package com.oblania.daoxila.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class BaseFoldUtil {

	public static String baseFold = "Lottery" + File.separator;

	public static String getSdcardFold(String fold) {
		String sdStateString = Environment.getExternalStorageState();
		String sdcard_path = null;

		if (sdStateString.equals(Environment.MEDIA_MOUNTED)) {
			try {
				File sd = Environment.getExternalStorageDirectory();
				// For fold "img" this gives <storage root>/Lottery/img, since baseFold already
				// ends in a separator.
				sdcard_path = sd.getAbsolutePath() + File.separator + baseFold + fold;
			} catch (Exception e) {
				Log.e("Sdard_error", e.toString());
				return null;
			}
		}
		Log.e("Sdard_error", "=====");

		// 未挂载存储卡时没有路径
		if (sdcard_path == null)
			return null;

		File folder = new File(sdcard_path);
		if (!folder.exists())
			folder.mkdirs();
		return sdcard_path;
	}

}
