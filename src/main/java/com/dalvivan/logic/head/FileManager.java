/*
 * Works out per-account storage paths under the external storage root and creates image File
 * objects in them. Files go to root/tejie365/<account>/data when SDCardUtils reports storage is
 * available. Otherwise they go to <external storage>/<account>/data, and an empty name is replaced
 * by a timestamp plus ".jpg". Helpers measure file length and test a name's extension against
 * common image types.
 */
package com.dalvivan.logic.head;

import android.os.Environment;

import com.dalvivan.util.Constants;
import com.dalvivan.util.SDCardUtils;
import com.dalvivan.util.StringUtil;

import java.io.File;
import java.util.Date;

/**
 * 文件夹管理
 */
public class FileManager {

	private static FileManager	instance;					// 单例对象

	String						TAG	= "FileManager";

	private FileManager() {
	}

	/** 构造单例 */
	public static FileManager getInstance() {
		if(instance == null) {
			instance = new FileManager();
		}
		return instance;
	}

	/**
	 * 获取文件长度
	 */
	public long getFileLength(Object fileLocation) {
		// Returns 0 for null or "", for argument types other than String or File, and for paths
		// that are missing or are directories.
		long length = 0;
		if(fileLocation == null || "".equals(fileLocation)) {
			return length;
		}
		File file = null;
		if(fileLocation instanceof String) {
			file = new File(fileLocation.toString());
		} else if(fileLocation instanceof File) {
			file = new File(fileLocation.toString());
		}
		if(file != null && file.isFile()) {
			length = file.length();
		}
		return length;
	}

	private String getFileDir() {
		if(SDCardUtils.isStorageState()) {
			return SDCardUtils.getRootDirectory();
		}
		return null;
	}

	private String getWoyouDir() {
		// Gives root + "/tejie365/", or null when SDCardUtils reports storage is not available.
		return getFileDir() != null ? getFileDir() + "/tejie365/" : null;
	}

	public String getWoyouPhotoDir(String mAccount) {
		// For account "abc" this gives <root>/tejie365/abc/data.
		return getWoyouDir() != null ? getWoyouDir() + mAccount + "/" + "data" : null;
	}

	public boolean isPictureType(String name) {
		boolean tag = false;
		// Takes the extension from the last dot and compares it without regard to case.
		// "photo.JPG" gives ".jpg", which matches, and a name without a dot is not a picture.
		int index = name.lastIndexOf(".");
		if(index != -1) {
			String type = name.substring(index).toLowerCase();
			if(".png".equals(type) || ".gif".equals(type) || ".jpg".equals(type) || ".bmp".equals(type) || ".jpeg".equals(type)) {
				tag = true;
			}
		}
		return tag;
	}

	public File creatFile(String mAccount, String name) {
		if(StringUtil.isNull(name)) {
			// The name format depends on Constants.MyDateFormat.TIMESTAMP_DF.
			name = Constants.MyDateFormat.TIMESTAMP_DF.format(new Date()) + ".jpg";
		}
		// openFile returns null when storage is unavailable or the directory cannot be made. Only
		// then is the external-storage fallback used.
		File imgFile = openFile(mAccount, name);
		if(imgFile != null) {
			return imgFile;
		}
		String path = String.format(Environment.getExternalStorageDirectory().getPath() + "/%s/data", mAccount);
		imgFile = new File(path);
		if(imgFile.exists() || imgFile.mkdirs()) {
			imgFile = new File(imgFile, name);
		}
		return imgFile;
	}

	private File openFile(String mAccount, String name) {
		File file = null;
		String fileDir = FileManager.getInstance().getWoyouPhotoDir(mAccount);
		if(fileDir == null) {
			return file;
		}
		File fileDirExists = new File(fileDir);
		// Uses the directory if it exists and otherwise tries to create it. A failed mkdirs leaves
		// the result null.
		if(fileDirExists.exists() ? true : fileDirExists.mkdirs()) {
			file = new File(fileDir, name);
		}
		return file;
	}
}
