/*
 * Request body for fetching one group's information, where the group id is kept as a string rather
 * than a number.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 获取组信息
 *
 */
public class GetGroupInfoByIDActionInfo extends ActionInfo {
	
	/**
	 * 组id
	 */
	private String groupId;

	public GetGroupInfoByIDActionInfo(int actionId,String groupId) {
		super(actionId);
		this.groupId = groupId;
	}
}
