/*
 * Saves one chat message to the database in the background and reports success as a Boolean.
 */
package com.rallemex.amen.task;

import com.rallemex.amen.dao.MessageDao;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.task2.AsyncTaskBase;
import com.rallemex.amen.util.Logger;

public class SaveMessageTask extends AsyncTaskBase<AMMessage, Void, Boolean> {

	private MessageDao messageDao = new MessageDao();

	@Override
	protected Boolean executeInBackground(final AMMessage... params) {
		// Only params[0] is saved. Any exception, including one from an empty params array, is
		// logged and returns false.
		try {
			messageDao.saveMessage(params[0]);
			Logger.d("new message saved " + params[0]);
			return true;
		} catch (Exception e) {
			Logger.error("聊天信息保存到数据库失败");
			return false;
		}
	}

}
