/*
 * Regex checks for phone numbers and email addresses; null input gives false.
 */
package com.oblania.daoxila.utils;

/**
 * 格式校验
 */
public class CheckFormatUtil {

	/** 手机号：1 开头，第二位 3-9，共 11 位 */
	public static boolean checkPhone(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	public static boolean checkEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");
	}
}
