/*
 * Sends action 21 with a group ID and a Group object. On code 1 it copies one setting into
 * GroupDao, chosen by the type string: "isNotice" updates dnd, "isShowName" updates the show-name
 * flag, and "isSaveContact" updates the add-list flag. Only "isSaveContact" reports to the
 * handler: 1211 on success, 1212 with code and message on failure, and 9999 on an exception. The
 * other types update silently, and any other type string changes nothing.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.entity.net.request.UpdateContactStatusActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.UpdateContactStatusResponseInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import org.json.JSONObject;

/**
 * 更新联系人请求类
 * 
 */
public class UpdateContactAddListRequest extends ActionRequest {

	// //////////////////////////////////////////////////////////////////
	// filed and properties
	// //////////////////////////////////////////////////////////////////
	private String groupId;
	/**
	 * The constructor overwrites this default. The value selects which Group field is stored after
	 * success and whether the handler hears back.
	 */
	private String updateType = "";
	/**
	 * Holds the new values. On success, only the field that matches updateType is read back from
	 * it.
	 */
	private Group group;
	private GroupDao groupDao;

	// //////////////////////////////////////////////////////////////////
	// constructor
	// //////////////////////////////////////////////////////////////////

	public UpdateContactAddListRequest(Handler handler, Context context,
			String groupId, Group group, String type) {

		this.handler = handler;
		this.context = context;
		this.groupId = groupId;
		this.group = group;
		this.updateType = type;

		this.groupDao = new GroupDao();
	}

	// //////////////////////////////////////////////////////////////////
	// implemented methods
	// //////////////////////////////////////////////////////////////////

	@Override
	protected String buildRequest() {

		// 添加请求参数
		UpdateContactStatusActionInfo info = new UpdateContactStatusActionInfo(
				21, groupId, group);

		RequestInfo request = new RequestInfo(context, info);

		String json = JsonUtil.toJson(request);

		return json;
	}

	@Override
	protected void handleResponse(JSONObject response) {

		// Created on each call. The bundle is filled only on the failure path.
		Bundle resultBundle = new Bundle();
		Message resultMessage = new Message();
		
		try {

			Logger.info("response success json: [" + getApiName() + "]: "
					+ response.toString());

			UpdateContactStatusResponseInfo info = JsonUtil.fromJson(
					response.toString(), UpdateContactStatusResponseInfo.class);

			if (1 == info.getCode()) {

				// Stored values come from the Group sent in the request, not from the response, so
				// local state matches what was sent once the server returns code 1.
				if (updateType.equals("isNotice")) {

					groupDao.updateDnd(groupId, group.getDnd());

				} else if (updateType.equals("isShowName")) {

					groupDao.updateShowName(groupId, group.getShowName());

				} else if (updateType.equals("isSaveContact")) {
					
					groupDao.updateAddList(groupId, group.getAddList());
					
					// 1211 is sent with no data attached.
					resultMessage.what = 1211;
					handler.sendMessage(resultMessage);
				}
			} else {

				if (updateType.equals("isSaveContact")) {
					
					resultBundle.putInt("code", info.getCode());
					
					resultBundle.putString("message", info.getMessage());
					
					resultMessage.what = 1212;
					resultMessage.setData(resultBundle);
					
					handler.sendMessage(resultMessage);
				}
			}

		} catch (Throwable e) {

			// In the catch, 9999 goes out only when a handler exists and the type is
			// "isSaveContact".
			if (null != handler) {

				if (updateType.equals("isSaveContact")) {
					handler.sendEmptyMessage(9999);
				}
			}

			Logger.error("login error", e);
		}
	}

	@Override
	protected String getServerUrl() {
		return ApiUrls.serverUrl;
	}

	@Override
	protected String getApiName() {
		return "updateContactAddList";
	}
}
