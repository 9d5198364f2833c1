/*
 * Talks to the system media store for images and starts video playback. One query overload maps a
 * file path to an image row id, and the other maps a content URI back to a file path. insert
 * decodes an image file, downsampling it by 4 when it is 5 MiB or larger, and adds it as a new
 * media-store image, returning the new content URI. getInstance replaces the shared static context
 * on every call, and playVideo uses that context.
 */
package com.dalvivan.logic.head;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;

/**
 * 此类是处理媒体文件/系统媒体库管理类
 */
public class MediaManager {

	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes. insert decodes files below this at full size and samples
	 * larger ones down.
	 */
	public static final long				MESSAGE_IMAGE_UPLOAD_SIZE	= 5 * 1024 * 1024;	// 目前最大图片上传值

	private static MediaManager	instance;							// 单例对象

	/**
	 * playVideo starts its activity with this context, which is why it sets
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	private static Context		context;							// 上下文

	private MediaManager() {}

	public static MediaManager getInstance(Context mContext) {
		context = mContext;
		if(instance == null)
			instance = new MediaManager();
		return instance;
	}

	/**
	 * 此类是图片接口，相对常用字段
	 */
	public interface IImageColumns {

		/** 键 */
		String		_ID		= "_id";

		/** 值 */
		String		DATA	= "_data";
	}

	/**
	 * Returns "" for null arguments, null when no image row has this _data path, and otherwise the
	 * _id of a matching row. An argument typed as Uri goes to the other overload instead.
	 */
	public String query(Context mContext, Object imgUri) {
		String mUri = "";
		if(mContext == null || imgUri == null) {
			return mUri;
		}
		String str_file = null;
		if(imgUri instanceof String) {
			str_file = (String) imgUri;
		} else if(imgUri instanceof File) {
			str_file = imgUri.toString();
		}
		ContentResolver cr = mContext.getContentResolver();
		Cursor mCursor = cr.query(IMediaUri.MEDIA_IMAGE_URI, null, IImageColumns.DATA + "=?", new String[] { str_file }, null);
		if(mCursor == null || mCursor.getCount() <= 0) {
			if(mCursor != null) {
				mCursor.close();
			}
			return null;
		}

		// When several rows share the path, the id of the last row read wins.
		while(mCursor.moveToNext()) {
			mUri = mCursor.getString(mCursor.getColumnIndexOrThrow(IImageColumns._ID));
		}
		mCursor.close();
		return mUri;
	}

	/**
	 * 通过URI读取获取文件的地址
	 * 
	 * @param mContext
	 * @param imgUri
	 * @return
	 */
	public String query(Context mContext, Uri imgUri) {
		String mUri = "";
		// A cursor with no rows gives null.
		if(mContext == null || imgUri == null) {
			return mUri;
		}
		// Only _data is requested. getColumnIndexOrThrow throws IllegalArgumentException if the
		// provider lacks that column.
		String[] proj = { IImageColumns.DATA };
		// 好像是android多媒体数据库的封装接口，具体的看Android文档
		Cursor mCursor = mContext.getContentResolver().query(imgUri, proj, null, null, null);
		// 按我个人理解 这个是获得用户选择的图片的索引值
		int actual_image_column_index = mCursor.getColumnIndexOrThrow(IImageColumns.DATA);
		mUri = null;
		// 将光标移至开头 ，这个很重要，不小心很容易引起越界
		if(actual_image_column_index >= 0 && mCursor.moveToFirst()) {
			// 最后根据索引值获取图片路径
			mUri = mCursor.getString(actual_image_column_index);
		}
		mCursor.close();

		return mUri;
	}

	/**
	 * 保存文件到媒体库
	 * 
	 * @param mContext
	 * @param imgUri
	 * @return
	 */
	public String insert(Context mContext, Object imgUri) {
		// Returns "" for null arguments or a path that is not an existing file, null when decoding
		// or inserting throws, and otherwise the URI string from insertImage.
		String mUri = "";
		if(mContext == null || imgUri == null) {
			return mUri;
		}
		String str_file = null;
		if(imgUri instanceof String) {
			str_file = (String) imgUri;
		} else if(imgUri instanceof File) {
			str_file = imgUri.toString();
		}
		File imgFile = new File(str_file);
		if(!imgFile.exists() || !imgFile.isFile()) {
			return mUri;
		}
		// The last path segment, such as "b.jpg" from "/sdcard/a/b.jpg", becomes both the image
		// title and its description.
		String name = substring(str_file);
		Bitmap bitmap = null;
		try {

			// Files below 5 MiB are decoded in full. Larger ones go through compressBitmap at a
			// quarter of each dimension.
			if(FileManager.getInstance().getFileLength(imgFile) < MESSAGE_IMAGE_UPLOAD_SIZE) {
				FileInputStream in = new FileInputStream(str_file);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} else {
				bitmap = compressBitmap(str_file);
			}
			// insertImage returns the new content URI string, or null if it could not store the
			// image.
			mUri = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, name, name);
			// The trailing segment is the new row id, for example "57" from ".../media/57". A null
			// or empty id returns early.
			String _id = substring(mUri);
			if(_id == null || "".equals(_id)) {
				return mUri;
			}
		} catch(Exception e) {
			mUri = null;
			e.printStackTrace();
		} finally {
			// The finally block runs even on the early return above, so the bitmap is recycled
			// after insertImage has stored its copy.
			if(bitmap != null) {
				bitmap.recycle();
			}
		}
		return mUri;
	}

	private String substring(String uri) {
		String mUri = null;
		if(uri != null && !"".equals(uri)) {
			// When there is no slash, lastIndexOf gives -1, so +1 becomes 0 and the whole string
			// is returned.
			mUri = uri.substring(uri.lastIndexOf("/") + 1);
		}
		return mUri;
	}

	/**
	 * 媒体库图片地址
	 */
	public interface IMediaUri {

		/** 图片地址ID前缀 */
		Uri	MEDIA_IMAGE_URI_ID	= Uri.parse("content://media/external/images/media/");
		/** 外部存储图片地址 */
		Uri	MEDIA_IMAGE_URI		= MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}

	/********************* 播放视频 *********************/

	/**
	 * 播放视频
	 */
	public void playVideo(Object video) {
		// Accepts a String path or a File. A null value or "" does nothing.
		if(video == null || "".equals(video)) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File file = null;
		if(video instanceof String) {
			file = new File(video.toString());
		} else if(video instanceof File) {
			file = new File(video.toString());
		}

		// Only an existing regular file is opened. If no app can play it, the
		// ActivityNotFoundException is swallowed.
		if(file.isFile()) {
			intent.setDataAndType(Uri.fromFile(file), "video/*");
			try {
				context.startActivity(intent);
			} catch(ActivityNotFoundException e) {
			}
		}
	}

	/*****************************************************/

	public static Bitmap compressBitmap(String path) {

		Bitmap bmp = null;

		if (path == null || path.length() == 0) {

			return null;

		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// 设置为true时只读取图片尺寸，不加载像素到内存，避免oom
		options.inJustDecodeBounds = true;

		// 读取图片尺寸
		BitmapFactory.decodeFile(path, options);

		// 固定缩放比例
		options.inSampleSize = 4;
		// 重置为false加载文件
		options.inJustDecodeBounds = false;

		try {

			bmp = BitmapFactory.decodeFile(path, options);
			if (bmp == null) {

				bmp = null;

			}
		} catch (OutOfMemoryError err) {

		}

		return bmp;

	}
}
