/*
 * Send-button handler for the image send screen. With an image path set, it builds an image
 * message and hands it to SaveMessageTask, whose callback broadcasts the send. It then writes a
 * session row so the conversation list shows the image as the latest entry, broadcasts a session
 * update and closes the screen. Without a path it shows a toast saying there is no image and
 * closes.
 */
package com.rallemex.amen.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.dao.SessionDao;
import com.rallemex.amen.entity.enums.SessionType;
import com.rallemex.amen.entity.message.AMImageMessage;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.task.SaveMessageTask;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.UserSession;

import java.util.Date;

class ImageSendClickListener implements View.OnClickListener
{
	
	final ImageSendActivity activity;
	
	ImageSendClickListener(ImageSendActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		if(!TextUtils.isEmpty(activity.imagePath))
		{
			// The current time in milliseconds serves as the message id and is also given to the
			// callback, so its broadcasts name this same message.
			long messageId = System.currentTimeMillis();
			AMImageMessage imageMessage = new AMImageMessage();
			imageMessage.setMessageId(String.valueOf(messageId));
			imageMessage.setContent(activity.imagePath);
			imageMessage.setUserFrom(UserSession.getInstance().getUserId());
			imageMessage.setUserTo(activity.targetUser);
			imageMessage.setGroupId(activity.targetGroup);
			// An outgoing message is stored as already read and starts with state 0.
			imageMessage.setIsRead(1);
			imageMessage.setTimestamp(new Date().getTime());
			imageMessage.setState(0);
			SaveMessageTask task = new SaveMessageTask();
			task.setResultCallback(new ImageMessageSentCallback(this, messageId));
			task.execute(new AMMessage[]{imageMessage});
			Session session = new Session();
			session.setLastMessageId(String.valueOf(messageId));
			// Priority is the message timestamp, so a newer message gives the session a higher
			// value.
			session.setPriority(imageMessage.getTimestamp());
			session.setTargetId(activity.targetUser);
			session.setSessionContent(imageMessage.getContent());
			session.setMessageType(imageMessage.getMessageType());
			if(activity.targetGroup != null)
			{
				session.setSessionType(SessionType.GROUP_CHAT);
				try
				{
					// The name falls back to the group id when it is empty or the lookup fails.
					session.setSessionName(new GroupDao().findGroup(imageMessage.getGroupId())
							.getGroupName());
					if(StringHelper.isEmpty(session.getSessionName()))
					{
						session.setSessionName(imageMessage.getGroupId());
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					session.setSessionName(imageMessage.getGroupId());
				}
			}
			else
			{
				session.setSessionType(SessionType.CHAT);
				// Private chats are named with the caption held by the activity rather than by a
				// lookup.
				session.setSessionName(activity.caption);
			}
			new SessionDao().saveSession(session);
			Intent intent = new Intent("wmgj.amen.session");
			Bundle bundle = new Bundle();
			bundle.putString("targetId", session.getTargetId());
			intent.putExtras(bundle);
			// The session broadcast carries only the target id of the updated session.
			activity.sendOrderedBroadcast(intent, null);
			activity.finish();
		}
		else
		{
			Toast.makeText(activity, "无图片", Toast.LENGTH_LONG)
					.show();
			activity.finish();
		}
		
	}
	
}
