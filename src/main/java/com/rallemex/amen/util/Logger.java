/*
 * Writes Android log lines under one fixed tag.
 */
package com.rallemex.amen.util;

import android.util.Log;

/**
 * 日志工具，统一使用 "amen" 标签。
 */
public class Logger {

	private static final String TAG = "amen";

	public static void d(String msg) {
		// String.valueOf turns a null message into the text "null" before it is logged.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void warn(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void error(String msg, Throwable t) {
		Log.e(TAG, String.valueOf(msg), t);
	}
}
