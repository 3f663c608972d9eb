/*
 * Asks the server to send an authentication code to a phone number and reports the outcome to the
 * caller's Handler. buildRequestBody wraps the type and phone in a RequestInfo serialized to JSON,
 * and handleResponse parses the reply as AuthGetInfo. Code 1 sends message 1109 with the parsed
 * reply under "auth", any other code sends 1110 with "code" and "message", and any throwable sends
 * an empty 9999.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.entity.net.request.AuthCodeActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.AuthGetInfo;
import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import org.json.JSONObject;

public class AuthCodeAction extends ActionRequest{

	private AuthCodeActionInfo authCodeActionInfo;
	private int type;
	private String phone;
	
	public AuthCodeAction(int type, Handler handler, Context context, String phone) {
		this.type = type;
		this.handler = handler;
		this.context = context;
		this.phone = phone;
	}
	
	/**
	 * 构建请求体
	 */
	@Override
	protected String buildRequestBody() {
		// The body object is rebuilt on every call from the constructor's type and phone, so the
		// field only ever holds the most recent one.
		authCodeActionInfo = new AuthCodeActionInfo(type, phone);
		RequestInfo requestInfo = new RequestInfo(context, authCodeActionInfo);
		return JsonUtil.toJson(requestInfo);
	}

	/**
	 * 获取响应数据并发送请求结果
	 */
	@Override
	protected void handleResponse(JSONObject response) {
		Bundle data = new Bundle();
		Message msg = new Message();
		AuthGetInfo authGetInfo;
		try {
			Logger.d("response success json: [" + this.getActionName() + "]: " + response.toString());
			authGetInfo = JsonUtil.fromJson(response.toString(), AuthGetInfo.class);
			// Only code 1 counts as success; a reply with code 0, for example, takes the else
			// branch and reaches the handler as 1110 carrying code 0 and the server message.
			if(1== authGetInfo.getCode()) {
				data.putSerializable("auth", authGetInfo);
				msg.what = 1109;
				msg.setData(data);
				this.handler.sendMessage(msg);
				Logger.d("get auth code success");
			} else {
				data.putInt("code", authGetInfo.getCode());
				data.putString("message", authGetInfo.getMessage());
				msg.what = 1110;
				msg.setData(data);
				this.handler.sendMessage(msg);
				Logger.error("get auth code failure: code: "+authGetInfo.getCode()+",message: "+authGetInfo.getMessage(), null);
			}
		} catch (Throwable e) {
			// Catching Throwable covers a null from fromJson too, since getCode then throws here,
			// so the handler still gets exactly one message.
			this.handler.sendEmptyMessage(9999);
			Logger.error("get auth code error", e);
		}
	}

	@Override
	protected String getUrl() {
		return ApiUrls.serverUrl;
	}

	@Override
	protected String getActionName() {
		return "getAuthCode";
	}

}
