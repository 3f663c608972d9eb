/*
 * Request body for binding a phone number, carrying the number and its verification code as
 * strings.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 绑定手机
 * 
 * 
 */
public class PhoneBindActionInfo extends ActionInfo {
	
	/**
	 * 手机号码
	 */
	private String phoneNum;
	
	/**
	 * 验证码
	 */
	private String shortCode;
	
	public PhoneBindActionInfo(int actionId,String phoneNum,String shortCode) {
		super(actionId);
		this.phoneNum = phoneNum;
		this.shortCode = shortCode;
	}
}
