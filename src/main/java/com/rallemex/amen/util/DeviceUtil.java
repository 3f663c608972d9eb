/*
 * Returns the default display's size in pixels as a two-element array, width first and height
 * second.
 */
package com.rallemex.amen.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 设备信息。
 */
public class DeviceUtil {

	/**
	 * @return 屏幕宽高（像素）：{宽, 高}
	 */
	public static int[] getScreenSize(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}
}
