/*
 * Stores each string value as a UTF-8 file named by its key in an ACache folder of the app cache
 * directory, and reads it back whole. get builds a new instance on each call, and instances share
 * only that folder, so a value one instance writes can be read by any other.
 */
package com.oblania.daoxila.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件缓存：每个键一个文件，放在应用缓存目录的 ACache 下
 */
public class ACache {
	private File dir;

	private ACache(File dir) {
		this.dir = dir;
		// The mkdirs result is ignored; if the folder already exists nothing changes.
		dir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	public void put(String key, String value) {
		try {
			// The key is used directly as the file name, so it must be a valid single file name. A
			// later put with the same key replaces the whole file, and on an IOException the trace
			// is printed and the value is dropped.
			try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
				out.write(value.getBytes("UTF-8"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 没有缓存时返回 null */
	public String getAsString(String key) {
		File file = new File(dir, key);
		// A missing file means no entry; read failures below also return null, so callers cannot
		// tell the two apart.
		if (!file.exists()) {
			return null;
		}
		try {
			try (FileInputStream in = new FileInputStream(file)) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				// Copies in 4096-byte chunks until end of stream, so the whole file is gathered
				// before it is decoded as UTF-8.
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				return out.toString("UTF-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
