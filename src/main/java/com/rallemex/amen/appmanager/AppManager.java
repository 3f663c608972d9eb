/*
 * A singleton that logs the user out and tears down the session. It clears the session ids,
 * reloads the database, disconnects instant messaging and stops MessageSendService, then finishes
 * or restarts the visible pages.
 */
package com.rallemex.amen.appmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rallemex.amen.activity.user.LoginActivity;
import com.rallemex.amen.service.MessageSendService;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.util.UserSession;

/**
 * 应用退出管理。
 */
public class AppManager {

	private static AppManager instance = new AppManager();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	/**
	 * 退出登录并清理：清除会话的用户id和令牌，关闭数据库，断开即时通讯连接，停止消息发送服务
	 * （下次登录后 MainActivity 重新启动它，为新用户连接）。
	 * @param relogin true 时回到登录页：从页面调用时结束当前任务的所有页面，由调用方打开登录页；
	 *                从非页面（如任务轮询）调用时清空任务栈并打开登录页。false 时结束当前任务的所有页面
	 */
	public void appExitAndCleanup(Context context, boolean relogin) {
		Logger.info("app exit and cleanup, relogin: " + relogin);
		// These must be cleared before reload, since reload picks the database by the current user
		// id.
		UserSession.getInstance().setUserId("");
		UserSession.getInstance().setToken("");
		// 关闭该用户的数据库（用户id已清除，重新打开的是未登录时的数据库）
		DbConnectionManager.getInstance().reload();
		RongCloudManager.getInstance().disconnect();
		context.stopService(new Intent(context, MessageSendService.class));
		// With an activity context every page of its task is finished whatever relogin says. With
		// another context only relogin starts the login page; otherwise nothing more happens.
		if (context instanceof Activity) {
			((Activity) context).finishAffinity();
		} else if (relogin) {
			Intent intent = new Intent(context, LoginActivity.class);
			// A non-activity context needs NEW_TASK to start a page, and CLEAR_TASK drops any
			// pages left in the old task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		}
	}
}
