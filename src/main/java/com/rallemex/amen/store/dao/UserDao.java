/*
 * Stores and reads user records in the userinfo table through the connection from
 * DbConnectionManager. Writes go through insertUser, which inserts one row with execSQL, or
 * insertUsers, which fills a compiled statement with bindUser for each user. Reads map each cursor
 * row back with readUser, so the column order of the insert and the column names in readUser must
 * match the table. The status column drives most queries: saveUser writes "0", replaceUser writes
 * "-1", "-2" or a caller's value, listUsers takes "1" to "3" and deleteStaleFriends removes "1".
 * saveUser, replaceUser and saveUsers are synchronized on the DAO instance; the other methods are
 * not.
 */
package com.rallemex.amen.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rallemex.amen.appmanager.DbConnectionManager;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.enums.UserSex;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息数据库操作
 */
public class UserDao implements com.rallemex.amen.store.UserDao {





    /**
     * Binds the 21 parameters of the insert used by insertUsers. Positions 1 to 21 must follow the
     * column order uid … dnd in that statement. A null text field is bound as SQL NULL.
     */
    public   static SQLiteStatement bindUser(SQLiteStatement statement, User user){

        // All 21 positions are rebound here, so when insertUsers reuses one statement, no value
        // from the previous user carries over. uid, level, timestamp and uTime are stored as
        // decimal strings, which readUser parses back.
        statement.bindString(1, String.valueOf(user.getUid()));
        bindText(statement, 2, user.getNickname());//昵称
        bindText(statement, 3, user.getNoteName());//备注
        bindText(statement, 4, user.getAmenId());//Amen ID
        // The sex text is converted by UserSex.parseByMsg to its result code before it is stored.
        statement.bindString(5, UserSex.parseByMsg(user.getSex()).getResultCode());//性别
        bindText(statement, 6, user.getProvince());//省份
        bindText(statement, 7, user.getCity());//城市
        bindText(statement, 8, user.getCountry());//国家
        bindText(statement, 9, user.getHeadUrl());//头像
        bindText(statement, 10, user.getPhoneNum());//手机
        statement.bindString(11,  String.valueOf(user.getLevel()));
        bindText(statement, 12, user.getSigna());//signa
        bindText(statement, 13, user.getCountryCode());//国家码
        bindText(statement, 14, user.getStatus());
        bindText(statement, 15, user.getKm());//距离
        bindText(statement, 16, user.getTimeAgo()); //多久以前活跃
        bindText(statement, 17, user.getDateTime());//活跃时间
        statement.bindString(18, String.valueOf(user.getTimestamp())); //timestamp
        statement.bindString(19, String.valueOf(user.getuTime()));//uTime
        bindText(statement, 20, user.getRemark());
        bindText(statement, 21, user.getDnd());
        return statement;
    }

    /**
     * Needed because SQLiteStatement.bindString rejects a null value; bindNull stores SQL NULL
     * instead.
     */
    private static void bindText(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }


