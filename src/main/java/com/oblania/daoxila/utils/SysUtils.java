/*
 * Helpers for picking and shrinking photos: mapping a Uri to a file path, decoding a file at a
 * reduced sample size, lowering JPEG quality until the size drops to about 100KB, and making a
 * file Uri for camera output. RotateBitmapUtil also uses decodeSampled.
 */
package com.oblania.daoxila.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.oblania.daoxila.bean.Configs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片路径与压缩
 */
public class SysUtils {

	/** file:// 取路径，content:// 查媒体库的文件路径 */
	public static String uriToPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Other schemes go to a media-store query for the data column with no filter; null means
		// no path was found.
		return UriToFilePath.query(context, uri, null, null);
	}

	/** 按长边不超过 800 像素采样读入，再压到 100KB 以内 */
	public static Bitmap compressImage(String path) {
		return compressImage(decodeSampled(path, 800));
	}

	/** JPEG 质量逐次降低，直到不超过 100KB（最低 10） */
	public static Bitmap compressImage(Bitmap image) {
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// With integer division, sizes below 103424 bytes (101 x 1024) stop the loop. Quality goes
		// 100, 90 and down to 10, at most nine retries, so the result can still be larger.
		while (baos.size() / 1024 > 100 && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// Decoding the JPEG bytes again gives a bitmap that carries the compression loss at the
		// same pixel size.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}

	/** 拍照保存位置：图片目录下的新文件 */
	public static Uri createImagePathUri(Context context) {
		File dir = new File(Configs.IMG_FILE_PATH);
		dir.mkdirs();
		// The millisecond timestamp gives each call a new name unless two calls fall in the same
		// millisecond.
		return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
	}

	static Bitmap decodeSampled(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the image size into outWidth and outHeight, without allocating
		// pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample until the long side fits, e.g. 4000 px with maxSide 800: 4000, 2000,
		// 1000, then 500 stops at 8. If the size can't be read it stays -1, so the loop is
		// skipped.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > maxSide) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
