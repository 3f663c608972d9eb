/*
 * Request payload that carries a WeChat authorization code under the given action id.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 用微信授权码换取微信用户信息
 *
 */
public class WeiXinAuthActionInfo extends ActionInfo {

	/**
	 * 微信授权码
	 */
	private String code;

	public WeiXinAuthActionInfo(int actionId, String code) {
		super(actionId);
		this.code = code;
	}
}
