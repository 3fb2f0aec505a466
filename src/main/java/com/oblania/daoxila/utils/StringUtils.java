/*
 * Builds a cache key as the lowercase hex MD5 of a string, using EncryptUtil.md5.
 */
package com.oblania.daoxila.utils;

public class StringUtils {

	/** 缓存键：内容的 md5 */
	public static String createMD5(String str) {
		return EncryptUtil.md5(str);
	}
}
