/*
 * Request body for changing a password. The phone number, password and verification code are all
 * strings and are stored exactly as passed, with no checks.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 更新密码请求
 * 
 */
public class PasswordUpdateActionInfo extends ActionInfo {

	/**
	 * 手机号码
	 */
	private String phoneNum;

	/**
	 * 密码
	 */
	private String password;

	/**
	 * 验证码
	 */
	private String shortCode;

	public PasswordUpdateActionInfo(int actionId,String phoneNum, String password, String shortCode) {
		super(actionId);
		this.phoneNum = phoneNum;
		this.password = password;
		this.shortCode = shortCode;
	}
}
