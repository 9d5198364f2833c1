/*
 * Holds a shared 14-digit timestamp format whose digits come from Locale.US.
 */
package com.dalvivan.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 常量
 */
public class Constants {

	public static class MyDateFormat {
		// 时间戳，用作图片文件名
		public static final SimpleDateFormat TIMESTAMP_DF = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
	}
}
