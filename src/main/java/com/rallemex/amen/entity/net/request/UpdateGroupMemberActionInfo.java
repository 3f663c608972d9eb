/*
 * Request body that adds and removes group members in one call using two int id arrays. Each array
 * is stored as given, including null.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 添加/删除组成员
 *
 */
public class UpdateGroupMemberActionInfo extends ActionInfo {
	
	/**
	 * 组id
	 */
	private String groupId;
	
	/**
	 * 要添加的人员列表
	 */
	private int[] addList;
	
	/**
	 * 要删除的人员列表
	 */
	private int[] removeList;

	public UpdateGroupMemberActionInfo(int actionId,String groupId,int[] addList,int[] removeList) {
		super(actionId);
		this.groupId = groupId;
		this.addList = addList;
		this.removeList = removeList;
	}
	
}
