/*
 * Keeps a loading dialog on the hosting web activity in step with page loads in a WebView. Each
 * page start replaces any open dialog with a new one, a finished page dismisses it, and a load
 * error dismisses it and shows an error prompt. The client reads and writes the activity's dialog
 * field directly, so that dialog is state shared with the activity.
 */
package com.rallemex.amen.activity.system;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallemex.amen.R;
import com.rallemex.amen.view.dialog.LoadingDialog;

class WebPageClient extends WebViewClient {

	final WebActivity activity;

	WebPageClient(WebActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		try{
			// The earlier dialog is dismissed before it is replaced, so a second start without a
			// finish leaves no dialog stranded on screen.
			if (activity.dialog != null) {
				activity.dialog.dismiss();
			}
			activity.dialog = new LoadingDialog(activity, activity.getString(R.string.loading));
			activity.dialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		// This expects the activity to have created loadingDialog already.
		activity.loadingDialog.showPrompt(null, activity.getString(R.string.loading_error));
		activity.loadingDialog.show();
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loading the URL here keeps every followed link inside this same
		// view.
		view.loadUrl(url);
		return true;
	}

}
