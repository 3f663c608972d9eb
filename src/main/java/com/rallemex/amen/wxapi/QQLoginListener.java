package com.rallemex.amen.wxapi;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.rallemex.amen.R;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.view.dialog.PromptDialog;

/**
 * Handles the result of the QQ login: keeps the token and openid, then asks for the QQ profile.
 */
class QQLoginListener implements IUiListener
{
	final QQEntryActivity activity;

	QQLoginListener(QQEntryActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public void onCancel() 
	{
		Logger.d("call qq open platform to login: cancel");
		activity.finishWithResult();
	}

	@Override
	public void onComplete(Object response) 
	{
		Logger.d("call qq open platform to login: success");
		// The token must be set first: fetchUserInfo does nothing without a valid session.
		activity.saveAccessToken(response);
		activity.fetchUserInfo();
	}

	@Override
	public void onError(UiError error) 
	{
		Logger.d("call qq open platform to login: errorCode: " + error.errorCode + " errorMessage: " + error.errorMessage);
		if (null == activity.loadingDialog || activity.loadingDialog.isShowing())
			activity.loadingDialog = new PromptDialog(activity);
		activity.loadingDialog.showPrompt(activity.getString(R.string.qq_code_error), "errorCode: " + error.errorCode + " errorMessage: " + error.errorMessage);
		activity.loadingDialog.show();
		activity.finishWithResult();
	}
}
