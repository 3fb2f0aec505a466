/*
 * Checks whether external storage is in the mounted state, meaning it can be read and written.
 */
package com.oblania.daoxila.utils;

import android.os.Environment;

public class SdCardUtil {

	/** SD 卡是否已挂载 */
	public static boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
