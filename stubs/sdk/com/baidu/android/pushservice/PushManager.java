// Stand-in for the Baidu push SDK's PushManager: not the real SDK.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	/** The api key the last startWork was given. */
	public static String apiKey;

	/**
	 * Only records the key; Baidu's SDK starts its push service.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		PushManager.apiKey = apiKey;
	}
}
