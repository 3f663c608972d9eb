/*
 * Hands out one shared SQLite connection opened through DatabaseHelper. init stores the context
 * and must run before getConnection, which reuses the cached database while it is open and
 * otherwise releases the helper and reopens it.
 */
package com.rallemex.amen.appmanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rallemex.amen.db.DatabaseHelper;
import com.rallemex.amen.util.Logger;

public class DbConnectionManager {
	
	private static Context context;
	
	private static SQLiteDatabase database;
	
	private static DbConnectionManager dbConnectionManager = new DbConnectionManager();
	
	private DbConnectionManager(){
		
	}
	
	public static DbConnectionManager getInstance() {
		return dbConnectionManager;
	}

	public static Context getContext() {
		return context;
	}
	
	public static void init(Context context) {
		DbConnectionManager.context = context;
		DatabaseHelper.getInstance(DbConnectionManager.context);
	}
	
	public synchronized SQLiteDatabase getConnection() {
		SQLiteDatabase sqlitedb = null;
		try {
			if (database != null && database.isOpen()) {
				sqlitedb = database;
			} else {
				DatabaseHelper.release();
				database = DatabaseHelper.getInstance(context).getWritableDatabase();
				sqlitedb = database;
			}
		} catch (Exception e) {
			// On failure the helper is rebuilt and opened once more; that result is returned but
			// not cached in database, and null is returned if the retry also fails.
			Logger.error("获取数据库连接失败", e);
			e.printStackTrace();
			try{
				DatabaseHelper.release();
				DatabaseHelper.getInstance(context);
				sqlitedb = DatabaseHelper.getInstance(context).getWritableDatabase();
			}catch(Exception e1){
				Logger.error("获取数据库连接失败", e1);
				e1.printStackTrace();
			}
		}
		return sqlitedb;
	}
	
	/**
	 * Rebuilds the helper but leaves the cached database untouched.
	 */
	public void reload(){
		DatabaseHelper.release();
		DatabaseHelper.getInstance(context);
	}
	
	public void reset(){
		DatabaseHelper.reset();
	}
}
