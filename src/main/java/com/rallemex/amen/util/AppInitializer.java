/*
 * Records the screen width and starts one location fix whose results go into AppState. The last
 * known location is written right after the client starts, and the listener overwrites those
 * fields when a fresh fix arrives. The listener stops the client after the first callback, so a
 * fix arrives at most once per init call.
 */
package com.rallemex.amen.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.rallemex.amen.config.AppState;

/**
 * 系统初始化：记录屏幕尺寸，定位一次并把当前位置记入 AppState（请求的位置信息取自这里）。
 * 本次定位结果到达前，先记入上次的定位结果，紧接着发出的请求也带上位置。
 */
public class AppInitializer {

	public void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		AppState.screenWidth = metrics.widthPixels;

		// The client is built on the application context because the listener and the client can
		// outlive the caller's context.
		final LocationClient locationClient = new LocationClient(context.getApplicationContext());
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// 只需一次定位结果
				locationClient.stop();
				setLocation(location);
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		locationClient.setLocOption(option);
		locationClient.start();
		setLocation(locationClient.getLastKnownLocation());
	}

	/**
	 * A null location leaves the earlier values in AppState untouched.
	 */
	private static void setLocation(BDLocation location) {
		if (location != null) {
			AppState.latitude = location.getLatitude();
			AppState.longitude = location.getLongitude();
			AppState.cityName = location.getCity();
			AppState.address = location.getAddrStr();
		}
	}
}
