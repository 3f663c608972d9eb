/*
 * Keeps a list of nearby entries, each a uid with a remark, in the nearbyinfo table. saveNearby
 * deletes any row with the same uid before inserting, so each uid is stored once, and listNearby
 * returns rows ordered by _id, highest first. Failures are logged through Logger and reported as
 * false or a partial list instead of being thrown.
 */
package com.rallemex.amen.dao;

import android.database.Cursor;

import com.rallemex.amen.appmanager.DbConnectionManager;
import com.rallemex.amen.entity.group.Nearby;
import com.rallemex.amen.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class NearbyDao implements com.rallemex.amen.store.NearbyDao {

	private Nearby parseNearby(Cursor cursor) {
		Nearby nearby = new Nearby();
		// uid is stored as text and parsed back to a long; a non-numeric value throws
		// NumberFormatException, which listNearby logs before returning the entries parsed so far.
		nearby.setUid(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("uid"))));
		nearby.setRemark(cursor.getString(cursor.getColumnIndexOrThrow("remark")));
		return nearby;
	}

	@Override
	public List<Nearby> listNearby() {
		Cursor cursor = null;
		List<Nearby> list = new ArrayList<Nearby>();
		try {
			cursor = DbConnectionManager.getInstance().getConnection().rawQuery("select * from nearbyinfo order by _id desc", null);
			// On an empty result moveToFirst leaves the cursor past the last row, so the loop body
			// never runs.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Nearby nearby = parseNearby(cursor);
				list.add(nearby);
				cursor.moveToNext();
			}
			Logger.info("db execute sql success：" + " select * from nearbyinfo order by _id desc" + ", count: " + list.size());
		} catch (Exception e) {
			Logger.error("db execute sql error： " + "select * from nearbyinfo order by _id desc", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public boolean deleteNearby(long nearbyId) {
		// Stays true when no row matched; only a thrown exception gives false.
		boolean b = true;
		String sql = "delete from nearbyinfo where uid=?";
		try {
			DbConnectionManager.getInstance().getConnection().execSQL(sql, new Object[] { String.valueOf(nearbyId) });
			Logger.info("db execute sql success： " + sql);
		} catch (Exception e) {
			Logger.error("db execute sql error： " + sql, e);
			b = false;
		}
		return b;
	}

	@Override
	public boolean saveNearby(Nearby nearby) {
		boolean b = false;
		if (nearby != null) {
			// The result of this delete is ignored, so the insert still runs after a failed
			// delete.
			deleteNearby(nearby.getUid());
			String sql = "insert into nearbyinfo(uid,remark) values(?,?)";
			try {
				DbConnectionManager.getInstance().getConnection().execSQL(sql, new Object[] { String.valueOf(String.valueOf(nearby.getUid())), nearby.getRemark() });
				Logger.info("db execute sql success： " + sql + ", nearbyId: " + nearby.getUid());
				b = true;
			} catch (Exception e) {
				Logger.error("db execute sql error： " + sql, e);
			}
		}
		return b;
	}

	@Override
	public boolean clearNearby() {
		boolean b;
		try {
			DbConnectionManager.getInstance().getConnection().delete("nearbyinfo", null, null);
			Logger.info("db execute sql success");
			b = true;
		} catch (Exception e) {
			Logger.error("db execute sql error", e);
			b = false;
		}
		return b;
	}

}
