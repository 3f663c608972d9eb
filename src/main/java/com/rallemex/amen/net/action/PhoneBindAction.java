/*
 * Binds a phone number to the signed-in user. buildRequest serializes the phone and verification
 * code into the request JSON. onSuccess parses the server reply, and on code 1 it writes the
 * number into the locally stored user record and sends 1153 to the caller's Handler. Any other
 * code sends 1154 with the server's code and message, and an exception while handling the reply
 * sends an empty 9999.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.entity.net.request.PhoneBindActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.util.UserSession;

import org.json.JSONObject;

public class PhoneBindAction extends ActionRequest {

	private String phone;
	private String verifyCode;
	private UserDao userStore;

	/**
	 * Stores handler and context on fields inherited from ActionRequest. handler must be non-null,
	 * because onSuccess calls it in the normal path and in its catch block.
	 */
	public PhoneBindAction(Handler handler, Context context, String phone,
			String verifyCode) {
		super();
		this.handler = handler;
		this.context = context;
		this.phone = phone;
		this.verifyCode = verifyCode;
		userStore = new UserDao();
	}

	@Override
	protected String buildRequest() {
		PhoneBindActionInfo paraInfo = new PhoneBindActionInfo(
				7, phone, verifyCode);
		RequestInfo requestInfo = new RequestInfo(context, paraInfo);
		String requestJson = JsonUtil.toJson(requestInfo);
		return requestJson;
	}

	@Override
	protected void onSuccess(JSONObject jsonObject) {
		Bundle bundle = new Bundle();
		Message msg = new Message();
		try {
			Logger.info("response success json: ["
					+ this.getActionName() + "]: " + jsonObject.toString());
			ResponseInfo responseInfo = JsonUtil.fromJson(
					jsonObject.toString(), ResponseInfo.class);
			if (1 == responseInfo.getCode()) {

				// Loads the user by the session's id. If the lookup throws or returns null,
				// setPhoneNum throws and the catch sends 9999 instead of 1153.
				User user = userStore.findUser(UserSession.getInstance().getUserId());
				user.setPhoneNum(phone);
				userStore.replaceUser(user, "-1");
				
				msg.what = 1153;
				handler.sendMessage(msg);
				Logger.info("phone bind success");
			} else {
				// The failure message carries the server's code and text under the keys "code" and
				// "message" for the receiver to read.
				bundle.putInt("code", responseInfo.getCode());
				bundle.putString("message", responseInfo.getMessage());
				msg.what = 1154;
				msg.setData(bundle);
				handler.sendMessage(msg);
				Logger.error("phone bind failure: code: "
						+ responseInfo.getCode() + ",message: "
						+ responseInfo.getMessage(), null);
			}
		} catch (final Throwable throwable) {
			handler.sendEmptyMessage(9999);
			Logger.error("phone bind error", throwable);
		}
	}

	@Override
	protected String getUrl() {
		return ApiUrls.serverUrl;
	}

	@Override
	protected String getActionName() {
		return "phoneBind";
	}
}
