package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 获取用户信息
 *
 */
public class UserInfoGetActionInfo extends ActionInfo {

	/**
	 * 关联唯一id
	 */
	private long uid;
	
	/**
	 * Asks for one user's info by uid.
	 */
	public UserInfoGetActionInfo(int actionId,long uid) {
		super(actionId);
		this.uid = uid;
	}
}
