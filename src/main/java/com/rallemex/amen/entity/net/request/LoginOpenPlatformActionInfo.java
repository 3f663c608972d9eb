/*
 * Request body for signing in through a third-party platform. The constructor wraps the platform
 * type, the openId and an untyped info object in a nested UserInfo, which is the single field.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 开放平台登录请求
 *
 */
public class LoginOpenPlatformActionInfo extends ActionInfo {
	
	/**
	 * 用户信息
	 */
	private UserInfo userInfo;

	public LoginOpenPlatformActionInfo(int actionId,String type,String openId,Object info) {
		super(actionId);
		userInfo = new UserInfo(type, openId, info);
	}
	
	/**
	 * Private inner class, so only this request can create it.
	 */
	private class UserInfo {
		
		/**
		 * 登录类型
		 */
		private String type;
		
		/**
		 * openId
		 */
		private String openId;
		
		/**
		 * 信息
		 */
		private Object info;
		
		private UserInfo(String type,String openId,Object info) {
			this.type = type;
			this.openId = openId;
			this.info = info;
		}
	}
}
