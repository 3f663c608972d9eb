/*
 * Logs in through a third-party platform with a platform name, an open id and a user-info object,
 * then sets up the local session on success. A successful reply stores the uid and token, reloads
 * the database connection, reports the sign-in to Umeng, refreshes the stored friends and own user
 * row, and restores the last Bible reading position into AppState. The handler then gets what 1101
 * with the user. A failure code sends what 1102 with the code and message, and an exception sends
 * an empty 9999. The handler is used without a null check on every path, so the task needs a
 * non-null one.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.umeng.analytics.MobclickAgent;
import com.rallemex.amen.appmanager.DbConnectionManager;
import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.bible.BibleRecord;
import com.rallemex.amen.entity.net.request.LoginOpenPlatformActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.LoginRegisterInfo;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.store.BibleDao;
import com.rallemex.amen.store.UserDao;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.util.UserSession;

import java.util.List;

import org.json.JSONObject;

public class OpenPlatformLoginTask extends ActionRequest {

	private String platform;
	private String openId;
	private Object userInfo;
	private UserDao friendStore;

	private BibleDao bibleDao;

	public OpenPlatformLoginTask(Handler handler, Context context,
			String platform, String openId, Object userInfo) {
		this.handler = handler;
		this.context = context;
		this.platform = platform;
		this.openId = openId;
		this.userInfo = userInfo;
		this.friendStore = new com.rallemex.amen.store.dao.UserDao();

		this.bibleDao = new BibleDao(context);
	}

	@Override
	protected String getActionName() {
		return "loginFromOpenPlatform";
	}

	@Override
	protected String buildRequest() {
		LoginOpenPlatformActionInfo actionInfo = new LoginOpenPlatformActionInfo(
				2, this.platform,
				this.openId, this.userInfo);
		return JsonUtil.toJson(new RequestInfo(context, actionInfo));
	}

	@Override
	protected void handleResponse(JSONObject jsonResult) {
		Bundle bundle = new Bundle();
		Message message = new Message();
		try {
			// the response carries the login token, so its body is not logged
			Logger.info("response success json: [" + this.getActionName() + "]");
			LoginRegisterInfo loginInfo = JsonUtil.fromJson(jsonResult.toString(),
					LoginRegisterInfo.class);
			if (1 == loginInfo
					.getCode()) {
				UserSession session = UserSession.getInstance();
				// The user id and token are set before the database reload, so anything the reload
				// reads from UserSession sees the new login.
				session.setUserId(String.valueOf(loginInfo.getUserInfo().getUid()));
				session.setToken(loginInfo.getToken());
				DbConnectionManager.getInstance().reload();

				// The uid is passed as the account id, with the literal "type" as the provider.
				MobclickAgent.onProfileSignIn("type",
						String.valueOf(loginInfo.getUserInfo().getUid()));

				List<User> friends = loginInfo.getFriendList();
				if (friends != null && friends.size() != 0) {
					// Each friend is stamped with the response timestamp, and its old row is
					// deleted before the bulk save. deleteStaleFriends then gets the same
					// timestamp. A null or empty list skips all three steps.
					for (User user : friends) {
						user.setTimestamp(loginInfo.getTimestamp());
						this.friendStore.deleteUser(user.getUid());
					}
					this.friendStore.saveUsers(friends);
					this.friendStore.deleteStaleFriends(loginInfo.getTimestamp());
				}

				this.friendStore.replaceUser(loginInfo.getUserInfo(), "-1");
				UserSession.getInstance().setFirstReg(loginInfo.getFirstReg());

				// The lookup uses the user id just stored. With no record, the reading position in
				// AppState keeps its current values.
				BibleRecord record = bibleDao.findRecordByUser(UserSession
						.getInstance().getUserId());

				if (record != null) {
					AppState.volumeId = record.getVolumeId();
					AppState.chapterId = record.getChapterId();
					AppState.sectionId = record.getSectionId();
				}

				// putSerializable requires User to be Serializable; the receiver reads it under
				// "user".
				bundle.putSerializable("user", loginInfo.getUserInfo());

				message.what = 1101;
				message.setData(bundle);
				this.handler.sendMessage(message);

				Logger.info("login from open platform success");
			} else {
				bundle.putInt("code", loginInfo.getCode());
				bundle.putString("message", loginInfo.getMessage());
				message.what = 1102;
				message.setData(bundle);

				this.handler.sendMessage(message);

				Logger.error("login from open platform failure: code: "
						+ loginInfo.getCode() + "," + "message: "
						+ loginInfo.getMessage(), null);
			}
		} catch (Throwable t) {
			// The 9999 message carries no data. If handler is null, this line throws again from
			// inside the catch block.
			this.handler.sendEmptyMessage(9999);
			Logger.error("login from open platform error", t);
		}
	}

	@Override
	protected String getServerUrl() {
		return ApiUrls.serverUrl;
	}
}
