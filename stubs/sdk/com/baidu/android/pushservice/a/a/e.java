// Stand-in for the Baidu push SDK's bitmap loader with its two caches (e): not the real SDK.
package com.baidu.android.pushservice.a.a;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.HashMap;

public class e {

	/** A bitmap cache by key. */
	public static class Cache {
		private final HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();

		public void a(String key, Bitmap bitmap) {
			map.put(key, bitmap);
		}

		public Bitmap a(String key) {
			return map.get(key);
		}
	}

	public final Cache b = new Cache();
	public final Cache c = new Cache();

	/** The cached bitmap of each uri (c first, then b), null where none is cached. */
	static Bitmap[] access$1600(e owner, Uri[] uris) {
		Bitmap[] bitmaps = new Bitmap[uris.length];
		for (int i = 0; i < uris.length; i++) {
			String key = g.a(uris[i].toString());
			Bitmap bitmap = owner.c.a(key);
			bitmaps[i] = bitmap != null ? bitmap : owner.b.a(key);
		}
		return bitmaps;
	}
}
