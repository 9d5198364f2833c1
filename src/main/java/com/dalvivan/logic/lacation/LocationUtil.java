/*
 * Gets a device position from Android's LocationManager and passes later fixes to a NearbyActivity
 * listener. getInstance stores the Context in a static field and returns one shared instance, so
 * it must run before getDistance. getDistance returns a last-known location at once and registers
 * this object for updates. onLocationChanged forwards any non-null fix to the listener set by
 * setListener.
 */
package com.dalvivan.logic.lacation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.dalvivan.ui.recommend.NearbyActivity;

import java.util.Iterator;
import java.util.List;

public class LocationUtil implements LocationListener {
	private static Context context;
	private static LocationUtil locationUtil;
	private Location location;
	private LocationManager locationMng;
	private NearbyActivity.MyLocationListener mLocationListener;

	/**
	 * 回调地理位置
	 * 
	 * @param locationListener
	 */

	public void setListener(NearbyActivity.MyLocationListener locationListener) {
		this.mLocationListener = locationListener;
	}

	private LocationUtil() {

	}

	/**
	 * Each call replaces the stored Context even when the instance already exists, so the latest
	 * caller's Context is the one used.
	 */
	public static LocationUtil getInstance(Context con) {
		context = con;
		if (null == locationUtil) {
			locationUtil = new LocationUtil();
		}
		return locationUtil;
	}

	/**
	 * 获取位置
	 * 
	 * @return
	 */
	public Location getDistance() {
		// 获得LocationManager 实例 绑定到LOCATION_SERVICE
		locationMng = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 设置参数将getProviders 的第一个参数 enabledOnly设置为 false
		List<String> locationProviders = locationMng.getProviders(false);
		// Disabled providers are included, so the loop may try providers that give no fix and move
		// on to the next.
		if (null != locationProviders) {
			Iterator<String> locationProvidersIterator = locationProviders
					.iterator();
			while (locationProvidersIterator.hasNext()) {
				String provider = locationProvidersIterator.next();
				Log.i("leung", "provider=======" + provider);
				// 获得上一次响应的位置
				location = locationMng.getLastKnownLocation(provider);
				// 更新到最新的位置
				updateWithNewLocation(location);
				// 每隔1000毫秒刷新一次  
                // 移动1米更新一次位置  
				locationMng.requestLocationUpdates(provider, 1000, 1,
						this);
				// updateWithNewLocation removed updates before they were registered for this
				// provider. A found last-known fix therefore needs this second removal to drop the
				// registration just made. Without a fix, the loop continues and the provider stays
				// registered.
				if (null != location) {
					locationMng.removeUpdates(this);

					break;
				}
			}
		}
		// Null when no provider had a last-known fix; later fixes then arrive only through
		// onLocationChanged and the listener.
		return location;
	}

	// ------------------------------- 实现定位接口 --------------------------------//
	@Override
	public void onLocationChanged(Location location) {

		this.location = location;

		if (null != location) {
			// setListener must have been called before a fix arrives, because the listener is used
			// without a null check.
			mLocationListener.onLocationBack(location);
		}
		updateWithNewLocation(location);

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	private void updateWithNewLocation(Location location) {

		String latLongString = "";

		if (null != location) {

			// 获取纬度
			double lat = location.getLatitude();

			// 获取经度
			double lng = location.getLongitude();

			latLongString = "纬度:" + lat + "\n经度:" + lng;

			// After the first non-null fix, callbacks to this object stop for every provider it
			// was registered with.
			locationMng.removeUpdates(this);

		} else {

			latLongString = "无法获取地理信息";

		}

		Log.i("leung", latLongString);
	}
}
