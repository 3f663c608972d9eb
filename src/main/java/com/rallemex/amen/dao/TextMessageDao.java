package com.rallemex.amen.dao;

import android.database.Cursor;

import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.message.AMTextMessage;

/**
 * Reads and writes TEXT rows of messageinfo.
 */
public class TextMessageDao extends MessageDao {

	@Override
	protected AMMessage parseMessage(Cursor cursor) {
		return readMessage(new AMTextMessage(), cursor);
	}

	@Override
	public void saveMessage(AMMessage msg) {
		insertMessage(toContentValues(msg));
	}
}
