/*
 * Request body changing a group's status. It carries the group id and a whole Group entity, and
 * both references are stored as given.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 状态修改
 *
 */
public class UpdateContactStatusActionInfo extends ActionInfo {

	/**
	 * 组id
	 */
	private String groupId;
	
	/**
	 * 群组实体
	 */
	private Group group;

	public UpdateContactStatusActionInfo(int actionId,String groupId, Group group) {
		super(actionId);
		this.groupId = groupId;
		this.group = group;
	}
	
}
