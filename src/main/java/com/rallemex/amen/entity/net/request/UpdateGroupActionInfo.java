/*
 * Request body renaming a group; the group id and the new name are both strings, stored as passed.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 修改组信息请求
 *
 */
public class UpdateGroupActionInfo extends ActionInfo {
	
	/**
	 * 组id
	 */
	private String groupId;
	
	/**
	 * 组名
	 */
	private String groupName;

	public UpdateGroupActionInfo(int actionId,String groupId,String groupName) {
		super(actionId);
		this.groupId = groupId;
		this.groupName = groupName;
	}
	
}
