/*
 * Sends a phone number, a new password and an SMS code in one PasswordUpdateActionInfo. Nothing is
 * checked locally before sending. The server alone decides, and only its code and message come
 * back.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.net.request.PasswordUpdateActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import org.json.JSONObject;

/**
 * 用短信验证码重设密码。成功发 1149，失败发 1150{code, message}，异常发 9999。
 */
public class SubmitFormRequest extends ActionRequest {

	private String phone;
	private String password;
	private String code;

	public SubmitFormRequest(Handler handler, Context context, String phone, String password, String code) {
		this.handler = handler;
		this.context = context;
		this.phone = phone;
		this.password = password;
		this.code = code;
	}

	@Override
	protected String buildRequest() {
		// The three constructor values go into the action info as given.
		PasswordUpdateActionInfo actionInfo = new PasswordUpdateActionInfo(27, phone, password, code);
		return JsonUtil.toJson(new RequestInfo(context, actionInfo));
	}

	@Override
	protected void handleResponse(JSONObject json) {
		Bundle bundle = new Bundle();
		Message message = new Message();
		try {
			Logger.info("response success json: [" + getActionName() + "]: " + json.toString());
			// Only code and message are needed, so the base ResponseInfo is enough.
			ResponseInfo info = JsonUtil.fromJson(json.toString(), ResponseInfo.class);
			if (1 == info.getCode()) {
				// Success sends a bare 1149 with no bundle.
				handler.sendEmptyMessage(1149);
				Logger.info("password update success");
			} else {
				bundle.putInt("code", info.getCode());
				bundle.putString("message", info.getMessage());
				message.what = 1150;
				message.setData(bundle);
				handler.sendMessage(message);
				Logger.error("password update failure: code: " + info.getCode() + ",message: " + info.getMessage(), null);
			}
		} catch (Throwable t) {
			// A body that cannot be parsed ends here, and the handler gets an empty 9999.
			handler.sendEmptyMessage(9999);
			Logger.error("password update error", t);
		}
	}

	@Override
	protected String getServerUrl() {
		return ApiUrls.serverUrl;
	}

	@Override
	protected String getActionName() {
		return "passwordUpdate";
	}
}
