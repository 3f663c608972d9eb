/*
 * Stores and reads Task rows in the taskinfo table through the shared connection from
 * DbConnectionManager, and turns each cursor row back into a Task with toTask. Numeric fields are
 * written as strings and parsed on read, so writers and toTask must agree on column names and on
 * values that parse as numbers. saveTask keeps at most one row per sender by deleting older rows
 * before it inserts. The list and count queries filter rows by status, applySta and isRead codes.
 * Each method catches and logs its own exceptions instead of throwing them.
 */
package com.rallemex.amen.store.dao;

import android.database.Cursor;

import com.rallemex.amen.appmanager.DbConnectionManager;
import com.rallemex.amen.entity.Task;
import com.rallemex.amen.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class TaskDao implements com.rallemex.amen.store.TaskDao {

    /**
     * Reads the current row by column name. The numeric columns are fetched as strings and parsed,
     * so a null or non-numeric value throws NumberFormatException, which each caller catches; for
     * example a stored taskId of "42" becomes 42L. The message, time and isRead columns are copied
     * as strings.
     */
    private Task toTask(Cursor cursor) {
        Task task = new Task();
        task.setTaskId(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("taskId"))));
        task.setUserFrom(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("userFrom"))));
        task.setUserTo(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("userTo"))));
        task.setStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("status"))));
        task.setApplySta(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("applySta"))));
        task.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
        task.setTime(cursor.getString(cursor.getColumnIndexOrThrow("time")));
        task.setIsRead(cursor.getString(cursor.getColumnIndexOrThrow("isRead")));
        return task;
    }

    @Override
    public Task findTask(String taskId) {
        Task task = null;
        Cursor cursor = null;
        String sql = "select * from taskinfo where taskId=?";
        try {
            cursor = DbConnectionManager.getInstance().getConnection()
                    .rawQuery(sql, new String[]{taskId});
            // With zero rows the task stays null, and it is also null if the query or parsing
            // throws.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                Logger.d("db execute sql success： " + sql + ", taskId: " + taskId);
                task = toTask(cursor);
            }
        } catch (Exception e) {
            Logger.error("db execute sql error： " + sql, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return task;
    }

    @Override
    public List<Task> listTasks() {
        Cursor cursor = null;
        List<Task> tasks = new ArrayList<Task>();
        // Binds -1 to status and 1, 3 and 4 to applySta, and returns the newest rows first by _id.
        String sql = "select * from taskinfo where status=? and applySta in (?,?,?) order by _id desc";
        try {
            cursor = DbConnectionManager.getInstance().getConnection()
                    .rawQuery(sql,
                            new String[]{"-1","1","3","4"});
            cursor.moveToFirst();
            // If toTask throws partway, the rows added so far stay in the list, and that partial
            // list is returned.
            while (!cursor.isAfterLast()) {
                tasks.add(toTask(cursor));
                cursor.moveToNext();
            }
            Logger.d("db execute sql success： " + sql + ", count: " + tasks.size());
        } catch (Exception e) {
            Logger.error("db execute sql error： " + sql, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tasks;
    }

    @Override
    public boolean updateTaskStatus(long userFrom, int applySta) {
        boolean save = true;
        // Changes every row sent by userFrom, not a single task. execSQL reports no row count, so
        // true is returned even when no row matched.
        String sql = "update taskinfo set applySta=? where userFrom=?";
        try {
            DbConnectionManager.getInstance()
                    .getConnection()
                    .execSQL(sql,
                            new Object[]{
                                    String.valueOf(applySta),
                                    String.valueOf(userFrom)});
            Logger.d("db execute sql success： " + sql);
        } catch (Exception e) {
            save = false;
            Logger.error("db execute sql error： " + sql, e);
        }
        return save;
    }

    @Override
    public boolean saveTask(Task task) {
        boolean save = false;
        if (task != null) {
            // A saved task always starts unread, whatever isRead it carried.
            task.setIsRead("0");
            // Deleting the same taskId first makes the insert act as a replace. Deleting by
            // userFrom then drops any earlier request from the same sender. The insert runs
            // whatever these deletes return.
            deleteByTaskId(String.valueOf(task.getTaskId()));
            //同一个人未处理的请求显示最后的一条消息
            deleteByUserFrom(String.valueOf(task.getUserFrom()));
            String sql = "insert into taskinfo(taskId,userFrom,userTo,status,applySta,message,time,isRead)values(?,?,?,?,?,?,?,?)";
            try {
                DbConnectionManager.getInstance()
                        .getConnection()
                        .execSQL(sql,
                                new Object[]{
                                        String.valueOf(task.getTaskId()),
                                        String.valueOf(task.getUserFrom()),
                                        String.valueOf(task.getUserTo()),
                                        String.valueOf(task.getStatus()),
                                        String.valueOf(task.getApplySta()),
                                        task.getMessage(),
                                        task.getTime(),
                                        task.getIsRead()});
                // save becomes true only after execSQL returns without throwing. A null task
                // returns false without touching the table.
                save = true;
                Logger.d("db execute sql success： " + sql + ", taskId: " + task.getTaskId());
            } catch (Exception e) {
                Logger.error("db execute sql error： " + sql, e);
            }
        }
        return save;
    }

    /**
     * 统计未读消息数目
     */
    @Override
    public int countUnread() {
        Cursor cursor = null;
        List<Task> tasks = new ArrayList<Task>();
        // Counts rows with isRead 0 and applySta 1 or 3, so rows with applySta 4 appear in
        // listTasks but are not counted here.
        String sql = "select * from taskinfo where isRead=? and applySta in (?,?) ";
        try {
            cursor = DbConnectionManager.getInstance().getConnection()
                    .rawQuery(sql,
                            new String[]{"0", "1", "3"});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tasks.add(toTask(cursor));
                cursor.moveToNext();
            }
            Logger.d("db execute sql success： " + sql + ", count: " + tasks.size());
            // The count is the size of the parsed list, so one row that fails in toTask makes the
            // whole call fall through to 0.
            return tasks.size();
        } catch (Exception e) {
            Logger.error("db execute sql error： " + sql, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception, so an error and an empty result both yield 0.
        return 0;
    }

    /**
     * 根据消息Id 删除消息
     */
    public boolean deleteByTaskId(String taskId) {
        boolean delete = true;
        String sql = "delete from taskinfo where taskId=?";
        try {
            DbConnectionManager.getInstance()
                    .getConnection()
                    .execSQL(sql,
                            new Object[]{
                                    taskId});
            Logger.d("db execute sql success： " + sql);
        } catch (Exception e) {
            delete = false;
            Logger.error("db execute sql error： " + sql, e);
        }
        return delete;
    }

    /**
     * 将所有消息设置成已读
     */
    @Override
    public void markAllRead() {
        // With no where clause, every row in taskinfo is marked read, whatever its applySta.
        String sql = "update taskinfo set isRead=?";
        try {
            DbConnectionManager.getInstance()
                    .getConnection()
                    .execSQL(sql,
                            new Object[]{
                                    "1"});
            Logger.d("db execute sql success： " + sql);
        } catch (Exception e) {
            Logger.error("db execute sql error： " + sql, e);
        }
    }

    /**
     * 根据userFrom 删除消息
     */
    public boolean deleteByUserFrom(String userFrom) {
        boolean delete = true;
        // saveTask calls this so that only the newest row per sender remains. userFrom is matched
        // as the decimal string of the id.
        String sql = "delete from taskinfo where userFrom=?";
        try {
            DbConnectionManager.getInstance()
                    .getConnection()
                    .execSQL(sql,
                            new Object[]{
                                    userFrom});
            Logger.d("db execute sql success： " + sql);
        } catch (Exception e) {
            delete = false;
            Logger.error("db execute sql error： " + sql, e);
        }
        return delete;
    }
}
