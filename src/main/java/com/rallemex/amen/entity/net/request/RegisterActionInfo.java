/*
 * Request body for registration, holding the phone number, password and verification code as
 * strings. The code field here is named code, whereas the password and bind requests name it
 * shortCode.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 注册请求
 * 
 */
public class RegisterActionInfo extends ActionInfo {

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
	private String code;

	public RegisterActionInfo(int actionId,String phoneNum, String password, String code) {
		super(actionId);
		this.phoneNum = phoneNum;
		this.password = password;
		this.code = code;
	}
}
