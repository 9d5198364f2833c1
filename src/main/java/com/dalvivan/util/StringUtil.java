package com.dalvivan.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	// 大陆手机号：1 开头，第二位 3-9，共 11 位
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * null 或只含空白时为 true
	 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isMobile(String str) {
		// Null gives false. Nothing is trimmed, so surrounding spaces fail.
		return str != null && MOBILE.matcher(str).matches();
	}

	/**
	 * 两个都为 null 时相等
	 */
	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
