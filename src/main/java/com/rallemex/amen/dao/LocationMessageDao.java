package com.rallemex.amen.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.rallemex.amen.entity.message.AMLocationMessage;
import com.rallemex.amen.entity.message.AMMessage;

/**
 * Reads and writes LOCATION rows of messageinfo, with latitude, longitude and address.
 */
public class LocationMessageDao extends MessageDao {

	@Override
	protected AMMessage parseMessage(Cursor cursor) {
		AMLocationMessage msg = new AMLocationMessage();
		readMessage(msg, cursor);
		msg.setLat(cursor.getDouble(cursor.getColumnIndexOrThrow("lat")));
		msg.setLng(cursor.getDouble(cursor.getColumnIndexOrThrow("lng")));
		msg.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("address")));
		return msg;
	}

	@Override
	public void saveMessage(AMMessage msg) {
		AMLocationMessage location = (AMLocationMessage) msg;
		ContentValues cv = toContentValues(msg);
		cv.put("lat", location.getLat());
		cv.put("lng", location.getLng());
		cv.put("address", location.getAddress());
		insertMessage(cv);
	}
}
