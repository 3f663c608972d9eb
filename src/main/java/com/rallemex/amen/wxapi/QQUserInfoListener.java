/*
 * Handles the QQ profile reply that fetchUserInfo requests. On success the JSON is parsed into
 * UserInfoFromQQInfo and sent for login under "QQ", with the open id from the shared static
 * Tencent instance; the activity then finishes without setting a result. Cancel and error go
 * through finishWithResult, which clears the login flag and returns 1040.
 */
package com.rallemex.amen.wxapi;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.rallemex.amen.R;
import com.rallemex.amen.appmanager.AppData;
import com.rallemex.amen.request.ItemRequests;
import com.rallemex.amen.entity.net.response.UserInfoFromQQInfo;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

class QQUserInfoListener implements IUiListener
{
	final QQEntryActivity activity;

	QQUserInfoListener(QQEntryActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public void onCancel() 
	{
		Logger.d("call qq open platform to getUserInfo: cancel");
		activity.finishWithResult();
	}

	@Override
	public void onComplete(Object info) 
	{
		Logger.d("call qq open platform to getUserInfo: success");
		UserInfoFromQQInfo qqInfo = JsonUtil.fromJson(info.toString(), UserInfoFromQQInfo.class);
		// The reply goes to AppData.loginHandler, not to this activity, because the activity
		// finishes on the next line.
		new ItemRequests(activity.getApplication(), AppData.loginHandler).loginFromOpenPlatform("QQ", QQEntryActivity.qqApi.getOpenId(), qqInfo);
		activity.finish();
	}

	@Override
	public void onError(UiError error) 
	{
		Logger.d("call qq open platform to getUserInfo: errorCode: " + error.errorCode + " errorMessage: " + error.errorMessage);
		activity.loadingDialog.showPrompt(activity.getString(R.string.qq_code_error), "errorCode: " + error.errorCode + " errorMessage: " + error.errorMessage);
		activity.loadingDialog.show();
		activity.finishWithResult();
	}
}
