/*
 * Handles the result of a QQ share that QQEntryActivity forwards from onActivityResult. Every
 * outcome finishes the activity; success also sends a broadcast, and an error first shows a
 * prompt.
 */
package com.rallemex.amen.wxapi;

import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.rallemex.amen.R;
import com.rallemex.amen.util.Logger;

class QQShareListener implements IUiListener
{
	final QQEntryActivity activity;
	
	QQShareListener(QQEntryActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public void onCancel() 
	{
		Logger.d("call qq open platform to share: cancel");
		activity.finish();
	}

	@Override
	public void onComplete(Object response) 
	{
		Logger.d("call qq open platform to share: success");
		activity.sendBroadcast(new Intent("wmgj.amen.action.user_invate"));
		activity.finish();
	}

	@Override
	public void onError(UiError error) 
	{
		Logger.d("call qq open platform to share: errorCode: " + error.errorCode + " errorMessage: " + error.errorMessage);
		// Uses the prompt dialog that handleMessage created before starting the share.
		activity.loadingDialog.showPrompt(activity.getString(R.string.qq_code_error), "errorCode: " + error.errorCode + " errorMessage: " + error.errorMessage);
		activity.loadingDialog.show();
		activity.finish();
	}
}
