/*
 * Every instance shares one bitmap cache and one three-thread download pool. Each instance keeps
 * its own sample size and a handler on the main looper that hands results back. Entries leave the
 * cache only through clearCache.
 */
package com.dalvivan.logic.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片：在线程池里下载、按采样率解码（0 或 1 为原图），按 url 缓存在内存里，再回到主线程设给
 * ImageView。调用方两个 boolean 都传 false。
 */
public class ImageLoader {
	private static final Map<String, Bitmap> sCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static final ExecutorService sPool = Executors.newFixedThreadPool(3);
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final int mSampleSize;

	public ImageLoader(Context context, boolean unused, int sampleSize) {
		// A sample size below 1 becomes 1; a sample size of 2 decodes an image at half its width
		// and height.
		mSampleSize = Math.max(1, sampleSize);
	}

	/** 清除内存里缓存的图片 */
	public static void clearCache() {
		sCache.clear();
	}

	public void DisplayImage(final String url, final ImageView imageView, boolean unused) {
		// 列表会复用 ImageView，只有仍等着这个 url 的 view 才设图
		imageView.setTag(url);
		// A cache hit is set synchronously and skips the download.
		Bitmap cached = sCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		sPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = mSampleSize;
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();
					// A stream that cannot be decoded gives null, and then nothing is cached or
					// shown.
					if (bitmap == null) {
						return;
					}
					sCache.put(url, bitmap);
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							// The tag check drops the result when the view has since been bound to
							// another url.
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					// 图片取不到时保持原样
				}
			}
		});
	}
}
