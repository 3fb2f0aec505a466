/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 32-character lowercase hex form.
 */
package com.oblania.daoxila.utils;

import java.security.MessageDigest;

/**
 * 加密工具
 */
public class EncryptUtil {

	/** UTF-8 字节的 md5，32 位小写十六进制 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0 to 255, so byte -1 prints as ff, two
				// digits each.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions are wrapped so callers need no try block.
			throw new RuntimeException(e);
		}
	}
}
