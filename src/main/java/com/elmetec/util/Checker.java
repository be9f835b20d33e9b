/*
 * Checks whether text has the shape of an e-mail address, using one pattern compiled once for all
 * calls.
 */
package com.elmetec.util;

import java.util.regex.Pattern;

/**
 * 输入格式检查
 */
public class Checker {
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** true for an address such as name@example.com; false for null or empty text. */
	public static boolean checkEmail(String email) {
		if (email == null) {
			return false;
		}
		return EMAIL.matcher(email.trim()).matches();
	}
}
