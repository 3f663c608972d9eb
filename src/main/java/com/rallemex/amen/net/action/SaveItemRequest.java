/*
 * Logs in with a phone and password. On code 1 it turns the response into local state before
 * telling the handler. The order is: the session (user id and token), then the database reload and
 * the analytics sign-in, then the friend rows, then the own row and the first-registration flag.
 * The handler sees 1101 only after all of these succeed, and a throw at any step sends 9999
 * instead. ClearCacheRequest inherits this whole response path.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.umeng.analytics.MobclickAgent;
import com.rallemex.amen.appmanager.DbConnectionManager;
import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.net.request.LoginActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.LoginRegisterInfo;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.util.UserSession;

import java.util.List;

import org.json.JSONObject;

/**
 * 手机号加密码登录。成功时设置会话、重载数据库、保存好友和自己，发 1101{user}；
 * 失败发 1102{code, message}；异常发 9999。
 */
public class SaveItemRequest extends ActionRequest {

	private String phone;
	private String password;
	private UserDao userDao;

	public SaveItemRequest(Handler handler, Context context, String phone, String password) {
		this.handler = handler;
		this.context = context;
		this.phone = phone;
		this.password = password;
		// One UserDao per request, shared by every write in handleResponse.
		this.userDao = new UserDao();
	}

	@Override
	protected String buildRequest() {
		LoginActionInfo actionInfo = new LoginActionInfo(5, phone, password);
		return JsonUtil.toJson(new RequestInfo(context, actionInfo));
	}

	@Override
	protected void handleResponse(JSONObject json) {
		Bundle bundle = new Bundle();
		Message message = new Message();
		try {
			// 响应中含有登录令牌，不记录响应内容
			Logger.info("response success json: [" + getActionName() + "]");
			LoginRegisterInfo loginInfo = JsonUtil.fromJson(json.toString(), LoginRegisterInfo.class);
			if (1 == loginInfo.getCode()) {
				UserSession session = UserSession.getInstance();
				session.setUserId(String.valueOf(loginInfo.getUserInfo().getUid()));
				session.setToken(loginInfo.getToken());
				DbConnectionManager.getInstance().reload();
				MobclickAgent.onProfileSignIn(String.valueOf(loginInfo.getUserInfo().getUid()));

				List<User> friends = loginInfo.getFriendList();
				// A null or empty friend list skips the whole block, deleteStaleFriends included,
				// so the friend rows already stored stay as they were.
				if (friends != null && friends.size() != 0) {
					for (User user : friends) {
						// Every returned friend is stamped with this login's timestamp, the same
						// value deleteStaleFriends receives below; for example, timestamp 500
						// gives every saved friend 500.
						user.setTimestamp(loginInfo.getTimestamp());
						// Each uid's old row is deleted before the batch save, so saveUsers writes
						// the returned friends once their old rows are gone.
						userDao.deleteUser(user.getUid());
					}
					userDao.saveUsers(friends);
					userDao.deleteStaleFriends(loginInfo.getTimestamp());
				}
				// The own row is written after the friends with the fixed status "-1".
				userDao.replaceUser(loginInfo.getUserInfo(), "-1");
				session.setFirstReg(loginInfo.getFirstReg());

				bundle.putSerializable("user", loginInfo.getUserInfo());
				message.what = 1101;
				message.setData(bundle);
				send(message);
				Logger.info(getActionName() + " success");
			} else {
				bundle.putInt("code", loginInfo.getCode());
				bundle.putString("message", loginInfo.getMessage());
				message.what = 1102;
				message.setData(bundle);
				send(message);
				Logger.error(getActionName() + " failure: code: " + loginInfo.getCode() + ",message: "
						+ loginInfo.getMessage(), null);
			}
		} catch (Throwable t) {
			// A fresh Message is used because the one built above may already have been handed to
			// the handler.
			Message error = new Message();
			error.what = 9999;
			send(error);
			Logger.error(getActionName() + " error", t);
		}
	}

	/**
	 * 自动登录时登录页可能未打开过，handler 为空
	 */
	private void send(Message message) {
		if (handler != null) {
			handler.sendMessage(message);
		}
	}

	@Override
	protected String getServerUrl() {
		return ApiUrls.serverUrl;
	}

	@Override
	protected String getActionName() {
		return "login";
	}
}
