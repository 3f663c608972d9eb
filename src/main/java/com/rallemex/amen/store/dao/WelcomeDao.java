/*
 * Keeps welcome-page entries in the welcomeinfo table of a database that the constructor opens
 * once through DatabaseHelper. An isNewData value of 1 marks an entry as new. saveWelcome stores
 * the flag as given, and clearNewFlags resets it to 0 on every row. hasNewWelcome looks for a new
 * row with a given imageUrl, and getNewWelcome returns the first row that is both new and has
 * isShow 1.
 */
package com.rallemex.amen.store.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallemex.amen.db.DatabaseHelper;
import com.rallemex.amen.entity.WelcomeData;
import com.rallemex.amen.util.Logger;

/**
 * 欢迎页信息数据库操作
 */
public class WelcomeDao implements com.rallemex.amen.store.WelcomeDao {

    /**
     * Stays null if the constructor's setup throws; each method then hits a NullPointerException
     * inside its try block, logs it and returns false or null.
     */
    private SQLiteDatabase database;

    public WelcomeDao(Context context) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            dbHelper.initDatabase();
            database = dbHelper.getWritableDatabase();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }



    /**
     * Parses welcomeId, isShow, showTime and isNewData with Integer.parseInt, so a NULL or
     * non-numeric value throws NumberFormatException, which getNewWelcome catches.
     */
    private WelcomeData readWelcome(Cursor cursor) {
        WelcomeData welcome = new WelcomeData();
        welcome.setWelcomeId(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("welcomeId"))));
        welcome.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("imageUrl")));
        welcome.setActionUrl(cursor.getString(cursor.getColumnIndexOrThrow("actionUrl")));
        welcome.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
        welcome.setIsShow(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("isShow"))));
        welcome.setShowTime(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("showTime"))));
        welcome.setIsNewData(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("isNewData"))));
        return welcome;
    }
    @Override
    public boolean clearNewFlags() {
        String sql =  "update welcomeinfo set isNewData=?";
        try {
            database.execSQL(sql, new String[]{String.valueOf(0)});
            Logger.d("db execute sql success： " + sql);
        } catch (Exception e) {
            Logger.error("db execute sql error： " + sql, e);
            return false;
        }
        return true;
    }



    @Override
    public boolean saveWelcome(WelcomeData welcomeData) {
        if(welcomeData != null){
            String sql = "insert into welcomeinfo(welcomeId,imageUrl,actionUrl,content,isShow,showTime,isNewData) values(?,?,?,?,?,?,?)";
            try {
                // welcomeId is always stored as "0", whatever the WelcomeData holds; the integer
                // fields are stored as decimal strings that readWelcome parses back.
                database.execSQL(sql, new Object[]{
                                "0",
                                welcomeData.getImageUrl(),
                                welcomeData.getActionUrl(),
                                welcomeData.getContent(),
                                String.valueOf(welcomeData.getIsShow()),
                                String.valueOf(welcomeData.getShowTime()),
                                String.valueOf(welcomeData.getIsNewData())
                        }
                );
                Logger.d("db execute sql success： " + sql);
                return true;
            } catch (Exception localException) {
                Logger.error("db execute sql error： " + sql, localException);
            }
        }

        // Reached for null data or after a failed insert.
        return false;
    }


    /**
     * True only when at least one row has isNewData 1 and exactly this imageUrl; a query failure
     * returns false, the same as no match.
     */
    @Override
    public boolean hasNewWelcome(String imageUrl) {
        String sql = "select * from welcomeinfo where isNewData=? and imageUrl=?";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(1), imageUrl});
            cursor.moveToFirst();
            Logger.d("db execute sql success： " + sql);
            if(cursor.getCount()>0){
                return true;
            }
        } catch (Exception localException) {
            Logger.error("db execute sql error： " + sql, localException);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }


    /**
     * Returns null when no row qualifies or the query fails; when several rows qualify, only the
     * first in cursor order is read.
     */
    public WelcomeData getNewWelcome() {
        WelcomeData welcomeData = null;
        Cursor cursor = null;
        String sql = "select * from welcomeinfo where isNewData=? and isShow=?";
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(1),String.valueOf(1)});
            cursor.moveToFirst();
            Logger.d("db execute sql success： " + sql);
            if(cursor.getCount()>0){
                welcomeData = readWelcome(cursor);
            }
        } catch (Exception localException) {
            Logger.error("db execute sql error： " + sql, localException);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return welcomeData;
    }
}
