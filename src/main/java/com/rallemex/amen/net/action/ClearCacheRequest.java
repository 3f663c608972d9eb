/*
 * Reuses the whole login response handling of SaveItemRequest and changes only the request, which
 * sends the stored session token instead of a phone and password.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Handler;

import com.rallemex.amen.entity.net.request.LoginActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.UserSession;

/**
 * 用保存的登录令牌重新登录，结果与密码登录相同（1101/1102/9999）。
 */
public class ClearCacheRequest extends SaveItemRequest {

	public ClearCacheRequest(Handler handler, Context context) {
		// Phone and password stay null because the buildRequest below never reads them.
		super(handler, context, null, null);
	}

	@Override
	protected String buildRequest() {
		LoginActionInfo actionInfo = new LoginActionInfo(9, UserSession.getInstance().getToken());
		return JsonUtil.toJson(new RequestInfo(context, actionInfo));
	}

	@Override
	protected String getActionName() {
		return "loginByToken";
	}
}
