/*
 * Saves a bitmap as a quality-100 JPEG under a given folder and file name, creating the folder if
 * needed.
 */
package com.oblania.daoxila.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/** 存为 dir 目录下的 JPEG 文件 name */
	public static void saveBitmap(Bitmap bitmap, String dir, String name) {
		// A null bitmap is skipped, so no file is created.
		if (bitmap == null) {
			return;
		}
		File folder = new File(dir);
		folder.mkdirs();
		try {
			// name is used as given; no extension is added.
			FileOutputStream out = new FileOutputStream(new File(folder, name));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
