/*
 * Loads a photo downsampled so its long side is at most 1280 pixels, reads the EXIF orientation
 * from the same file, and rotates the bitmap by 90, 180 or 270 degrees so it stands upright.
 */
package com.oblania.daoxila.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 按照片的 EXIF 方向转正
 */
public class RotateBitmapUtil {

	public static Bitmap rotateMap(String path) {
		Bitmap bitmap = SysUtils.decodeSampled(path, 1280);
		int degree = 0;
		try {
			// Only the three plain rotation tags are handled; mirrored orientations and unreadable
			// EXIF leave degree at 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A failed decode, or no rotation needed, returns the bitmap as loaded.
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Builds a rotated copy with filtering, e.g. 1280x960 turned 90 degrees becomes 960x1280.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
