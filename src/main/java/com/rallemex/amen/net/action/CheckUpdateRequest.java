/*
 * Sends a WeChat authorization code to the server and parses the answer as a WeChat user profile.
 * Code 1 gives the handler the whole parsed object. Any other code gives it the code and message.
 * A parse failure gives it a bare 9999.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.net.request.WeiXinAuthActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.UserInfoFromWeiXinInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import org.json.JSONObject;

/**
 * 用微信授权码换取微信用户信息（openid 和资料）。
 * 成功发 1117{info}，失败发 500{code, message}，异常发 9999。
 */
public class CheckUpdateRequest extends ActionRequest {

	private String code;

	public CheckUpdateRequest(Handler handler, Context context, String code) {
		this.handler = handler;
		this.context = context;
		this.code = code;
	}

	@Override
	protected String buildRequest() {
		WeiXinAuthActionInfo actionInfo = new WeiXinAuthActionInfo(40, code);
		return JsonUtil.toJson(new RequestInfo(context, actionInfo));
	}

	@Override
	protected void handleResponse(JSONObject json) {
		Bundle bundle = new Bundle();
		Message message = new Message();
		try {
			Logger.info("response success json: [" + getActionName() + "]: " + json.toString());
			UserInfoFromWeiXinInfo info = JsonUtil.fromJson(json.toString(), UserInfoFromWeiXinInfo.class);
			if (1 == info.getCode()) {
				// The complete parsed object is stored, openid included, so the receiver reads the
				// fields it needs from it.
				bundle.putSerializable("info", info);
				message.what = 1117;
				message.setData(bundle);
				handler.sendMessage(message);
				Logger.info("user info from weixin get success");
			} else {
				bundle.putInt("code", info.getCode());
				bundle.putString("message", info.getMessage());
				// 500 is also the value ActionRequest.onError sends for network errors. Only this
				// path adds a code to the bundle, so a receiver can tell the two apart by that
				// key.
				message.what = 500;
				message.setData(bundle);
				handler.sendMessage(message);
				Logger.error("user info from weixin get failure: code: " + info.getCode() + ",message: "
						+ info.getMessage(), null);
			}
		} catch (Throwable t) {
			// A body that cannot be parsed ends here, and the handler gets a 9999 message with no
			// data.
			handler.sendEmptyMessage(9999);
			Logger.error("user info from weixin get error", t);
		}
	}

	@Override
	protected String getServerUrl() {
		return ApiUrls.serverUrl;
	}

	@Override
	protected String getActionName() {
		return "userInfoFromWeiXin";
	}
}
