/*
 * Adds or removes group members on the server as action 19 and mirrors the result into local
 * tables. On code 1 with "addMember", the added IDs are saved under the group ID from the reply,
 * and the handler gets 1135 with that group. With "deleteMember", the first removed ID is deleted
 * from the member table. When that ID is the current user, the group, its messages and its session
 * are deleted too, and the handler gets 1131. Any other code sends 1136 with the code and message.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.net.request.UpdateGroupMemberActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.UpdateGroupMemberResponseInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.store.IdListDao;
import com.rallemex.amen.store.UserDao;
import com.rallemex.amen.dao.GroupMemberDao;
import com.rallemex.amen.dao.MessageDao;
import com.rallemex.amen.dao.SessionDao;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.util.UserSession;

import org.json.JSONObject;

/**
 * 更新群成员请求类
 * 
 */
public class UpdateGroupMemberRequest extends ActionRequest {

	// //////////////////////////////////////////////////////////////////
	// filed and properties
	// //////////////////////////////////////////////////////////////////
	private String groupId;
	/**
	 * Both arrays go into the request. On success, only the one matching action is used locally.
	 */
	private int[] addMemberIds;
	private int[] removeMemberIds;
	/**
	 * "addMember" and "deleteMember" select the local update. Any other value sends nothing to the
	 * handler on code 1.
	 */
	private String action = "";
	private GroupDao groupDao;
	/**
	 * Declared as IdListDao but holds a GroupMemberDao.
	 */
	private IdListDao groupStore;
	private UserDao friendStore;

	/**
	 * Held as fields, so the same Bundle and Message are reused by every handleResponse call on
	 * this instance.
	 */
	Bundle resultBundle = new Bundle();
	Message resultMessage = new Message();

	// //////////////////////////////////////////////////////////////////
	// constructor
	// //////////////////////////////////////////////////////////////////

	public UpdateGroupMemberRequest(Handler handler, Context context,
			String groupId, int[] addMemberIds, int[] removeMemberIds,
			String action) {

		this.handler = handler;
		this.context = context;
		this.groupId = groupId;
		this.addMemberIds = addMemberIds;
		this.removeMemberIds = removeMemberIds;
		this.action = action;

		this.groupDao = new GroupDao();
		this.groupStore = new GroupMemberDao();
		this.friendStore = new com.rallemex.amen.store.dao.UserDao();
	}

	// //////////////////////////////////////////////////////////////////
	// implemented methods
	// //////////////////////////////////////////////////////////////////

	@Override
	protected String buildRequest() {

		// 添加请求参数
		UpdateGroupMemberActionInfo info = new UpdateGroupMemberActionInfo(19,
				groupId, addMemberIds, removeMemberIds);

		RequestInfo request = new RequestInfo(context, info);

		String json = JsonUtil.toJson(request);

		return json;
	}

	@Override
	protected void handleResponse(JSONObject response) {

		try {

			Logger.info("response success json: [" + getApiName() + "]: "
					+ response.toString());

			UpdateGroupMemberResponseInfo info = JsonUtil.fromJson(
					response.toString(), UpdateGroupMemberResponseInfo.class);

			if (1 == info.getCode()) {

				if (action.equals("addMember")) {

					// The key is the group ID from the reply's group, not the groupId passed to
					// the constructor.
					this.groupStore.saveMembers(addMemberIds, info.getGroup()
							.getGroupId());

					resultBundle.putSerializable("group", info.getGroup());

					resultMessage.what = 1135;
					resultMessage.setData(resultBundle);

					handler.sendMessage(resultMessage);

				} else if (action.equals("deleteMember")) {

					// Only the first removed ID is applied locally. For example, removeMemberIds
					// {7, 9} deletes member "7" only. Prefixing "" turns the int into a decimal
					// string so it can be compared with the session's string user ID.
					String value = "" + removeMemberIds[0];

					this.groupStore.deleteMember(info.getGroup().getGroupId(), value);

					// 自己退出群时，清理本地群数据、消息和会话
					if (value.equals(UserSession.getInstance().getUserId())) {

						new GroupDao().deleteGroup(info.getGroup()
								.getGroupId());

						new MessageDao().deleteGroupMessages(info.getGroup()
								.getGroupId());

						new SessionDao().deleteSession(info.getGroup()
								.getGroupId());

						resultBundle.putSerializable("group", info.getGroup());

						resultMessage.what = 1131;
						resultMessage.setData(resultBundle);

						handler.sendMessage(resultMessage);
					}
				}

			} else {

				// The server's code and message are passed on so the receiver can show them.
				resultBundle.putInt("code", info.getCode());
				resultBundle.putString("message", info.getMessage());

				resultMessage.what = 1136;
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
		return "updateGroupMember";
	}

}
