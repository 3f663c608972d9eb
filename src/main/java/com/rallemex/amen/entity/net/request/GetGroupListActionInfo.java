/*
 * Request for the list of all groups; it carries nothing beyond the action id.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 获取所有群列表请求
 *
 */
public class GetGroupListActionInfo extends ActionInfo {

	public GetGroupListActionInfo(int actionId) {
		super(actionId);
	}
}
