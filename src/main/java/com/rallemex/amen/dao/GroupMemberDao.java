/*
 * Keeps group membership as (groupId, uid) rows in the groupmember table, with uids stored as
 * text. Members are added in bulk inside one transaction, listed as distinct uids, and removed one
 * at a time or for a whole group. Both delete methods print failures instead of throwing.
 */
package com.rallemex.amen.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.rallemex.amen.appmanager.DbConnectionManager;
import com.rallemex.amen.store.IdListDao;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberDao implements IdListDao {

	/**
	 * distinct collapses repeated (groupId, uid) rows, so each uid appears once in the result.
	 */
	private final String listQuery = "select distinct uid from groupmember where groupId=?";

	@Override
	public List<String> listMemberIds(String groupId) {
		List<String> list = new ArrayList<String>();
		String[] selectionArgs = new String[] { groupId };
		// No exception handling here; query errors reach the caller.
		Cursor cursor = DbConnectionManager.getInstance().getConnection().rawQuery(listQuery, selectionArgs);
		while (cursor.moveToNext()) {
			String usr = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
			list.add(usr);
		}
		cursor.close();
		return list;
	}

	@Override
	public void deleteMember(String groupId, String uid) {
		try {
			DbConnectionManager.getInstance().getConnection()
					.execSQL("delete from groupmember where groupId=? and uid =?", new String[] { groupId, uid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean saveMembers(int[] ids, String groupId) {
		int insertNum = 0;
		boolean flag = false;
		ContentValues[] cvs = new ContentValues[ids.length];
		for (int i = 0; i < cvs.length; i++) {
			ContentValues cv = new ContentValues();
			cv.put("groupId", groupId);
			// Each int id becomes its decimal text, so 42 becomes "42", which is the string form
			// listMemberIds returns.
			cv.put("uid", ids[i] + "");
			cvs[i] = cv;
		}
		DbConnectionManager.getInstance().getConnection().beginTransaction();
		try {
			for (ContentValues contentValues : cvs) {
				DbConnectionManager.getInstance().getConnection().replace("groupmember", null, contentValues);
				insertNum++;
			}
			DbConnectionManager.getInstance().getConnection().setTransactionSuccessful();
		} finally {
			DbConnectionManager.getInstance().getConnection().endTransaction();
		}
		// insertNum counts the replace calls made, so the result is false only for an empty ids
		// array; ids must not be null.
		if (insertNum > 0) {
			flag = true;
		}
		return flag;
	}

	@Override
	public void deleteMembers(String groupId) {
		try {
			DbConnectionManager.getInstance().getConnection().execSQL("delete from groupmember where groupId=?", new String[] { groupId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
