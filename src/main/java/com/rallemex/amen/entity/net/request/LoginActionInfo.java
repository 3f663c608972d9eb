package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 登陆请求
 * 
 */
public class LoginActionInfo extends ActionInfo {

	/**
	 * 手机号码
	 */
	private String phoneNum;

	/**
	 * 密码
	 */
	private String password;
	
	/**
	 * 登录凭证
	 */
	private String token;
	
	/**
	 * 登陆
	 * @param actionId
	 * @param phoneNum
	 * @param password
	 */
	public LoginActionInfo(int actionId,String phoneNum,String password) {
		// Password login; token stays null.
		super(actionId);
		this.phoneNum = phoneNum;
		this.password = password;
	}
	
	/**
	 * 自动登录
	 * @param actionId
	 * @param token
	 */
	public LoginActionInfo(int actionId,String token) {
		// Token login; phoneNum and password stay null, so the two forms never send both.
		super(actionId);
		this.token = token;
	}
}
