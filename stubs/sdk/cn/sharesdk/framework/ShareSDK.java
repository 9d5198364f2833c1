// Stand-in for the ShareSDK framework's ShareSDK: not the real SDK (sharing goes through Android's share sheet).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Does nothing here, unlike ShareSDK, which sets itself up.
	 */
	public static void initSDK(Context context) {
	}
}
