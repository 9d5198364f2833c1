// Stand-in for the Umeng analytics SDK's MobclickAgent: not the real SDK (analytics is not rebuilt; does nothing).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
