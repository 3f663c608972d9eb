/*
 * Request body for reporting a user, holding the user's id and a free-text explanation that the
 * constructor sets together.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 好友举报
 * 
 */
public class FriendReportActionInfo extends ActionInfo {

	/**
	 * 关联唯一id
	 */
	private long uid;

	/**
	 * 举报说明
	 */
	private String comment;

	public FriendReportActionInfo(int actionId, long uid,String comment) {
		super(actionId);
		this.uid = uid;
		this.comment = comment;
	}
}
