/*
 * Decides when the welcome screen ends, based on how loading its image turns out. A cancelled or
 * failed load starts the target intent and finishes the activity at once. A successful load
 * schedules a WelcomeLaunchTask on the activity's handler, which does the same after the data's
 * show time. WelcomeLaunchTask reads the intent and activity from this listener.
 */
package com.rallemex.amen.activity.system;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rallemex.amen.entity.WelcomeData;
import com.rallemex.amen.util.Logger;

class WelcomeImageListener implements ImageLoadingListener {

	final WelcomeActivity activity;
	final Intent intent;
	final WelcomeData data;

	WelcomeImageListener(WelcomeActivity activity, Intent intent, WelcomeData data) {
		this.activity = activity;
		this.intent = intent;
		this.data = data;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The show time is the postDelayed delay in milliseconds, so a value of 3000 keeps the
		// image up for three seconds.
		activity.handler.postDelayed(
				new WelcomeLaunchTask(this), data.getShowTime());
		Logger.d("display wlecome data success: finish after :" + data.getShowTime());
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		activity.startActivity(intent);
		activity.finish();
		Logger.d("display wlecome data failure: image display failed: " + imageUri);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}
	
}
