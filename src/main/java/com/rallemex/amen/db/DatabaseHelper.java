package com.rallemex.amen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rallemex.amen.util.Logger;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.UserSession;

/**
 * 本地主数据库：每个登录用户一个数据库文件（amen_用户id.db），未登录时用 amen_0.db。
 * 登录后 DbConnectionManager.reload() 释放旧实例，下一次 getInstance 打开新用户的文件。
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;

	private static DatabaseHelper instance;

	private static final String[] CREATE_TABLES = {
		"create table if not exists userinfo(uid integer, nickname text, noteName text, amenId text, sex text, province text, city text, country text, headUrl text, phoneNum text, level text, signa text, countryCode text, status text, km text, timeAgo text, dateTime text, timestamp text, uTime text, remark text, dnd text)",
		"create table if not exists groupinfo(groupId text, groupName text, uid text, maxList text, count text, icon text, addList text, dnd text, showName text)",
		"create table if not exists groupmember(groupId text, uid text, unique(groupId, uid))",
		"create table if not exists messageinfo(messageId text unique, userFrom text, userTo text, groupId text, content text, timestamp integer, processCount text, type text, isRead integer, isVisible integer, isDelay integer, state integer, audioLength integer, volumeId text, chapterId text, sectionId text, lat real, lng real, address text)",
		"create table if not exists nearbyinfo(_id integer primary key autoincrement, uid text, remark text)",
		"create table if not exists newsinfo(newsId text, newsTitle text, newsTotle text, newsImgUrl text, newsSummary text, newsUrl text, newsSource text, timeLong integer)",
		"create table if not exists taskinfo(_id integer primary key autoincrement, taskId text, userFrom text, userTo text, status text, applySta text, message text, time text, isRead text)",
		"create table if not exists welcomeinfo(welcomeId text, imageUrl text, actionUrl text, content text, isShow text, showTime text, isNewData text)",
		"create table if not exists sessioninfo(targetId text primary key, sessionName text, sessionIcon text, sessionContent text, sessionType text, messageType text, priority integer, lastMessageId text, sessionIsRead text)"
	};

	public DatabaseHelper(Context context) {
		super(context, databaseName(), null, DB_VERSION);
	}

	/**
	 * 当前用户的数据库文件名
	 */
	private static String databaseName() {
		String uid = UserSession.getInstance() == null ? null : UserSession.getInstance().getUserId();
		return "amen_" + (StringHelper.isEmpty(uid) ? "0" : uid) + ".db";
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 关闭并丢弃当前实例，下一次 getInstance 按当前用户重新打开
	 */
	public static synchronized void release() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	/**
	 * 清空当前用户数据库的所有表
	 */
	public static synchronized void reset() {
		if (instance != null) {
			SQLiteDatabase db = instance.getWritableDatabase();
			for (String table : new String[]{"userinfo", "groupinfo", "groupmember", "messageinfo", "nearbyinfo", "newsinfo", "taskinfo", "welcomeinfo", "sessioninfo"}) {
				db.delete(table, null, null);
			}
		}
	}

	/**
	 * 打开数据库，首次使用时建表
	 */
	public void initDatabase() {
		getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : CREATE_TABLES) {
			db.execSQL(sql);
		}
		Logger.info("db created: " + getDatabaseName());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
