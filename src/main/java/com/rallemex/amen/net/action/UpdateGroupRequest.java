/*
 * Renames a group on the server as action 20. On code 1 it writes the new name through GroupDao
 * and sends 1139 to the handler. Any other code sends 1140 with the code and message, and an
 * exception sends 9999. The name stored locally is the one given to the constructor, not a value
 * read from the reply.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.net.request.UpdateGroupActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import org.json.JSONObject;

/**
 * 更新群组请求类
 * 
 */
public class UpdateGroupRequest extends ActionRequest {

	// //////////////////////////////////////////////////////////////////
	// filed and properties
	// //////////////////////////////////////////////////////////////////
	private String groupId;
	/**
	 * Sent in the request and, after success, stored locally unchanged.
	 */
	private String groupName;
	private GroupDao groupDao;

	/**
	 * Fields shared by every call on this instance. On success the still-empty bundle is attached,
	 * so 1139 carries no data.
	 */
	Bundle resultBundle = new Bundle();
	Message resultMessage = new Message();

	// //////////////////////////////////////////////////////////////////
	// constructor
	// //////////////////////////////////////////////////////////////////

	public UpdateGroupRequest(Handler handler, Context context,
			String groupId, String groupName) {

		this.handler = handler;
		this.context = context;
		this.groupId = groupId;
		this.groupName = groupName;

		this.groupDao = new GroupDao();
	}

	// //////////////////////////////////////////////////////////////////
	// implemented methods
	// //////////////////////////////////////////////////////////////////

	@Override
	protected String buildRequest() {

		// 添加请求参数
		UpdateGroupActionInfo info = new UpdateGroupActionInfo(20, groupId,
				groupName);

		RequestInfo request = new RequestInfo(context, info);

		String json = JsonUtil.toJson(request);

		return json;
	}

	@Override
	protected void handleResponse(JSONObject response) {

		try {

			Logger.info("response success json: [" + getApiName() + "]: "
					+ response.toString());

			ResponseInfo info = JsonUtil.fromJson(
					response.toString(), ResponseInfo.class);

			if (1 == info.getCode()) {

				// The local name changes only after code 1, so a rejected rename leaves the stored
				// name as it was.
				groupDao.updateGroupName(groupId, groupName);

				resultMessage.what = 1139;
				resultMessage.setData(resultBundle);
				handler.sendMessage(resultMessage);
				
			}else{
				
				resultBundle.putInt("code", info.getCode());
				resultBundle.putString("message", info.getMessage());

				resultMessage.what = 1140;
				resultMessage.setData(resultBundle);

				handler.sendMessage(resultMessage);
			}

		} catch (Throwable e) {

			// Like the other fetchers, this catch sends 9999 to the handler.
			Logger.error("login error", e);
			handler.sendEmptyMessage(9999);
		}
	}

	@Override
	protected String getServerUrl() {
		return ApiUrls.serverUrl;
	}

	@Override
	protected String getApiName() {
		return "updateGroup";
	}

}
