/*
 * Extends MessageDao for audio rows. parseMessage fills the shared columns through readMessage and
 * adds audioLength, and saveMessage adds audioLength to the shared values before insertMessage.
 */
package com.rallemex.amen.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.rallemex.amen.entity.message.AMAudioMessage;
import com.rallemex.amen.entity.message.AMMessage;

/**
 * Reads and writes AUDIO rows of messageinfo, with the recording length.
 */
public class AudioMessageDao extends MessageDao {

	@Override
	protected AMMessage parseMessage(Cursor cursor) {
		AMAudioMessage msg = new AMAudioMessage();
		readMessage(msg, cursor);
		// getColumnIndexOrThrow throws IllegalArgumentException if the query did not select
		// audioLength.
		msg.setAudioLength(cursor.getInt(cursor.getColumnIndexOrThrow("audioLength")));
		return msg;
	}

	@Override
	public void saveMessage(AMMessage msg) {
		ContentValues cv = toContentValues(msg);
		// The cast throws ClassCastException for any message that is not an AMAudioMessage.
		cv.put("audioLength", ((AMAudioMessage) msg).getAudioLength());
		insertMessage(cv);
	}
}
