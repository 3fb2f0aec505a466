/*
 * Empties a folder by deleting its files and subfolders depth first, leaving the folder itself.
 */
package com.oblania.daoxila.utils;

import java.io.File;

/**
 * 清除缓存
 */
public class DataCleanManager {

	/** 删除目录下的所有文件和子目录，目录本身保留 */
	public static void cleanCustomCache(String filePath) {
		deleteChildren(new File(filePath));
	}

	private static void deleteChildren(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for a plain file or a missing path, which ends the recursion.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Children go first because File.delete cannot remove a non-empty directory.
			deleteChildren(file);
			file.delete();
		}
	}
}
