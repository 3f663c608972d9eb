/*
 * Base for the request classes. createRequest builds a POST with a fifteen-second timeout, no
 * retry and no caching, using listeners from PrefixedRequestAction. A successful response goes
 * through onSuccess into handleResponse, where subclasses parse the body and message their
 * handler. A failed request goes through onError.
 */
package com.rallemex.amen.net.action.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.util.Logger;

import org.json.JSONObject;

/**
 * 所有网络行为的基类：把请求体以 POST 发送到服务器地址，响应交给 handleResponse，
 * 网络错误以 what=500（message 为错误文字）发给 handler。
 * 子类各用一种名字覆盖请求体、地址、名称和响应方法，这里的默认实现依次转到另一种名字。
 */
public abstract class ActionRequest extends PrefixedRequestAction<String, JSONObject> {

	/** 请求超时（毫秒） */
	private static final int TIMEOUT_MS = 15000;

	protected Handler handler;
	protected Context context;

	public JsonRequest createRequest() {
		// No body is passed here; ActionJsonRequest receives this action as its first argument.
		ActionJsonRequest request = new ActionJsonRequest(this, Request.Method.POST,
				getUrl(), null, successListener, errorListener);
		// POST 不重试，避免重复提交
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Responses are never cached, so each call reaches the server.
		request.setShouldCache(false);
		return request;
	}

	// 请求体

	protected String buildRequest() {
		// Example: a subclass that overrides only buildRequestJson still has its JSON reached
		// through buildRequest and buildRequestBody. A subclass that overrides none of the three
		// sends an empty string.
		return buildRequestBody();
	}

	protected String buildRequestBody() {
		return buildRequestJson();
	}

	protected String buildRequestJson() {
		return "";
	}

	// 服务器地址

	@Override
	protected String getUrl() {
		return getServerUrl();
	}

	protected String getServerUrl() {
		return ApiUrls.serverUrl;
	}

	// 行为名称

	@Override
	protected String getActionName() {
		return getApiName();
	}

	protected String getApiName() {
		// With no override, the action name is the simple class name, so a subclass named
		// FooRequest logs as FooRequest.
		return getClass().getSimpleName();
	}

	// 响应

	@Override
	protected void onSuccess(JSONObject response) {
		handleResponse(response);
	}

	protected void handleResponse(JSONObject response) {
		Logger.info("response json: [" + getActionName() + "]: " + response);
	}

	@Override
	protected void onError(VolleyError error) {
		Logger.error("request error: [" + getActionName() + "]", error);
		// A request made without a handler still logs the error but sends nothing.
		if (handler != null) {
			Bundle data = new Bundle();
			// Only message is set, with no code, so a receiver reading code gets 0.
			data.putString("message", ErrorMessages.getErrorMessage(error, context));
			Message msg = new Message();
			msg.what = 500;
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
