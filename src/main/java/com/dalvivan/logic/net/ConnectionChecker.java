/*
 * Classifies the current network into int codes and records in static flags whether the active
 * link is Wi-Fi or a 3G mobile type. checknet does the work. is3GOrWifi and isWifi only read the
 * flags left by the most recent checknet call, so checknet must run first. isNet wraps checknet
 * and is true only for code 103.
 */
package com.dalvivan.logic.net;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.dalvivan.util.StringUtil;

public class ConnectionChecker {
	private final static String TAG = "ConnectionChangedReceiver";
	private static boolean is3G = false;

	private static boolean isWifi = false;

	public static int checknet(Context context) {
		// Returns 100 for a null context and 102 when there is no service or no usable connection.
		// Returns 103 when connected, and 114 for a mobile link whose APN name contains "wap".
		int result = 102;

		if (null == context)
			return 100;

		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == conManager)
			return result;

		NetworkInfo netInfo = conManager.getActiveNetworkInfo();

		if (netInfo == null || !netInfo.isAvailable() || !netInfo.isConnected()) {

			isWifi = false;
			is3G = false;
		} else {
			isWifi = false;
			result = 103;
			if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

				try {

					// 读取当前接入的方式; newer systems refuse the APN query, and the 3G check below
					// still runs then.
					Cursor c = null;
					try {
						c = context.getContentResolver().query(
								Uri.parse("content://telephony/carriers/preferapn"),
								null, null, null, null);
						if (null != c && c.getCount() > 0) {
							c.moveToFirst();

							// 如果apn为空则以user名字作为区别标志
							String apn = c.getString(c.getColumnIndex("apn"));
							// An empty apn column falls back to the user column. If both are
							// empty, the result stays 103.
							if (StringUtil.isNull(apn)) {
								apn = c.getString(c.getColumnIndex("user"));
							}

							// 如果搜到网络为net或wap则作相应处理
							if (!StringUtil.isNull(apn)) {
								if (apn.toLowerCase().contains("wap")) {
									// 当前网络为wap网络
									result = 114;
									Log.i(TAG, "当前网络为wap网络");
								} else {

									// 当前网络为net 网络
									Log.i(TAG, "当前网络为net 网络");
								}
							}
						}
					} catch (SecurityException e) {
					} finally {
						if (null != c) {
							c.close();
						}
					}
					// 根据网络信息判断是否为3G网络
					String apn = netInfo.toString().toUpperCase();

					// Checked against the NetworkInfo text, which includes the subtype name. HSDPA
					// needs its own test because "HSDPA" does not contain "HSPA".
					if (apn.contains("HSPA")
							|| apn.contains("UMTS")
							|| apn.contains("EVDO")
							|| apn.contains("HSDPA")) {
						is3G = true;

					} else {
						is3G = false;
					}

				} catch (Exception e) {

					is3G = false;
				}

			} else {

				// Any connected non-mobile type, Ethernet for example, is recorded as Wi-Fi.
				isWifi = true;

				is3G = false;

			}

		}

		return result;
	}

	public static boolean is3GOrWifi() {

		return (is3G || isWifi);
	}

	public static boolean isWifi() {

		return isWifi;
	}

	public static boolean isNet(Context con) {

		boolean isConnect = false;
		int nettype = checknet(con);

		// A WAP mobile link returns 114, so isNet reports it as not connected.
		if (103 == nettype) {
			isConnect = true;
		}

		return isConnect;
	}
}
