/*
 * Runs an AsyncTask with the given params: before Honeycomb through execute, otherwise on the
 * thread pool held by ThreadManager's single instance.
 */
package com.rallemex.amen.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.rallemex.amen.appmanager.ThreadManager;

public class AsyncTaskExecutor {

	/**
	 * The lint suppression covers executeOnExecutor, an API 11 call that the version check keeps
	 * away from older devices.
	 */
	@SuppressLint("NewApi")
	public static <Param, Progress, Result> void executeTask(
			AsyncTask<Param, Progress, Result> task, Param... params) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			task.execute(params);
		} else {
			// execute the task on the shared thread pool
			task.executeOnExecutor(ThreadManager.getInstance().getThreadPool(), params);
		}
	}
}
