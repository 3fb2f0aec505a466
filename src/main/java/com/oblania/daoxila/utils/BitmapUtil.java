/*
 * Writes a bitmap as name.png into the Configs.FILE_PATH folder, creating the folder first.
 */
package com.oblania.daoxila.utils;

import android.graphics.Bitmap;

import com.oblania.daoxila.bean.Configs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/** 头像等存为 Configs.FILE_PATH 下的 name.png（保留透明） */
	public static void saveMyBitmap(String name, Bitmap bitmap) {
		File dir = new File(Configs.FILE_PATH);
		dir.mkdirs();
		try {
			// An existing file with the same name is overwritten.
			FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
			// PNG keeps the alpha channel, and as a lossless format it ignores the quality
			// argument.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
