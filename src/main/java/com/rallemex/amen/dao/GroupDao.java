/*
 * Stores group records in the groupinfo table through the shared connection from
 * DbConnectionManager, mapping each row to a Group with every column read as a string. Reads go
 * through cursorToGroup. Writes either replace a whole row (saveGroup, which calls deleteGroup
 * first) or update a single column by groupId. Most methods catch and print exceptions instead of
 * throwing, so on failure callers get null, an empty list, false or no change.
 */
package com.rallemex.amen.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.rallemex.amen.appmanager.DbConnectionManager;
import com.rallemex.amen.entity.group.Group;

import java.util.ArrayList;
import java.util.List;

public class GroupDao implements com.rallemex.amen.store.GroupDao {
	/**
	 * Expects the cursor to sit on a row. getColumnIndexOrThrow raises IllegalArgumentException if
	 * any of the nine columns is missing from the result, so every query feeding this must select
	 * all of them, as select * does.
	 */
	public Group cursorToGroup(Cursor cursor) {
		Group group=new Group();
		group.setGroupId(cursor.getString(cursor.getColumnIndexOrThrow("groupId")));
		group.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow("groupName")));
		group.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
		group.setMaxList(cursor.getString(cursor.getColumnIndexOrThrow("maxList")));
		group.setCount(cursor.getString(cursor.getColumnIndexOrThrow("count")));
		group.setIcon(cursor.getString(cursor.getColumnIndexOrThrow("icon")));
		group.setAddList(cursor.getString(cursor.getColumnIndexOrThrow("addList")));
		group.setDnd(cursor.getString(cursor.getColumnIndexOrThrow("dnd")));
		group.setShowName(cursor.getString(cursor.getColumnIndexOrThrow("showName")));
		return group;
	} 
	@Override
	public Group findGroup(String groupId) {
		String sql="select * from groupinfo where groupId=?";
		Group group=null;
		Cursor cursor=null;
		try {
			// String.valueOf on a null groupId gives the text "null", which is bound and matched
			// literally. Only the first matching row is read and any further rows are ignored.
			cursor=DbConnectionManager.getInstance().getConnection().rawQuery(sql, new String[]{String.valueOf(groupId)});
			if(cursor.moveToNext()){
				group=cursorToGroup(cursor);
			}		
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor!=null)
				cursor.close();
		}
		// Null when no row matches or the query threw.
		return group;
	}

	@Override
	public List<Group> listGroups() {
		Cursor cursor = null;
		List<Group> groups = new ArrayList<Group>();
		try {
			// Returns only groups whose addList column equals the text '1', in whatever order the
			// database gives; an error leaves the rows read so far.
			cursor = DbConnectionManager.getInstance().getConnection().rawQuery("select * from groupinfo where addList = '1'", null);
			while (cursor.moveToNext()) {
				groups.add(cursorToGroup(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor!=null)
				cursor.close();
		}
		return groups;
	}

	@Override
	public synchronized void saveGroup(Group group) {
		if (group != null) {
			// Deleting the old row first keeps one row per groupId. This delete runs outside the
			// transaction below, and a failure in it is only printed.
			deleteGroup(group.getGroupId());
			ContentValues cv = new ContentValues();
			cv.put("groupId", group.getGroupId());
			cv.put("groupName", group.getGroupName());
			cv.put("uid", group.getUid());
			cv.put("maxList", group.getMaxList());
			cv.put("count", group.getCount());
			cv.put("icon", group.getIcon());
			cv.put("addList", group.getAddList());
			cv.put("dnd", group.getDnd());
			cv.put("showName", group.getShowName());
			DbConnectionManager.getInstance().getConnection().beginTransaction();
			try {
				// setTransactionSuccessful is reached only if replace returns normally;
				// endTransaction in finally then commits, and otherwise rolls back.
				DbConnectionManager.getInstance().getConnection().replace("groupinfo", null, cv);
				DbConnectionManager.getInstance().getConnection().setTransactionSuccessful();
			} finally {
				DbConnectionManager.getInstance().getConnection().endTransaction();
			}
		}
	}

	@Override
	public void updateGroupName(String groupId, String groupName) {
		String sql = "update groupinfo set groupName = ? where groupId=?";
		// Order follows the placeholders, new name first and then the id; an unknown groupId
		// updates no rows and raises no error.
		String[] bindArgs = { groupName, groupId };
		try {
			DbConnectionManager.getInstance().getConnection().execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateAddList(String groupId, String value) {
		String sql = "update groupinfo set addList = ? where groupId=?";
		String[] bindArgs = { value, groupId };
		try {
			DbConnectionManager.getInstance().getConnection().execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public boolean deleteGroup(String groupId) {
		String sql = "delete from groupinfo where groupId=?";
		String[] bindArgs = { groupId };
		boolean flag = false;
		try {
			DbConnectionManager.getInstance().getConnection().execSQL(sql, bindArgs);
			// True means only that execSQL did not throw, even when no row had that groupId.
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public void updateDnd(String groupId, String value) {
		String sql = "update groupinfo set dnd = ? where groupId=?";
		String[] bindArgs = { value, groupId };
		try {
			DbConnectionManager.getInstance().getConnection().execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateShowName(String groupId, String value) {
		// Writes value to showName; groupName is left unchanged.
		String sql = "update groupinfo set showName = ? where groupId=?";
		String[] bindArgs = { value, groupId };
		try {
			DbConnectionManager.getInstance().getConnection().execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
