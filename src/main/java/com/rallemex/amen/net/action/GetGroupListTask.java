/*
 * Fetches the group list from the server and stores each returned group together with its member
 * uid list. On a success code with a non-empty list, each group is saved and its members' uids are
 * passed to saveMembers under that group's id. Nothing is sent to the handler; other codes and
 * exceptions leave the stores untouched, and exceptions are only logged.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.net.request.GetGroupListActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.GetGroupListResponseInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.store.IdListDao;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import org.json.JSONObject;

public class GetGroupListTask extends ActionRequest {

	Bundle resultBundle = new Bundle();
	Message resultMessage = new Message();
	private GroupDao groupStore;
	private IdListDao groupMemberStore;

	public GetGroupListTask(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
		this.groupStore = new GroupDao();
		this.groupMemberStore = new com.rallemex.amen.dao.GroupMemberDao();
	}

	@Override
	protected String getActionName() {
		return "getGroupList";
	}

	@Override
	protected String buildRequest() {
		// The request body is only the fixed number 17 wrapped with the context.
		GetGroupListActionInfo actionInfo = new GetGroupListActionInfo(17);
		return JsonUtil.toJson(new RequestInfo(context, actionInfo));

	}

	/***
	 * 处理组列表数据
	 */
	@Override
	protected void handleResponse(JSONObject jsonResult) {
		try {
			Logger.info("response success json: [" + this.getActionName() + "]: " + jsonResult.toString());
			GetGroupListResponseInfo groupListResponseInfo = JsonUtil.fromJson(jsonResult.toString(), GetGroupListResponseInfo.class);
			if (1 == groupListResponseInfo.getCode()) {
				// A null or empty list skips storage, so groups already stored stay as they were.
				if (groupListResponseInfo.getGroupList() != null
						&& groupListResponseInfo.getGroupList().size() > 0) {
					for (int i = 0; i < groupListResponseInfo.getGroupList().size(); i++) {
						this.groupStore.saveGroup(groupListResponseInfo.getGroupList().get(i));
						// Only uids are kept here; unlike the single-group task, members are not
						// saved as users, and no deleteMembers call precedes saveMembers.
						int[] arr = new int[groupListResponseInfo.getGroupList().get(i).getList().size()];
						for (int j = 0; j < groupListResponseInfo.getGroupList().get(i).getList().size(); j++) {
							arr[j] = (int) groupListResponseInfo.getGroupList().get(i).getList().get(j).getUid();
						}
						this.groupMemberStore.saveMembers(arr, groupListResponseInfo.getGroupList().get(i).getGroupId());
					}
				}
			}
		} catch (Throwable t) {
			// An exception partway through the loop leaves the earlier groups saved and the later
			// ones unsaved.
			Logger.error("get group list error", t);
		}
	}

	@Override
	protected String getServerUrl() {
		return ApiUrls.serverUrl;
	}

}
