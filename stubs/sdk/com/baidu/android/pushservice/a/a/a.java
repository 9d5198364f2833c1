// Stand-in for the Baidu push SDK's bitmap loader callback (a.a_2): not the real SDK.
package com.baidu.android.pushservice.a.a;

import android.graphics.Bitmap;

public interface a {

	interface a_2 {
		void a(Bitmap... bitmaps);
	}
}
