/*
 * Sends a single-chat notice setting for one user as action 21, with the user ID and the value. On
 * code 1 it stores the same value as that user's dnd field through the store.dao UserDao. There is
 * no handler: exceptions are only logged, so callers get no result back.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.net.request.UpdateSingleChatNoticeActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.UpdateContactStatusResponseInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import org.json.JSONObject;

/**
 * 更新单聊通知请求类
 * 
 */
public class UpdateSingleChatNoticeRequest extends ActionRequest {

	// //////////////////////////////////////////////////////////////////
	// filed and properties
	// //////////////////////////////////////////////////////////////////
	private String userId;
	/**
	 * Sent to the server as given and, after success, written locally unchanged.
	 */
	private String noticeValue;

	// //////////////////////////////////////////////////////////////////
	// constructor
	// //////////////////////////////////////////////////////////////////

	public UpdateSingleChatNoticeRequest(Context context,
			String userId, String noticeValue) {

		this.context = context;
		this.userId = userId;
		this.noticeValue = noticeValue;
	}

	// //////////////////////////////////////////////////////////////////
	// implemented methods
	// //////////////////////////////////////////////////////////////////

	@Override
	protected String buildRequest() {

		// 添加请求参数
		UpdateSingleChatNoticeActionInfo info = new UpdateSingleChatNoticeActionInfo(
				21, userId, noticeValue);

		RequestInfo request = new RequestInfo(context, info);

		String json = JsonUtil.toJson(request);

		return json;
	}

	@Override
	protected void handleResponse(JSONObject response) {

		Bundle resultBundle = new Bundle();
		Message resultMessage = new Message();
		
		try {

			Logger.info("response success json: [" + getApiName() + "]: "
					+ response.toString());

			UpdateContactStatusResponseInfo info = JsonUtil.fromJson(
					response.toString(), UpdateContactStatusResponseInfo.class);

			// A code other than 1 is neither logged nor stored, and the local value stays as it
			// was.
			if (1 == info.getCode()) {

				// A new UserDao is created for each successful response.
				UserDao dao = new UserDao();
				
				dao.updateDnd(userId, noticeValue);
			}

		} catch (Throwable e) {

			Logger.error("login error", e);
		}
	}

	@Override
	protected String getServerUrl() {
		return ApiUrls.serverUrl;
	}

	@Override
	protected String getApiName() {
		return "updateSingleChatNotice";
	}
}
