/*
 * Request body for one chat's notice setting, which wraps a user id and a dnd value in a new User.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;
import com.rallemex.amen.entity.user.User;

/**
 * 单聊通知
 *
 */
public class UpdateSingleChatNoticeActionInfo extends ActionInfo {

	/**
	 * 用户
	 */
	private User userInfo;
	
	public UpdateSingleChatNoticeActionInfo(int actionId,String uid,String dnd) {
		super(actionId);
		userInfo = new User();
		// Long.parseLong throws NumberFormatException if uid is null or is not a decimal number.
		userInfo.setUid(Long.parseLong(uid));
		userInfo.setDnd(dnd);
	}
	
	
}
