/*
 * Starts the system camera, gallery picker and crop screen through startActivityForResult, and
 * turns image files into media-store content URIs. The request codes 201, 202 and 203 let the
 * caller's onActivityResult tell the three results apart. A typical flow is tackPhoto or
 * localPhoto, then tackResult or getUri to get a URI string, then cutting on that URI. Building
 * URIs relies on MediaManager for the media-store lookups and inserts.
 */
package com.dalvivan.logic.head;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;

//相机处理管理类
public class BackCameraManager {

	private static Context mContext;
	private static BackCameraManager instance;
	public static final Uri MEDIA_IMAGE_URI_ID = Uri
			.parse("content://media/external/images/media/");

	/**
	 * Type codes for cutting that choose the crop shape.
	 */
	public static final int IMAGE_TYPE_HEAD = 1;
	public static final int IMAGE_TYPE_BG = 2;

	/** activity requestCode 包括 相机 相册 相机剪切 */
	public interface ICameraRequestCode {
		/** 基值 */
		int BASE_CAMERA = 200;

		/** 调用相机拍照 */
		int CAMERA_PHOTO_TACK = BASE_CAMERA + 1;

		/** 调用相机剪切 */
		int CAMERA_PHOTO_CUTTING = BASE_CAMERA + 2;

		/** 调用相册照片 */
		int CAMERA_PHOTO_LOCAL = BASE_CAMERA + 3;

	}

	public static BackCameraManager getInstance(Context context) {
		mContext = context;
		if (instance == null)
			instance = new BackCameraManager();
		return instance;

	}

	private BackCameraManager() {
	}

	/**
	 * Looks the file's path up in the media store by its _data column. If a row exists, the URI is
	 * built from its id. If not, MediaManager.insert decodes the file and adds it as a new image.
	 * Below SDK 14 the plain file path is returned unchanged.
	 */
	public String getUri(Context mContext, final File imgFile) {
		String mUri = null;
		if (mContext != null && imgFile != null) {
			if (OsBuild.getVersionSDK() >= OsBuild.VERSION_SDK_14) {
				String _id = MediaManager.getInstance(mContext).query(mContext,
						imgFile);
				if (_id == null || "".equals(_id)) {
					mUri = MediaManager.getInstance(mContext).insert(mContext,
							imgFile);
				} else {
					mUri = Uri.withAppendedPath(MEDIA_IMAGE_URI_ID, _id).toString();
				}
			} else {
				mUri = imgFile.toString();
			}
		} else if (imgFile == null || !imgFile.exists() || !imgFile.isFile()) {
			mUri = null;
		}
		return mUri;

	}

	public void cutting(Activity mActivity, int type, String uri) {
		Log.i("photo_debug", "cutting_mActivity:" + mActivity + ", type:" + type
				+ ",uri:" + uri);
		Intent mIntent = new Intent("com.android.camera.action.CROP");
		Uri mUri = Uri.parse(uri);
		mIntent.setDataAndType(mUri, "image/*");
		mIntent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		// outputX outputY 是剪裁图片的宽高
		int aspectX = 0;
		int aspectY = 0;
		int outputX = 0;
		int outputY = 0;
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Background crop is square. On a 1080-pixel-wide screen the aspect is 1080:1080 and the
		// output is 540x540.
		if (type == IMAGE_TYPE_BG) {
			aspectX = width;
			aspectY = width;
			outputX = width / 2;
			outputY = width / 2;
		} else if (type == IMAGE_TYPE_HEAD) {
			aspectX = 1;
			aspectY = 1;
			outputX = 100;
			outputY = 100;
		}

		mIntent.putExtra("aspectX", aspectX);
		mIntent.putExtra("aspectY", aspectY);
		mIntent.putExtra("outputX", outputX);
		mIntent.putExtra("outputY", outputY);
		// Asks the crop activity to return the cropped bitmap inside the result Intent's extras.
		mIntent.putExtra("return-data", true);
		mActivity.startActivityForResult(mIntent, ICameraRequestCode.CAMERA_PHOTO_CUTTING);

	}

	public void localPhoto(Activity mActivity) {
		Log.i("photo_debug", "localPhoto_调用系统照片");
		// The picked image's content URI comes back through data.getData() with request code 203.
		Intent mIntent = new Intent(Intent.ACTION_PICK);
		mIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		mActivity.startActivityForResult(mIntent,
				ICameraRequestCode.CAMERA_PHOTO_LOCAL);

	}

	// 调用系统拍照
	public void tackPhoto(Activity mActivity, File file) {
		Log.i("photo_debug", "takePhoto_调用系统拍照");
		Intent mIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// Sends an orientation extra of 0 only when OsBuild reports the named model.
		if (OsBuild.isModel(OsBuild.Model.SAMSUNG_GT_S6)) {
			mIntent.putExtra("orientation", 0);
		}
		// With EXTRA_OUTPUT the camera writes the image into this file. The result Intent then
		// often carries no data URI, and tackResult covers that case.
		mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		mActivity.startActivityForResult(mIntent,
				ICameraRequestCode.CAMERA_PHOTO_TACK);

	}

	/**
	 * 返回拍摄图片路径
	 * 
	 * @param mContext
	 * @param data
	 * @param imgFile
	 * @return
	 * @should 这里返回GetImageURI只有一个，也就是说从相机上获取的时候data里面的getData就为null，我们就要主动创建file了，相册中是正常的
	 */
	public String tackResult(Context mContext, Intent data, File imgFile) {
		Log.i("photo_debug", "tackResult_mContext:" + mContext + ",data:" + data
				+ ",imgFile:" + imgFile);
		String mUri = null;
		// A gallery pick carries its URI here. A capture made with EXTRA_OUTPUT may return a null
		// Intent or null data, and then the code falls back to the file.
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				mUri = uri.toString();
			}
		}
		if (mUri == null || "".equals(mUri)) {
			// Inserts the file into the media store. This gives "" when the file does not exist
			// and null when decoding or inserting fails.
			mUri = MediaManager.getInstance(mContext).insert(mContext, imgFile);
		}
		return mUri;
	}
}
