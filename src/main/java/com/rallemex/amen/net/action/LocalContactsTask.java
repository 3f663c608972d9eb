/*
 * Uploads a list of phone contacts with a type value and, on a success code, records in
 * UserSession that the contacts were uploaded. handleResponse sends nothing to the handler;
 * success, failure codes and exceptions are only logged. createRequest keeps the base request but
 * swaps its retry policy for a single 20-second attempt.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonRequest;
import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.net.request.LocalContactsInformActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;
import com.rallemex.amen.entity.user.PhoneContact;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.util.UserSession;

import java.util.List;

import org.json.JSONObject;

public class LocalContactsTask extends ActionRequest {
	/**
	 * These two values feed DefaultRetryPolicy. With zero retries the 1.0 backoff multiplier never
	 * applies, so the request gets one attempt of up to 20000 ms.
	 */
	final int timeoutMs = 20000;
	final int retryCount = 0;
	private int type;
	private List<PhoneContact> contacts;

	public LocalContactsTask(Handler handler, Context context, int type, List<PhoneContact> contacts) {
		this.handler = handler;
		this.context = context;
		this.type = type;
		this.contacts = contacts;
	}

	@Override
	protected String getActionName() {
		return "localContactsInform";
	}

	@Override
	protected String buildRequest() {
		// The type and the contacts list are passed as given, together with the fixed number 47.
		LocalContactsInformActionInfo actionInfo = new LocalContactsInformActionInfo(
				47, this.type, this.contacts);
		return JsonUtil.toJson(new RequestInfo(context, actionInfo));

	}

	@Override
	protected void handleResponse(JSONObject jsonResult) {
		try {
			Logger.info("response success json: [" + this.getActionName() + "]: " + jsonResult.toString());
			ResponseInfo responseInfo = JsonUtil.fromJson(jsonResult.toString(), ResponseInfo.class);
			// markContactsUploaded runs only on code 1. Any other code, or an exception, leaves
			// the session unmarked.
			if (1 == responseInfo.getCode()) {
				UserSession session = UserSession.getInstance();
				session.markContactsUploaded();
				Logger.info(getActionName() + " success");
			} else {
				Logger.error(getActionName() + " failure: code: " + responseInfo.getCode() + ","
						+ "message: " + responseInfo.getMessage(), null);
			}
		} catch (Throwable t) {
			Logger.error(getActionName() + " error", t);
		}

	}

	@Override
	protected String getServerUrl() {
		return ApiUrls.serverUrl;
	}

	@Override
	public JsonRequest createRequest() {
		// Everything else about the request comes from super.createRequest; only the retry policy
		// is replaced here.
		JsonRequest jsonRequest = super.createRequest();
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(this.timeoutMs, this.retryCount, 1.0f));
		return jsonRequest;
	}
}
