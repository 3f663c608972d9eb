/*
 * Receiver that connects to the RongCloud client on unlock, connectivity change, boot completion
 * and media mount or unmount, and every one of these actions takes the same path. connectRongCloud
 * acts only when a session token is stored: it initialises RongIMClient, registers BibleMessage as
 * a custom message type, initialises RongCloudManager and connects with the token.
 */
package com.rallemex.amen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallemex.amen.appmanager.RongCloudManager;
import com.rallemex.amen.entity.message.BibleMessage;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.UserSession;

import io.rong.imlib.RongIMClient;

public class SystemBootReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
			// 解锁
			connectRongCloud(context);
		}
		if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			// 网络发生变化ConnectivityManager.CONNECTIVITY_ACTION
			connectRongCloud(context);
		}
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			// 开机启动时
			connectRongCloud(context);
		}
		if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
			// 插入sd卡
			connectRongCloud(context);
		}
		if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
			// 移除sd卡
			connectRongCloud(context);
		}
	}

	/**
	 * 连接融云工具包
	 * @param context
	 */
	private void connectRongCloud(Context context) {
		String token = "";
		// With no stored token, nothing is initialised or connected.
		if (StringHelper.isNotEmpty(UserSession.getInstance().getToken())) {
			io.rong.imlib.RongIMClient.init(context);
			try {
				// A registration failure is printed and ignored, so the connection attempt still
				// goes ahead.
				RongIMClient.registerMessageType(BibleMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			RongCloudManager.getInstance().init(context);
			token = UserSession.getInstance().getToken();
			RongCloudManager.getInstance().connect(token);
		}
	}
}
