/*
 * Checks BitmapsCallback, built with an e instance, the two URIs as a list, a recording callback
 * and the same URIs as an array. Calling a(bmp, null) stores the bitmap under the first URI's g.a
 * key in both owner.b and owner.c, stores nothing for the null second one, and passes both bitmaps
 * to the callback in URI order. A null array still reaches the callback.
 */
package com.baidu.android.pushservice.a.a;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapsCallbackTest {
	private final e owner = new e();
	private final Uri[] uris = { Uri.parse("http://h/1.png"), Uri.parse("http://h/2.png") };
	private Bitmap[] got;
	/**
	 * Keeps whatever array the callback receives, so the tests can compare it.
	 */
	private final a.a_2 callback = new a.a_2() {
		public void a(Bitmap... bitmaps) {
			got = bitmaps;
		}
	};
	private final BitmapsCallback loaded = new BitmapsCallback(owner, Arrays.asList(uris), callback, uris);

	@Test
	public void cachesEachBitmapAndCallsBack() {
		Bitmap bmp = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		// One entry per URI, with the second entry null.
		loaded.a(bmp, null);
		String key = g.a(uris[0].toString());
		assertSame(bmp, owner.b.a(key));
		assertSame(bmp, owner.c.a(key));
		assertNull(owner.b.a(g.a(uris[1].toString())));
		assertArrayEquals(new Bitmap[] { bmp, null }, got);
	}

	@Test
	public void nullArrayStillCallsBack() {
		// The cast makes the varargs call pass a null array, rather than an array holding one
		// null.
		loaded.a((Bitmap[]) null);
		// new Bitmap[2] is two nulls, the same length as the URI list.
		assertArrayEquals(new Bitmap[2], got);
	}
}
