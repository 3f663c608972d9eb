/*
 * Sends each path in ImageGridAdapter's shared selection as an image message to the activity's
 * target user or group. For each image it tries to save a downscaled copy, stores the message
 * through SaveMessageTask with a MessageSendCallback, saves a session row and sends an ordered
 * session broadcast. The activity finishes afterwards, whether or not anything was sent.
 */
package com.rallemex.amen.activity.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.rallemex.amen.adapter.ImageGridAdapter;
import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.dao.SessionDao;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.entity.enums.SessionType;
import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.entity.message.AMImageMessage;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.task.SaveMessageTask;
import com.rallemex.amen.util.BitmapUtils;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.UserSession;

import java.util.Date;

class AlbumSendClickListener implements View.OnClickListener {

	final AlbumImageActivity albumImageActivity;

	AlbumSendClickListener(final AlbumImageActivity albumimageactivity) {
		super();
		albumImageActivity = albumimageactivity;
	}

	@Override
	public void onClick(final View view) {
		if (ImageGridAdapter.selectedPaths.size() > 0) {
			// Disabled before the loop; the activity finishes afterwards, so this code never
			// enables it again.
			albumImageActivity.sendText.setClickable(false);
			// Looked up once before the loop; the result is used only to name one-to-one sessions.
			User user = (new UserDao()).findUser(albumImageActivity.targetUser);
			for (String path : ImageGridAdapter.selectedPaths) {
				// The first empty path ends the whole loop, so any paths after it are not sent.
				if (!StringHelper.isNotEmpty(path)) {
					break;
				}
				try {
					// Decoding is bounded to 800 by 800, with a retry at 400 by 400 on
					// OutOfMemoryError. If both fail, or the copy can't be saved, path keeps the
					// original file.
					Bitmap bitmap = BitmapUtils.decodeFileRotated(path, 800F, 800F);
					String saved = BitmapUtils.saveToCache(bitmap);
					if (saved != null) path = saved;
				} catch (OutOfMemoryError outofmemoryerror) {
					try {
						Bitmap bitmap1 = BitmapUtils.decodeFileRotated(path,
								400F, 400F);
						String saved = BitmapUtils.saveToCache(bitmap1);
						if (saved != null) path = saved;
					} catch (OutOfMemoryError outofmemoryerror1) {
						outofmemoryerror.printStackTrace();
					}
				}
				// This one nanoTime value is the message id, the session's last-message id and the
				// callback key, so all three refer to the same message.
				long nanoTime = System.nanoTime();
				AMImageMessage amimagemessage = new AMImageMessage();
				amimagemessage.setMessageId(String.valueOf(nanoTime));
				amimagemessage.setContent(path);
				amimagemessage.setUserFrom(UserSession.getInstance()
						.getUserId());
				amimagemessage.setUserTo(albumImageActivity.targetUser);
				amimagemessage.setGroupId(albumImageActivity.targetGroup);
				// Outgoing messages are stored as already read, with state 0.
				amimagemessage.setIsRead(1);
				amimagemessage.setTimestamp((new Date()).getTime());
				amimagemessage.setState(0);
				SaveMessageTask saveTask = new SaveMessageTask();
				saveTask.setResultCallback(new MessageSendCallback(this,
						nanoTime));
				saveTask.execute(new AMMessage[] { amimagemessage });
				// A new Session is built and saved for every image. Each time, this message
				// becomes the last message and its timestamp the priority, so the last image sent
				// decides what the session shows.
				Session session = new Session();
				session.setLastMessageId(String.valueOf(nanoTime));
				session.setPriority(amimagemessage.getTimestamp());
				session.setTargetId(albumImageActivity.targetUser);
				session.setSessionContent(amimagemessage.getContent());
				session.setMessageType(amimagemessage.getMessageType());
				// A non-null targetGroup makes a group session named after the group, or after the
				// group id when the name is empty or the lookup fails.
				if (albumImageActivity.targetGroup != null) {
					session.setSessionType(SessionType.GROUP_CHAT);
					try {
						Group group = (new GroupDao())
								.findGroup(amimagemessage.getGroupId());
						session.setSessionName(group.getGroupName());
						if (StringHelper.isEmpty(session.getSessionName())) {
							session.setSessionName(amimagemessage.getGroupId());
						}
					} catch (Exception exception) {
						exception.printStackTrace();
						session.setSessionName(amimagemessage.getGroupId());
					}
				} else {
					session.setSessionType(SessionType.CHAT);
					// For one-to-one chats the session is named after the user's note name; user
					// was looked up from targetUser before the loop.
					session.setSessionName(user.getNoteName());
				}
				(new SessionDao()).saveSession(session);
				// The broadcast carries the session's target id, which is targetUser even when the
				// send goes to a group.
				Intent intent = new Intent("wmgj.amen.session");
				Bundle bundle = new Bundle();
				bundle.putString("targetId", session.getTargetId());
				intent.putExtras(bundle);
				albumImageActivity.sendOrderedBroadcast(intent, null);
			}

		}
		// Reached both after the loop and when nothing was selected, so the screen closes in every
		// case.
		albumImageActivity.finish();
	}
}
