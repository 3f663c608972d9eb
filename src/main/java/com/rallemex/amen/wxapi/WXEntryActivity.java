/*
 * Runs a WeChat login or share, chosen by the "tag" extra just like the QQ activity. It is also
 * the WeChat SDK's callback target, so it opens both for the app's request and for WeChat's reply.
 * AppData.isWeiXinActivityStartFirst alternates between the two: the first launch sends the
 * request and sets the flag to false, and the next launch finishes at once and sets it back to
 * true. In both cases handleIntent has already passed any reply to onResp. In login mode, onResp
 * turns the auth code into user info, which comes back as message 1117 and is sent to the server
 * for login.
 */
package com.rallemex.amen.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.appmanager.AppData;
import com.rallemex.amen.request.ItemRequests;
import com.rallemex.amen.request.ShareRequests;
import com.rallemex.amen.entity.bible.BibleSection;
import com.rallemex.amen.entity.enums.ShareMessageType;
import com.rallemex.amen.entity.net.response.ShareMessageGetInfo;
import com.rallemex.amen.entity.net.response.UserInfoFromWeiXinInfo;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.view.dialog.LoadingDialog;
import com.rallemex.amen.view.dialog.PromptDialog;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler 
{
	private String sectionId;
	private String newsId;
	private ShareRequests shareLoader;
	private int mode;
	/**
	 * Package-visible so WXShareImageListener can send the share request.
	 */
	IWXAPI wxApi;

	private void initWeChat() 
	{
		if (null == wxApi)
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		if (!wxApi.isWXAppInstalled())
		{
			Toast.makeText(getApplicationContext(), getString(R.string.weixin_not_install), Toast.LENGTH_LONG).show();
			finishWithResult();
			AppData.isWeiXinActivityStartFirst = true;
		}
		else
		{
			// Passes any WeChat reply in the launching intent to onReq or onResp before onCreate
			// reaches its mode switch.
			wxApi.handleIntent(this.getIntent(), this);
			wxApi.registerApp("YOUR_WECHAT_APP_ID"); // 将app注册到微信
		}
	}

	private void sendAuthRequest() // 登录微信授权
	{
		SendAuth.Req req = new SendAuth.Req();
		// This scope asks for an auth code, which onResp later exchanges for user info; the
		// sendReq result is only logged.
		req.scope = "snsapi_userinfo";
		Logger.d("call weixin open platform to login, sendReq: " + wxApi.sendReq(req));
	}
	
	private void shareMessageToWeChat(ShareMessageGetInfo.ShareMessage share, int scene)
	{
		// The share is sent from the image callback once the thumbnail has loaded.
		imageLoader.loadImage(share.getShareImg(), new WXShareImageListener(this, share, scene));
	}

	private void finishWithResult() 
	{
		AppData.isLoginOpenPlatformIng = false;
		setResult(1040, new Intent());
		this.finish();
	}

	@Override
	public boolean handleMessage(Message msg) 
	{
		if (null != dialog)
			dialog.dismiss();
		if (null == loadingDialog || loadingDialog.isShowing())
			loadingDialog = new PromptDialog(this);
		switch (msg.what) 
		{
		 case 1117: // 获取微信用户信息后登录
			 UserInfoFromWeiXinInfo weiXinInfo = (UserInfoFromWeiXinInfo) msg.getData().getSerializable("info");
			 // The login reply goes to AppData.loginHandler because this activity finishes at the
			 // end of this method.
			 new ItemRequests(getApplication(), AppData.loginHandler).loginFromOpenPlatform("WeChat", weiXinInfo.getOpenid(), weiXinInfo);
			 break;
			 
		 case 1181: // 获取分享信息
			 ShareMessageGetInfo shareInfo = (ShareMessageGetInfo)msg.getData().getSerializable("shareMessage");
			 // Each mode starts the image load and then finishes the activity; the listener keeps
			 // its own reference for the later send.
			 switch (mode)
			 {
				 case 1:
					 shareMessageToWeChat(shareInfo.getShareInfo(), 1);
					 this.finish();
					 return false;
					 
				 case 2:
					 shareMessageToWeChat(shareInfo.getShareInfo(), 2);
					 this.finish();
					 return false;
					 
				 default:
					 this.finish();
					 return false;
			 }
			 
		 case 1182: // 获取分享信息失败
			 msg.getData().getInt("code");
			 String errorMsg1182 = msg.getData().getString("message");
			 loadingDialog.showPrompt(getString(R.string.share_message_get_failure), errorMsg1182);
			 loadingDialog.show();
			 return false;
			 
		 case 500:
			loadingDialog.showPrompt(getString(R.string.token_from_weixin_error),msg.getData().getString("message"));
			 loadingDialog.show();
			 return false;
		 case 9999:
			 loadingDialog.showPrompt(getString(R.string.token_from_weixin_error), getString(R.string.unknown_error));
			 loadingDialog.show();
			 return false;
		}
		// Other messages end this activity here; error prompts return above so they stay visible.
		finish();
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		mode = getIntent().getIntExtra("tag", 0);
		BibleSection bs = (BibleSection)getIntent().getSerializableExtra("bibleSection");
		sectionId = (null == bs) ? "" : bs.getSectionId();
		newsId = getIntent().getStringExtra("newsId");
		initWeChat();
		// True on the app's own launch and false on the launch that carries WeChat's reply, which
		// only finishes and resets the flag.
		if (AppData.isWeiXinActivityStartFirst)
		{
			switch (mode)
			{
			 case 0:
				 sendAuthRequest();
				 break;
				 
			 case 1:
				 dialog = new LoadingDialog(this, getString(R.string.loading));
				 dialog.show();
				 dialog.setCancelable(false);
				 shareLoader = new ShareRequests(getApplication(), handler);
				 shareLoader.shareMessage(ShareMessageType.WEIXIN, sectionId, newsId);
				 break;
				 
			 case 2:
				 dialog = new LoadingDialog(this, getString(R.string.loading));
				 dialog.show();
				 dialog.setCancelable(false);
				 shareLoader = new ShareRequests(getApplication(), handler);
				 shareLoader.shareMessage(ShareMessageType.WEIXIN_CIRCLE, sectionId, newsId);
				 break;
				 
			 default:
				 break;
			}
			AppData.isWeiXinActivityStartFirst = false;
		}
		else
		{
			finish();
			AppData.isWeiXinActivityStartFirst = true;
		}
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if (null != loadingDialog)
			loadingDialog.dismiss();
	}

	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		setIntent(intent);
		// When the running activity receives a new intent, setIntent keeps getIntent current and
		// handleIntent passes the reply to onResp.
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		// The activity finishes whenever it leaves the foreground, including when WeChat comes to
		// the front, so WeChat's reply arrives through a new launch.
		this.finish();
	}

	@Override
	public void onReq(BaseReq req) 
	{
		// No request type is handled, so every incoming request is ignored.
		switch (req.getType()) 
		{
		 default:
			 break;
		}
	}

	@Override
	public void onResp(BaseResp resp) 
	{
		if (null == loadingDialog || loadingDialog.isShowing())
			loadingDialog = new PromptDialog(this);
		Bundle data = new Bundle();
		switch (resp.errCode) 
		{
		 // Success covers both login and share; the broadcast below is sent in either case.
		 case BaseResp.ErrCode.ERR_OK:
			 Logger.d("call weixin open platform: success");
			 // In mode 0 the reply carries an auth code. The code goes to getWeiXinUserInfo, whose
			 // result comes back on this activity's handler.
			 if (0 == mode)
			 {
				 resp.toBundle(data);
				 // Rebuilding the reply as SendAuth.Resp gives access to the auth code.
				 SendAuth.Resp response = new SendAuth.Resp(data);
				 new ItemRequests(getApplication(), handler).getWeiXinUserInfo(response.code);
			}
			 sendBroadcast(new Intent("wmgj.amen.action.user_invate"));
			 break;
			 
		 case BaseResp.ErrCode.ERR_USER_CANCEL:
			 Logger.d("call weixin open platform: cancel");
			 finishWithResult();
			 break;
			 
		 // A denial shows a prompt but does not finish or set a result.
		 case BaseResp.ErrCode.ERR_AUTH_DENIED:
			 Logger.error("call weixin open platform: deny", null);
			 loadingDialog.showPrompt("", getString(R.string.weixin_code_deny));
			 loadingDialog.show();
			 break;
			 
		 // Communication errors and any unlisted code share one prompt.
		 case BaseResp.ErrCode.ERR_COMM:
		 default:
			 Logger.error("call weixin open platform: error" , null);
			 loadingDialog.showPrompt("", getString(R.string.weixin_code_unknown));
			 loadingDialog.show();
			 break;
		}
	}
}
