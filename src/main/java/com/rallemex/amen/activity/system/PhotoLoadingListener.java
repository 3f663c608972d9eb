/*
 * Image-loader callbacks that drive a PhotoViewActivity through its package-visible photoView,
 * imageType and dialog fields. When loading starts, a placeholder is shown and the loading dialog
 * opens. On completion the bitmap is swapped in, on failure the placeholder is put back, and on
 * cancellation the dialog is simply closed.
 */
package com.rallemex.amen.activity.system;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rallemex.amen.R;
import com.rallemex.amen.view.dialog.LoadingDialog;

class PhotoLoadingListener implements ImageLoadingListener {

	final PhotoViewActivity activity;

	PhotoLoadingListener(PhotoViewActivity photoViewActivity) {
		activity = photoViewActivity;
	}

	@Override
	public void onLoadingCancelled(String s, View view) {
		activity.dialog.dismiss();
	}

	@Override
	public void onLoadingComplete(String s, View view, Bitmap bitmap) {
		activity.photoView.setImageBitmap(bitmap);
		activity.dialog.dismiss();
	}

	@Override
	public void onLoadingFailed(String s, View view, FailReason failreason) {
		// The type "head" selects the default avatar placeholder, and any other type gets the
		// generic image placeholder, which is the same choice made on start.
		if (activity.imageType.equals("head")) {
			activity.photoView.setImageResource(R.mipmap.default_head);
		} else {
			activity.photoView
					.setImageResource(R.mipmap.defaultimg);
		}
		activity.dialog.dismiss();
	}

	@Override
	public void onLoadingStarted(String s, View view) {
		if (activity.imageType.equals("head")) {
			activity.photoView.setImageResource(R.mipmap.default_head);
		} else {
			activity.photoView
					.setImageResource(R.mipmap.defaultimg);
		}
		// Replaces any earlier dialog; each of the other three callbacks dismisses this one.
		activity.dialog = new LoadingDialog(activity,
				activity.getString(R.string.loading));
		activity.dialog.show();
	}
}
