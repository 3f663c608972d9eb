/*
 * Extends MessageDao for Bible-verse rows. parseMessage reads the shared columns through
 * readMessage and then the volume, chapter and section ids. saveMessage adds those three ids to
 * the shared values from toContentValues before insertMessage writes the row.
 */
package com.rallemex.amen.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.rallemex.amen.entity.message.AMBibleMessage;
import com.rallemex.amen.entity.message.AMMessage;

/**
 * Reads and writes BIBLE rows of messageinfo, with the volume, chapter and section ids.
 */
public class BibleMessageDao extends MessageDao {

	@Override
	protected AMMessage parseMessage(Cursor cursor) {
		AMBibleMessage msg = new AMBibleMessage();
		readMessage(msg, cursor);
		// The ids are read as strings, matching how AMBibleMessage holds them. A query without
		// these columns makes getColumnIndexOrThrow throw IllegalArgumentException.
		msg.setVolumeId(cursor.getString(cursor.getColumnIndexOrThrow("volumeId")));
		msg.setChapterId(cursor.getString(cursor.getColumnIndexOrThrow("chapterId")));
		msg.setSectionId(cursor.getString(cursor.getColumnIndexOrThrow("sectionId")));
		return msg;
	}

	@Override
	public void saveMessage(AMMessage msg) {
		// The cast comes first, so a message of another type throws ClassCastException before
		// anything is inserted.
		AMBibleMessage bible = (AMBibleMessage) msg;
		ContentValues cv = toContentValues(msg);
		cv.put("volumeId", bible.getVolumeId());
		cv.put("chapterId", bible.getChapterId());
		cv.put("sectionId", bible.getSectionId());
		insertMessage(cv);
	}
}
