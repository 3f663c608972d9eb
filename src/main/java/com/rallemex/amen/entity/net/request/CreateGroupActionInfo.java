/*
 * Request body for creating a group from a name and an int array of member ids to add.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 创建组请求
 *
 */
public class CreateGroupActionInfo extends ActionInfo {
	
	/**
	 * 组名
	 */
	private String groupName;
	
	/**
	 * 要添加的人员列表
	 */
	private int[] addList;

	public CreateGroupActionInfo(int actionId,String groupName,int[] addList) {
		super(actionId);
		this.groupName = groupName;
		// The array reference is stored as passed, so later changes the caller makes to the array
		// show through here.
		this.addList = addList;
	}
	
}