    /**
     * Reads the row the cursor is on and does not move the cursor. getColumnIndexOrThrow throws if
     * a column is missing. level, timestamp and uTime go through Integer.parseInt or
     * Long.parseLong, so a NULL or non-numeric value there throws NumberFormatException; every
     * caller makes this call inside its try block.
     */
    private User readUser(Cursor cursor) {
        User user = new User();
        user.setUid(cursor.getLong(cursor.getColumnIndexOrThrow("uid")));
        user.setNickname(cursor.getString(cursor.getColumnIndexOrThrow("nickname")));
        user.setNoteName(cursor.getString(cursor.getColumnIndexOrThrow("noteName")));
        user.setAmenId(cursor.getString(cursor.getColumnIndexOrThrow("amenId")));
        user.setSex(cursor.getString(cursor.getColumnIndexOrThrow("sex")));
        user.setProvince(cursor.getString(cursor.getColumnIndexOrThrow("province")));
        user.setCity(cursor.getString(cursor.getColumnIndexOrThrow("city")));
        user.setCountry(cursor.getString(cursor.getColumnIndexOrThrow("country")));
        user.setHeadUrl(cursor.getString(cursor.getColumnIndexOrThrow("headUrl")));
        user.setPhoneNum(cursor.getString(cursor.getColumnIndexOrThrow("phoneNum")));
        user.setLevel(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("level"))));
        user.setSigna(cursor.getString(cursor.getColumnIndexOrThrow("signa")));
        user.setCountryCode(cursor.getString(cursor.getColumnIndexOrThrow("countryCode")));
        user.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
        user.setKm(cursor.getString(cursor.getColumnIndexOrThrow("km")));
        user.setTimeAgo(cursor.getString(cursor.getColumnIndexOrThrow("timeAgo")));
        user.setDateTime(cursor.getString(cursor.getColumnIndexOrThrow("dateTime")));
        user.setTimestamp(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("timestamp"))));
        user.setuTime(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("uTime"))));

        user.setDnd(cursor.getString(cursor.getColumnIndexOrThrow("dnd")));
        user.setRemark(cursor.getString(cursor.getColumnIndexOrThrow("remark")));
        return user;
    }


    /**
     * Returns false without touching the database when user is null or its noteName is empty, and
     * also when execSQL throws. saveUser and replaceUser pass that result on, so a user without a
     * note name is never written by them. The 21 values follow the same column order as bindUser.
     */
    private boolean insertUser(User user){
        String sql =  "insert into userinfo(uid,nickname,noteName,amenId,sex,province,city,country,headUrl,phoneNum,level,signa,countryCode,status,km,timeAgo,dateTime,timestamp,uTime,remark,dnd) " +
                "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        if (user == null || StringHelper.isEmpty(user.getNoteName())) {
            return false;
        } else {

            try {
                DbConnectionManager.getInstance().getConnection().execSQL(sql, new Object[]{
                                String.valueOf(user.getUid()),
                                user.getNickname(),
                                user.getNoteName(),
                                user.getAmenId(),
                                UserSex.parseByMsg(user.getSex()).getResultCode(),
                                user.getProvince(),
                                user.getCity(),
                                user.getCountry(),
                                user.getHeadUrl(),
                                user.getPhoneNum(),
                                String.valueOf(user.getLevel()),
                                user.getSigna(),
                                user.getCountryCode(),
                                user.getStatus(),
                                user.getKm(),
                                user.getTimeAgo(),
                                user.getDateTime(),
                                 String.valueOf(user.getTimestamp()),
                                String.valueOf(user.getuTime()),
                                user.getRemark(),
                                user.getDnd()
                        }
                );

                Logger.d("db execute sql success： " + sql);
            } catch (Exception e) {
                Logger.error("db execute sql error： " + sql, e);
                return false;
            }
            return true;
        }
    }


    /**
     * Uses one compiled statement for the whole list. A failure stops the loop: rows already
     * inserted stay, the remaining users are skipped, and false is returned. Unlike insertUser,
     * there is no noteName check, and status is stored as each User carries it. A null or empty
     * list returns false before anything is compiled; the finally block closes the statement on
     * every path that compiled it.
     */
    private boolean insertUsers(List<User> users){
        String sql = "insert into userinfo(uid,nickname,noteName,amenId,sex,province,city,country,headUrl,phoneNum,level,signa,countryCode,status,km,timeAgo,dateTime,timestamp,uTime,remark,dnd) " +
                "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        SQLiteStatement insert = null;
        try {
            if(users == null || users.isEmpty()) {
                return false;
            }
            insert = DbConnectionManager.getInstance().getConnection().compileStatement(sql);
            for (User user : users) {
                bindUser(insert,user);
                insert.executeInsert();

            }
            Logger.d("db execute sql success: insert userInfo: " + users.size());
        } catch (Exception e) {
            Logger.error("db execute sql error: insert userInfo: " + users.size(), e);

            return false;
        } finally {
            if (insert != null)
                insert.close();
        }
        return true;
    }



    /**
     * Returns a placeholder built with (false, uid) when no row matches or any Throwable is
     * thrown; with several matches, only the first row is read. Long.parseLong runs before the
     * try, so a null or non-numeric uid throws NumberFormatException to the caller. saveUser
     * decides whether to insert from isUserExist() on this result.
     */
    @Override
    public User findUser(String uid) {
        User user = new User(false, Long.parseLong(uid));

        Cursor cursor = null;


        try {
            String sql = "select * from userinfo where uid=?";
            cursor = DbConnectionManager.getInstance().getConnection().rawQuery(sql, new String[]{uid});
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                user = readUser(cursor);

            }

        } catch (Throwable e) {
            Logger.error("db execute sql error： "  + "select * from userinfo where uid=?", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }


        return user;
    }



    @Override
    public List<User> listUsers() {
        // Only rows with status 1, 2 or 3 are listed. Rows saved by saveUser ("0") or marked
        // "-1"/"-2" by replaceUser are left out. If readUser fails partway, the rows read so
        // far are still returned.
        List<User> users = new ArrayList<>();
        Cursor cursor = null;

        try {
            String sql = "select * from userinfo where status in (?,?,?)";
            cursor = DbConnectionManager.getInstance().getConnection().rawQuery(sql, new String[]{"1","2","3"});
            cursor.moveToFirst();
            // For an empty result, isAfterLast is already true after moveToFirst, so the loop body
            // never runs and the empty list is returned.
            while (!cursor.isAfterLast()) {
                User user = readUser(cursor);
                users.add(user);
                cursor.moveToNext();
            }
            Logger.d("db execute sql success： " + sql + ", count: " + users.size());
        } catch (Exception e) {
            Logger.error("db execute sql error： "  + "select * from userinfo where status in (?,?,?)", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }


        return users;
    }

    /**
     * Deletes every row with this uid and returns true even when none matched; it returns false
     * only when execSQL throws.
     */
    @Override
    public boolean deleteUser(long uid) {
        String sql = "delete from userinfo where uid=?";
        try {
            DbConnectionManager.getInstance().getConnection().execSQL(sql, new Object[]{
                    String.valueOf(uid)
            });
            Logger.d("db execute sql success： " + sql);
        } catch (Exception e) {
            Logger.error("db execute sql error： " + sql, e);
            return false;
        }
        return true;
    }


    /**
     * Inserts only when findUser reports no existing row; an existing row is left unchanged and
     * true is returned. A new row always gets status "0", which listUsers does not select. Being
     * synchronized keeps the lookup and the insert from interleaving with replaceUser or saveUsers
     * on the same instance. A null user throws NullPointerException at getUid.
     */
    @Override
    public synchronized boolean saveUser(User user) {
        User query = findUser(String.valueOf(user.getUid()));
        boolean isSuccess = true;
        if(!query.isUserExist()){
            user.setStatus("0");
            isSuccess = insertUser(user);
        }
        return isSuccess;
    }


    @Override
    public synchronized boolean replaceUser(User user, String status) {
        if(user == null){
            return false;
        }
        long uid = user.getUid();
        boolean isSuccess = true;
        // The result of deleteUser is ignored; the insert runs either way, and the return value
        // reflects only insertUser.
        deleteUser(uid);
        // Status rule: the session's own uid gets "-1". A uid in the inclusive range
        // AppState.SERVICE_UID_MIN to SERVICE_UID_MAX gets "-2". Any other uid gets
        // status.
        if(UserSession.getInstance().getUserId().equals(String.valueOf(uid))){
            // The session check runs first, so a session uid that also lies in the service range
            // still gets "-1".
            user.setStatus("-1");
        }else if( uid>= AppState.SERVICE_UID_MIN && uid <=AppState.SERVICE_UID_MAX){//固定区间内的uid
            user.setStatus("-2");
        }else{
            user.setStatus(status);
        }
        // When insertUser returns false, for example on an empty noteName, the uid is left with no
        // row, since the delete above has already run.
        isSuccess = insertUser(user);

        return isSuccess;
    }

    /**
     * Sets level, stored as a decimal string, on every row with the given status; zero matching
     * rows still return true.
     */
    @Override
    public boolean updateLevelByStatus(String status, int level) {
        String sql = "update userinfo set level=? where status=?";
        try {
            DbConnectionManager.getInstance().getConnection().execSQL(sql, new String[]{
                            String.valueOf(level),
                            status
                    }
            );
            Logger.d("db execute sql success： " + sql);
        } catch (Exception e) {
            Logger.error("db execute sql error： " + sql, e);
            return false;
        }
        return true;
    }

    @Override
    public boolean updateHeadUrl(String uid,String headUrl) {


        // An empty uid is rejected before any SQL runs; headUrl itself is not checked.
        if(StringHelper.isEmpty(uid)){
            return false;
        }else{
            String sql = "update userinfo set headUrl=? where uid=?";
            try {
                DbConnectionManager.getInstance().getConnection().execSQL(sql, new String[]{
                                headUrl,uid
                        }
                );
                Logger.d("db execute sql success： " + sql);
            } catch (Exception e) {
                Logger.error("db execute sql error： " + sql, e);
                return false;
            }

        }
        return true;
    }




    /**
     * Delegates to insertUsers without the existence check that saveUser makes and without forcing
     * the status.
     */
    @Override
    public synchronized boolean saveUsers(List<User> users) {
        return insertUsers(users);
    }


    /**
     * Returns null, not a placeholder as findUser does, when no row matches or the query fails;
     * with several matches, only the first row is read.
     */
    @Override
    public User findUserByPhone(String phoneNum) {
        User user = null;
        Cursor cursor = null;
        String sql = "select * from userinfo where phoneNum=?";
        try {

            cursor = DbConnectionManager.getInstance().getConnection().rawQuery(sql, new String[]{phoneNum});
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                user = readUser(cursor);
            }
        } catch (Exception e) {
            Logger.error("db execute sql error： "  + sql, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return user;
    }



    /**
     * Removes rows with status "1" whose timestamp differs from the argument, and keeps those
     * stamped with it. Example: rows with status "1" and timestamps 100 and 200, called with 200,
     * lose only the 100 row; rows with other statuses are untouched.
     */
    @Override
    public boolean deleteStaleFriends(long timestamp) {
        String sql = "delete from userinfo where status=? and timestamp!=?";
        try {
            DbConnectionManager.getInstance().getConnection().execSQL(sql, new String[]{
                            "1",
                            String.valueOf(timestamp)
                    }
            );
            Logger.d("db execute sql success： " + sql);
        } catch (Exception e) {
            Logger.error("db execute sql error： " + sql, e);
            return false;
        }
        return true;
    }

    /**
     * Sets the status for the uid; a uid with no row still returns true.
     */
    @Override
    public boolean updateUserStatus(String uid,String status) {
        String sql = "update userinfo set status=? where uid=?";
        try {
            DbConnectionManager.getInstance().getConnection().execSQL(sql, new String[]{
                            status,
                            uid
                    }
            );
            Logger.d("db execute sql success： " + sql);
        } catch (Exception e) {
            Logger.error("db execute sql error： " + sql, e);
            return false;
        }
        return true;
    }

    /**
     * Returns "0" when no row matches or the query fails. saveUser stores the same value, so a
     * caller cannot tell a missing user from one saved by saveUser.
     */
    public String getUserStatus(long uid) {
        String status = "0";
        Cursor cursor = null;
        String sql = "select * from userinfo where uid=?";
        try {
            cursor = DbConnectionManager.getInstance().getConnection().rawQuery(sql, new String[]{String.valueOf(uid)});
            cursor.moveToFirst();
            Logger.d("db execute sql success： " + sql);
            if (cursor.getCount() > 0) {
                User user = readUser(cursor);
                status = user.getStatus();
            }
        } catch (Exception e) {
            Logger.error("db execute sql error： " + sql, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }

    /**
     * Works like listUsers but for one status and ordered by uid; rows read before a failure are
     * still returned.
     */
    @Override
    public List<User> listUsersByStatus(String status) {
        List<User> users = new ArrayList<>();
        Cursor cursor = null;

        try {
            String sql = "select * from userinfo where status=? order by uid";
            cursor = DbConnectionManager.getInstance().getConnection().rawQuery(sql, new String[]{status});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                User user = readUser(cursor);
                users.add(user);
                cursor.moveToNext();
            }
            Logger.d("db execute sql success： " + sql + ", count: " + users.size());
        } catch (Exception e) {
            Logger.error("db execute sql error： "  + "select * from userinfo where status=? order by uid", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }


        return users;
    }

    /**
     * Sets dnd for the uid; like the other updates, it returns true when no row matched and false
     * only when execSQL throws.
     */
    public boolean updateDnd(String uid,String dnd) {
        String sql = "update userinfo set dnd=? where uid=?";
        try {
            DbConnectionManager.getInstance().getConnection().execSQL(sql, new String[]{
                            dnd,uid
                    }
            );
            Logger.d("db execute sql success： " + sql);
        } catch (Exception e) {
            Logger.error("db execute sql error： " + sql, e);
            return false;
        }
        return true;
    }
}
