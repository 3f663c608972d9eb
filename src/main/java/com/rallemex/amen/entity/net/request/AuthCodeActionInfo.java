/*
 * Request body for fetching a verification code, holding the phone number next to the action id
 * given to the base class.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 端请求获取验证码
 * 
 */
public class AuthCodeActionInfo extends ActionInfo {

	/**
	 * 手机号码
	 */
	private String phoneNum;

	public AuthCodeActionInfo(int actionId,String phoneNum) {
		super(actionId);
		this.phoneNum = phoneNum;
	}
}
