/*
 * Posts a phone and password pair in a LoginActionInfo and reports only whether the server
 * accepted it, carrying no data back on success.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.net.request.LoginActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import org.json.JSONObject;

/**
 * ItemRequests.removeAccount 的请求（代码中无调用者，用途不明）：以动作 41 发送两个值，
 * 成功发 1103，失败发 1104{code, message}，异常发 9999。
 */
public class RemoveItemRequest extends ActionRequest {

	private String phone;
	private String password;

	public RemoveItemRequest(Handler handler, Context context, String phone, String password) {
		this.handler = handler;
		this.context = context;
		this.phone = phone;
		this.password = password;
	}

	@Override
	protected String buildRequest() {
		// Uses the same two-string LoginActionInfo constructor as password login and differs only
		// in the number passed first.
		LoginActionInfo actionInfo = new LoginActionInfo(41, phone, password);
		return JsonUtil.toJson(new RequestInfo(context, actionInfo));
	}

	@Override
	protected void handleResponse(JSONObject json) {
		Bundle bundle = new Bundle();
		Message message = new Message();
		try {
			Logger.info("response success json: [" + getActionName() + "]: " + json.toString());
			// Only the base ResponseInfo is parsed, so any other fields in the answer are ignored
			// and only code and message are read.
			ResponseInfo info = JsonUtil.fromJson(json.toString(), ResponseInfo.class);
			if (1 == info.getCode()) {
				// Success sends a bare 1103 with no bundle.
				handler.sendEmptyMessage(1103);
				Logger.info("account remove success");
			} else {
				bundle.putInt("code", info.getCode());
				bundle.putString("message", info.getMessage());
				message.what = 1104;
				message.setData(bundle);
				handler.sendMessage(message);
				Logger.error("account remove failure: code: " + info.getCode() + ",message: " + info.getMessage(), null);
			}
		} catch (Throwable t) {
			// A body that cannot be parsed ends here, and the handler gets an empty 9999.
			handler.sendEmptyMessage(9999);
			Logger.error("account remove error", t);
		}
	}

	@Override
	protected String getServerUrl() {
		return ApiUrls.serverUrl;
	}

	@Override
	protected String getActionName() {
		return "accountRemove";
	}
}
