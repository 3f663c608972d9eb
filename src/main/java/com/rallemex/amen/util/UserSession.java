/*
 * Stores the logged-in user's id, token and first-run flags in a private SharedPreferences file.
 * init must be called before getInstance, which returns null until then, and a second init
 * replaces the instance. Each setter writes with apply, which updates memory at once and writes
 * the file in the background.
 */
package com.rallemex.amen.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前登录用户的会话信息，保存在 SharedPreferences 中，重启后仍然有效。
 */
public class UserSession {

	private static final String PREFS_NAME = "amen_session";

	private static final String KEY_UID = "uid";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_FIRST_REG = "firstReg";
	private static final String KEY_USER_INFO_STATUS = "userInfoStatus";
	private static final String KEY_SETTINGS_TIP = "settingsTipDismissed";
	private static final String KEY_FIRST_START = "firstStart";
	private static final String KEY_CONTACTS_UPLOADED = "contactsUploaded";
	private static final String KEY_NEWS_VERSION = "newsVersion";

	private static UserSession instance;

	private final SharedPreferences prefs;

	private UserSession(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		instance = new UserSession(context);
	}

	public static UserSession getInstance() {
		return instance;
	}

	// 用户id

	public String getUserId() {
		// An empty string is returned when no user id has been stored.
		return prefs.getString(KEY_UID, "");
	}

	public void setUserId(String userId) {
		prefs.edit().putString(KEY_UID, userId).apply();
	}

	// 登录凭证

	public String getToken() {
		return prefs.getString(KEY_TOKEN, "");
	}

	public void setToken(String token) {
		prefs.edit().putString(KEY_TOKEN, token).apply();
	}

	public boolean isLoggedIn() {
		String uid = getUserId();
		// A stored uid of "0" counts as logged out, just like an empty uid or an empty token.
		return StringHelper.isNotEmpty(uid) && !"0".equals(uid)
				&& StringHelper.isNotEmpty(getToken());
	}

	// 是否首次注册（首次注册的用户还需填写资料）

	public void setFirstReg(int firstReg) {
		// Setting the first-registration flag also sets the user-info status, so a new user marked
		// 1 is also asked to complete the profile until setUserInfoStatus changes it.
		prefs.edit().putInt(KEY_FIRST_REG, firstReg)
				.putInt(KEY_USER_INFO_STATUS, firstReg).apply();
	}

	public boolean isNewUser() {
		return prefs.getInt(KEY_FIRST_REG, 0) == 1;
	}

	// 是否需要完善用户资料

	public void setUserInfoStatus(int status) {
		prefs.edit().putInt(KEY_USER_INFO_STATUS, status).apply();
	}

	public boolean needModifyUserInfo() {
		return prefs.getInt(KEY_USER_INFO_STATUS, 0) == 1;
	}

	// 后台运行设置提示

	public void setSettingsTipDismissed(boolean dismissed) {
		prefs.edit().putBoolean(KEY_SETTINGS_TIP, dismissed).apply();
	}

	public boolean isSettingsTipDismissed() {
		return prefs.getBoolean(KEY_SETTINGS_TIP, false);
	}

	// 首次启动

	public boolean isFirstStart() {
		// The default is true, so a fresh install counts as a first start until markFirstStartDone
		// runs.
		return prefs.getBoolean(KEY_FIRST_START, true);
	}

	public void markFirstStartDone() {
		prefs.edit().putBoolean(KEY_FIRST_START, false).apply();
	}

	// 通讯录已上传

	public void markContactsUploaded() {
		prefs.edit().putBoolean(KEY_CONTACTS_UPLOADED, true).apply();
	}

	// 系统消息版本

	public void setNewsVersion(long newsVersion) {
		prefs.edit().putLong(KEY_NEWS_VERSION, newsVersion).apply();
	}

	public long getNewsVersion() {
		// 0 means no system-message version has been saved yet.
		return prefs.getLong(KEY_NEWS_VERSION, 0L);
	}
}
