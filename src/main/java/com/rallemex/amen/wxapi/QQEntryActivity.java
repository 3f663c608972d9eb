/*
 * Runs a QQ Open Platform login or share, chosen by the "tag" extra: 0 logs in, while 1 and 2
 * first ask the server for share content through ShareRequests and then share it to QQ. Server
 * replies come back through handleMessage. The QQ SDK's own results come back through
 * onActivityResult, which forwards each one to the listener for that request. The Tencent instance
 * is static so the listener classes can read it; initTencent must run before login or share uses
 * it.
 */
package com.rallemex.amen.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.appmanager.AppData;
import com.rallemex.amen.request.ShareRequests;
import com.rallemex.amen.entity.bible.BibleSection;
import com.rallemex.amen.entity.enums.ShareMessageType;
import com.rallemex.amen.entity.net.response.ShareMessageGetInfo;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.view.dialog.LoadingDialog;
import com.rallemex.amen.view.dialog.PromptDialog;

import org.json.JSONObject;

public class QQEntryActivity extends BaseActivity 
{
	/**
	 * Static so QQUserInfoListener can read the open id through QQEntryActivity.qqApi; each
	 * onCreate replaces it.
	 */
	static Tencent qqApi;
	private UserInfo userInfo;
	/**
	 * From the "tag" extra: 0 means login, 1 means share as ShareMessageType.QQ, 2 means share as
	 * QQ_CIRCLE.
	 */
	private int mode;
	private String sectionId;
	private String newsId;
	private ShareRequests shareLoader;
	static final String QQAPPID = "YOUR_QQ_APP_ID"; // QQ appid
	/**
	 * Each listener keeps this activity so it can finish it or show prompts on its dialog.
	 */
	IUiListener loginListener = new QQLoginListener(this), userInfoListener = new QQUserInfoListener(this),
			shareListener = new QQShareListener(this);

	final void fetchUserInfo() 
	{
		// Does nothing without a valid session; with one, the profile reply goes to
		// userInfoListener, which sends the login to the server.
		if (null != qqApi && qqApi.isSessionValid()) 
		{
			userInfo = new UserInfo(this, qqApi.getQQToken());
			userInfo.getUserInfo(userInfoListener);
		} 
	}

	private void initTencent() 
	{
		qqApi = Tencent.createInstance(QQAPPID, getApplicationContext());
	}

	private void login() 
	{
		if (!qqApi.isSessionValid()) 
		{
			qqApi.login(this, "all", loginListener);
			Logger.d("call qq open platform to login: login now");
		} 
		else
		{
			// A valid session means an earlier authorization exists, so it is cleared and the user
			// authorizes again for a fresh token.
			qqApi.logout(this); // 需要先注销假如之前授权过
			qqApi.login(this, "all", loginListener);
			Logger.d("call qq open platform to login: logout and login");
		}
	}

