/*
 * Fetches one group's details from the server by its id and writes them into the local stores: the
 * group record, each member as a user, and the group's member uid list. The overrides give the
 * ActionRequest base its action name, request JSON and server URL, and handleResponse consumes the
 * JSON reply. On success the group name goes to the handler if there is one. Without a handler,
 * the task updates the group's session entry and sends an ordered broadcast instead. Server
 * failures and exceptions reach the handler as what 1144, but only when a handler is set.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.net.request.GetGroupInfoByIDActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.GetGroupInfoByIDResponseInfo;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.store.IdListDao;
import com.rallemex.amen.store.UserDao;
import com.rallemex.amen.dao.SessionDao;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import org.json.JSONObject;

public class GetGroupInfoTask extends ActionRequest{

	/**
	 * Filled in handleResponse and sent as one message on either the success or the failure path.
	 */
	Bundle resultBundle = new Bundle();
	Message resultMessage = new Message();
	private GroupDao groupStore;
	private IdListDao groupMemberStore;
	private UserDao userStore;
	/**
	 * Given at construction and used for the request, the session update, the broadcast's targetId
	 * and the blockedUserIds removal on failure.
	 */
	private String groupId;
	
	public GetGroupInfoTask(Handler handler,Context context,String groupId){
		this.handler = handler;
		this.context = context;
		this.groupId =groupId;
		this.groupStore = new GroupDao();
		this.groupMemberStore = new com.rallemex.amen.dao.GroupMemberDao();
		this.userStore = new com.rallemex.amen.store.dao.UserDao();
	}

	@Override
	protected String getActionName() {
		return "getGroupInfoByID";
	}

	@Override
	protected String buildRequest() {
		// The request body is the group id with the fixed number 42, wrapped with the context in
		// RequestInfo.
		GetGroupInfoByIDActionInfo actionInfo =new GetGroupInfoByIDActionInfo(42,groupId);
		return JsonUtil.toJson(new RequestInfo(context,actionInfo));
	
	}

	@Override
	protected void handleResponse(JSONObject jsonResult) {
		try {
			Logger.info("response success json: [" + this.getActionName() + "]: " + jsonResult.toString());
			GetGroupInfoByIDResponseInfo groupResponseInfo = JsonUtil.fromJson(jsonResult.toString(),GetGroupInfoByIDResponseInfo.class);
			// Only code 1 counts as success; any other code takes the failure branch with the
			// server's message.
			if (1 ==groupResponseInfo.getCode()) {
				groupStore.saveGroup(groupResponseInfo.getGroup());
	
				// Member uids are gathered into one int array because saveMembers takes the whole
				// list together with the group id.
				int[] arr = new int[groupResponseInfo.getGroup().getList().size()];
				
				// Each member is saved as a user as well as collected. An empty list gives an
				// empty array, so after deleteMembers the group ends with no stored members.
				for(int i = 0;i < groupResponseInfo.getGroup().getList().size() ; i++){
					User u = groupResponseInfo.getGroup().getList().get(i);
					userStore.saveUser(u);
					arr[i] = (int)groupResponseInfo.getGroup().getList().get(i).getUid();
				}
				// The group's existing member entries are removed before saveMembers is given the
				// fresh uids.
				groupMemberStore.deleteMembers(groupResponseInfo.getGroup().getGroupId());
				groupMemberStore.saveMembers(arr, groupResponseInfo.getGroup().getGroupId());
				this.resultBundle.putString("groupName", groupResponseInfo.getGroup().getGroupName());
				this.resultMessage.setData(this.resultBundle);
				// Receivers tell success by what 1143 and read the name under "groupName".
				this.resultMessage.what = 1143;
				if(this.handler != null){
					this.handler.sendMessage(this.resultMessage);
				}else{
					// With no handler, the group's session row gets the fresh name and icon keyed
					// by this.groupId.
					SessionDao local = new SessionDao();
					local.updateSessionInfo(groupResponseInfo.getGroup().getGroupName(), groupResponseInfo.getGroup().getIcon(), this.groupId);
					Intent refreshIntent= new Intent("wmgj.amen.session");
					Bundle bundle = new Bundle();
					bundle.putString("targetId", this.groupId);//会话id
					refreshIntent.putExtras(bundle);
					// A null receiver permission means any receiver registered for this action
					// gets the ordered broadcast, in priority order.
					this.context.sendOrderedBroadcast(refreshIntent, null);
				}
				
			} else {
				//失败信息
				this.resultBundle.putInt("code", groupResponseInfo.getCode());
				this.resultBundle.putString("message", groupResponseInfo.getMessage());
				this.resultMessage.what = 1144;
				this.resultMessage.setData(this.resultBundle);
				// The group id leaves AppState.blockedUserIds on every failure code, whether or
				// not a handler exists.
				AppState.blockedUserIds.remove(this.groupId);
				if(this.handler != null){
					this.handler.sendMessage(this.resultMessage);
				}

			}
		} catch (Throwable t) {
			Logger.error("get group info by id error", t);
			if(this.handler != null){
				// Exceptions include parse errors and a missing group or member list. The error
				// bundle carries only the throwable's message, with no "code" entry.
				Message errorMessage = this.handler.obtainMessage(1144);
				Bundle errorBundle = new Bundle();
				errorBundle.putString("message", t.getMessage());
				errorMessage.setData(errorBundle);
				this.handler.sendMessage(errorMessage);
			}
		}
		

	}

	@Override
	protected String getServerUrl() {
		return ApiUrls.serverUrl;
	}

}
