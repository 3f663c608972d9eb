/*
 * Registers a user by phone, password and auth code, then turns the server reply into session
 * state, local storage and a Handler message. buildRequestBody serializes these fields with a
 * fixed action value of 4 inside a RequestInfo, and handleResponse parses the reply as
 * LoginRegisterInfo. On code 1 it fills UserSession, reloads DbConnectionManager, reports the
 * sign-in to MobclickAgent, saves the user and sends 1105 with the user under "user". Other codes
 * send 1106 with code and message, and any throwable sends an empty 9999.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.umeng.analytics.MobclickAgent;
import com.rallemex.amen.appmanager.DbConnectionManager;
import com.rallemex.amen.entity.net.request.RegisterActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.LoginRegisterInfo;
import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.util.UserSession;

import org.json.JSONObject;

public class RegisterAction extends ActionRequest {
	
	private com.rallemex.amen.store.UserDao userDao;
	private String phone;
	private String password;
	private String authCode;
	
	public RegisterAction(Handler handler, Context context, String phone, String password, String authCode) {
		this.handler = handler;
		this.context = context;
		this.phone = phone;
		this.password = password;
		this.authCode = authCode;
		userDao = new UserDao();
	}
	
	/**
	 * 构建请求体
	 */
	@Override
	protected String buildRequestBody() {
		RegisterActionInfo registerActionInfo = new RegisterActionInfo(4, phone, password, authCode);
		RequestInfo requestInfo = new RequestInfo(context, registerActionInfo);
		return JsonUtil.toJson(requestInfo);
	}

	/**
	 * 获取响应数据并发送请求结果
	 */
	@Override
	protected void handleResponse(JSONObject response) {
		Bundle data = new Bundle();
		Message msg = new Message();
		LoginRegisterInfo loginRegisterInfo;
		try {
			// 响应中含有登录令牌，不记录响应内容
			Logger.d("response success json: [" + this.getActionName() + "]");
			loginRegisterInfo = JsonUtil.fromJson(response.toString(), LoginRegisterInfo.class);
			// Steps in this branch are not rolled back: if one throws, for example on a null user
			// info, the session values already set stay in place and the handler gets 9999 instead
			// of 1105.
			if(1 == loginRegisterInfo.getCode()) {
				// The numeric uid is turned into a String for the session, and the same conversion
				// is repeated for the analytics sign-in.
				UserSession.getInstance().setUserId(String.valueOf(loginRegisterInfo.getUserInfo().getUid()));
				UserSession.getInstance().setToken(loginRegisterInfo.getToken());
				DbConnectionManager.getInstance().reload();
				MobclickAgent.onProfileSignIn(String.valueOf(loginRegisterInfo.getUserInfo().getUid()));
				//将注册完成的用户保存入数据库
				userDao.replaceUser(loginRegisterInfo.getUserInfo(),"-1");
				//是否首次注册
				UserSession.getInstance().setFirstReg(loginRegisterInfo.getFirstReg());
				
				data.putSerializable("user", loginRegisterInfo.getUserInfo());
				msg.what = 1105;
				msg.setData(data);
				this.handler.sendMessage(msg);
				Logger.d("register success");
			} else {
				data.putInt("code", loginRegisterInfo.getCode());
				data.putString("message", loginRegisterInfo.getMessage());
				msg.what = 1106;
				msg.setData(data);
				this.handler.sendMessage(msg);
				Logger.error("register failure: code: "+loginRegisterInfo.getCode()+",message: "+loginRegisterInfo.getMessage(), null);
			}
		} catch (Throwable e) {
			// No code or message is attached here, so the handler cannot tell a parse failure from
			// a failure in the session, store or analytics steps above.
			this.handler.sendEmptyMessage(9999);
			Logger.error("register error", e);
		}
	}

	@Override
	protected String getUrl() {
		return ApiUrls.serverUrl;
	}

	@Override
	protected String getActionName() {
		return "register";
	}

}