	final void saveAccessToken(Object response) // 将 accesstoken 及 openId 设置到 Tencent 实例
	{
		try 
		{
			JSONObject jsonObj = (JSONObject) response;
			String accessToken = jsonObj.getString("access_token");
			String expirationTime = jsonObj.getString("expires_in");
			String openId = jsonObj.getString("openid");
			// The token is stored only if all three values are non-empty; a missing key or a
			// response that is not a JSONObject is caught and logged, and the Tencent instance
			// stays unchanged.
			if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expirationTime) && !TextUtils.isEmpty(openId)) 
			{
				qqApi.setAccessToken(accessToken, expirationTime);
				qqApi.setOpenId(openId);
			}
		} 
		catch (Exception e) 
		{
			Logger.error("call qq open platform to login: read token|openId error", null);
		}
	}

	final void finishWithResult() 
	{
		// Clears the in-progress login flag before returning result 1040 to the caller.
		AppData.isLoginOpenPlatformIng = false;
		setResult(1040, new Intent());
		this.finish();
	}
	
	private void shareMessageToQQ(ShareMessageGetInfo.ShareMessage share, int scene)
	{  
		final Bundle params = new Bundle();  
		params.putInt("req_type", 1);  
		params.putString("title", share.getShareTitle());  
		params.putString("summary", share.getShareMessage());  
		params.putString("targetUrl", share.getShareUrl());  
		params.putString("imageUrl", share.getShareImg());  
		params.putString("appName", getString(R.string.app_name));
		// Mode 2 differs from mode 1 only by adding cflag 1 to the request.
		if (2 == scene)
			params.putInt("cflag", 1);
		qqApi.shareToQQ(this, params, shareListener);
		Logger.d("call qq open platform to share");
	} 
	
	@Override
	public boolean handleMessage(Message msg) 
	{
		// Any server reply ends the loading dialog; the prompt dialog is created again when
		// missing or still showing, so each reply gets a fresh prompt.
		if (null != dialog)
			dialog.dismiss();
		if (null == loadingDialog || loadingDialog.isShowing())
			loadingDialog = new PromptDialog(this);
		switch (msg.what) 
		{
		 case 1181: // 获取分享信息
			 ShareMessageGetInfo shareInfo = (ShareMessageGetInfo)msg.getData().getSerializable("shareMessage");
			 // Modes other than 1 and 2 ignore the share info.
			 switch (mode)
			 {
				 case 1:
					 shareMessageToQQ(shareInfo.getShareInfo(), 1);
					 break;
					 
				 case 2:
					 shareMessageToQQ(shareInfo.getShareInfo(), 2);
					 break;
			 }
			 break;
		 case 1182: // 获取分享信息失败
			 msg.getData().getInt("code");
			 String errorMsg1182 = msg.getData().getString("message");
			 loadingDialog.showPrompt(getString(R.string.share_message_get_failure), errorMsg1182);
			 loadingDialog.show();
			 break;

		 case 500:
			 loadingDialog.showPrompt(getString(R.string.share_message_get_error), msg.getData().getString("message"));
			 loadingDialog.show();
			 break;
		 // 9999 carries no message, so the generic unknown-error text is shown.
		 case 9999:
			 loadingDialog.showPrompt(getString(R.string.share_message_get_error), getString(R.string.unknown_error));
			 loadingDialog.show();
			 break;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// The QQ SDK delivers login and share results as activity results; listener callbacks fire
		// only when the result is forwarded here with the matching listener.
		switch (requestCode) 
		{
		 case com.tencent.connect.common.Constants.REQUEST_LOGIN:
			 Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
			 break;
		 case com.tencent.connect.common.Constants.REQUEST_QQ_SHARE:
			 Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
			 break;
		 default:
			 break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		// Without a "tag" extra the mode is 0, so the activity logs in.
		mode = getIntent().getIntExtra("tag", 0);
		BibleSection bs = (BibleSection)getIntent().getSerializableExtra("bibleSection");
		// A missing section becomes "", while newsId stays null when its extra is absent.
		sectionId = (null == bs) ? "" : bs.getSectionId();
		newsId = getIntent().getStringExtra("newsId");
		initTencent();
		switch (mode)
		{
		 case 0:
			 login();
			 break;
			 
		 case 1:
			 // Not cancelable, so it stays until handleMessage dismisses it on the server reply.
			 dialog = new LoadingDialog(this, getString(R.string.loading));
			 dialog.show();
			 dialog.setCancelable(false);
			 shareLoader = new ShareRequests(getApplication(), handler);
			 shareLoader.shareMessage(ShareMessageType.QQ, sectionId, newsId);
			 break;
			 
		 case 2:
			 dialog = new LoadingDialog(this, getString(R.string.loading));
			 dialog.show();
			 dialog.setCancelable(false);
			 shareLoader = new ShareRequests(getApplication(), handler);
			 shareLoader.shareMessage(ShareMessageType.QQ_CIRCLE, sectionId, newsId);
			 break;
			
		 default:
			 break;
		}
	}
}
