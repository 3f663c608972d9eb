package com.rallemex.amen.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.rallemex.amen.config.AppState;

/**
 * 系统初始化：记录屏幕尺寸，取得当前位置。
 */
public class AppInitializer {

	public void initialize(Context context) {
		init(context);
	}

	public void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		AppState.screenWidth = metrics.widthPixels;
	}
}
