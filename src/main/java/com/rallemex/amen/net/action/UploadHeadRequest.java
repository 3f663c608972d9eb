/*
 * Uploads a Base64 head image as action 12. On code 1 it reads the URL from the returned user
 * info, stores it in AppState.uploadedHeadUrl and in the current user's row, then sends 1115 with
 * "headUrl" to the handler. Any other code sends 1116 with the code and message. An exception,
 * including one from missing user info, sends 9999.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.net.request.UploadHeadActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.UploadHeadResponseInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.store.UserDao;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.util.UserSession;

import org.json.JSONObject;

/**
 * 上传头像请求类
 * 
 */
public class UploadHeadRequest extends ActionRequest {

	// //////////////////////////////////////////////////////////////////
	// filed and properties
	// //////////////////////////////////////////////////////////////////

	private String head64;
	/**
	 * The store UserDao type, holding the store.dao implementation. It is used only to write the
	 * current user's head URL.
	 */
	private UserDao friendStore;

	// //////////////////////////////////////////////////////////////////
	// constructor
	// //////////////////////////////////////////////////////////////////

	public UploadHeadRequest(Handler handler, Context context, String head64) {
		this.handler = handler;
		this.context = context;
		this.head64 = head64;

		this.friendStore = new com.rallemex.amen.store.dao.UserDao();
	}

	// //////////////////////////////////////////////////////////////////
	// implemented methods
	// //////////////////////////////////////////////////////////////////

	@Override
	protected String buildRequest() {

		// 添加请求参数
		UploadHeadActionInfo info = new UploadHeadActionInfo(12, head64);

		// Action 12 carries only the Base64 head image.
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

			UploadHeadResponseInfo info = JsonUtil.fromJson(
					response.toString(), UploadHeadResponseInfo.class);

			if (1 == info.getCode()) {

				// A null user info throws here, so neither AppState nor the store is touched and
				// the catch sends 9999.
				String url = info.getUserInfo().getHeadUrl();

				// AppState is set before the store write, so if updateHeadUrl throws, the static
				// URL is already set while the handler gets 9999.
				AppState.uploadedHeadUrl = url;

				// The row is keyed by the current session user ID at the time the reply is
				// handled.
				this.friendStore.updateHeadUrl(
						UserSession.getInstance().getUserId(), url);

				resultBundle.putString("headUrl", url);

				resultMessage.what = 1115;
				resultMessage.setData(resultBundle);

				handler.sendMessage(resultMessage);

				Logger.info("upload head success");

			} else {

				// The server's code and message go to the handler, and they are also logged below.
				resultBundle.putInt("code", info.getCode());
				resultBundle.putString("message", info.getMessage());

				// 上传失败
				resultMessage.what = 1116;
				resultMessage.setData(resultBundle);

				handler.sendMessage(resultMessage);

				Logger.error(
						"upload head failure: code: " + info.getCode() + ","
								+ "message: " + info.getMessage(), null);
			}

		} catch (Throwable e) {

			// The handler is notified before the error is logged.
			handler.sendEmptyMessage(9999);

			Logger.error("upload head error", e);
		}
	}

	@Override
	protected String getServerUrl() {
		return ApiUrls.serverUrl;
	}

	@Override
	protected String getApiName() {
		return "uploadHead";
	}
}
