package com.rallemex.amen.dao;

import android.database.Cursor;

import com.rallemex.amen.entity.message.AMImageMessage;
import com.rallemex.amen.entity.message.AMMessage;

/**
 * Reads and writes IMAGE rows of messageinfo; the content holds the image path or url.
 */
public class ImageMessageDao extends MessageDao {

	@Override
	protected AMMessage parseMessage(Cursor cursor) {
		return readMessage(new AMImageMessage(), cursor);
	}

	@Override
	public void saveMessage(AMMessage msg) {
		insertMessage(toContentValues(msg));
	}
}
