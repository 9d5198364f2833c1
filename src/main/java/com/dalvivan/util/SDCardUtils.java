/*
 * Reports whether external storage is mounted and gives the path of its root directory.
 */
package com.dalvivan.util;

import android.os.Environment;

/**
 * SD 卡工具
 */
public class SDCardUtils {

	/**
	 * SD 卡已挂载（可读写）时为 true
	 */
	public static boolean isStorageState() {
		// Only MEDIA_MOUNTED counts, so read-only media gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD 卡根目录路径
	 */
	public static String getRootDirectory() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
