/*
 * Turns a Baidu map snapshot into a location message. The snapshot is cropped around the visible
 * map's center and written as a file in the image directory. That file path becomes the content of
 * a location message that also carries the current latitude, longitude and address;
 * SaveMessageTask saves it and a LocationMessageSentCallback broadcasts it. A session row is then
 * saved, a session broadcast is sent and the map screen closes. File errors are printed and end
 * the flow before any message is built.
 */
package com.rallemex.amen.activity.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.rallemex.amen.appmanager.DirectoryManager;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.dao.SessionDao;
import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.entity.enums.SessionType;
import com.rallemex.amen.entity.message.AMLocationMessage;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.task.SaveMessageTask;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.UserSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

class MapSnapshotCallback implements BaiduMap.SnapshotReadyCallback
{
	
	final MapActivity activity;
	
	MapSnapshotCallback(final MapActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSnapshotReady(Bitmap snapshot)
	{
		String filePath = DirectoryManager.getDirectory(DirectoryManager.DIR.IMAGE) + StringHelper.createRandomId() + ".jpg";
		File file = new File(filePath);
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			Rect rect = new Rect();
			activity.getWindow()
					.getDecorView()
					.getWindowVisibleDisplayFrame(rect);
			// The top of the visible display frame gives the status bar height; it and the top
			// layout's height are subtracted from the screen height to find the map area's
			// vertical extent.
			int statusBarHeight = rect.top;
			// crop a 609x405 area around the center of the visible map
			snapshot = Bitmap.createBitmap(snapshot, AppState.screenSize[0] / 2 - 304, (AppState.screenSize[1] - statusBarHeight - activity.topLayout.getHeight()) / 2 - 202, 609, 405);
			// The snapshot is written as PNG at quality 100. If compression fails, the method
			// returns before any message or session is created, and the map screen stays open.
			if(snapshot.compress(Bitmap.CompressFormat.PNG, 100, out))
			{
				out.flush();
				out.close();
			}
			else
			{
				return;
			}
			// The millisecond timestamp doubles as the message id and is passed to the sent
			// callback so its broadcasts refer to this message.
			long messageId = System.currentTimeMillis();
			AMLocationMessage locationMessage = new AMLocationMessage();
			locationMessage.setMessageId(String.valueOf(messageId));
			locationMessage.setContent(filePath);
			locationMessage.setUserFrom(UserSession.getInstance().getUserId());
			locationMessage.setUserTo(activity.targetId);
			locationMessage.setGroupId(activity.targetGroup);
			locationMessage.setIsRead(1);
			locationMessage.setTimestamp(new Date().getTime());
			// The coordinates come from static fields on MapActivity, not from this activity
			// instance.
			locationMessage.setLat(MapActivity.currentLatitude);
			locationMessage.setLng(MapActivity.currentLongitude);
			locationMessage.setAddress(activity.address);
			locationMessage.setState(0);
			SaveMessageTask task = new SaveMessageTask();
			task.setResultCallback(new LocationMessageSentCallback(this, messageId));
			task.execute(new AMMessage[]{locationMessage});
			Session session = new Session();
			session.setLastMessageId(String.valueOf(messageId));
			session.setPriority(locationMessage.getTimestamp());
			session.setTargetId(activity.targetId);
			session.setSessionContent(locationMessage.getContent());
			session.setMessageType(locationMessage.getMessageType());
			if(activity.targetGroup != null)
			{
				session.setSessionType(SessionType.GROUP_CHAT);
				// For groups the name falls back to the group id when it is empty or the lookup
				// fails. Private chats use the user's note name.
				try
				{
					session.setSessionName(new GroupDao().findGroup(locationMessage.getGroupId())
							.getGroupName());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				if(StringHelper.isEmpty(session.getSessionName()))
				{
					session.setSessionName(locationMessage.getGroupId());
				}
			}
			else
			{
				session.setSessionType(SessionType.CHAT);
				session.setSessionName(activity.userService.findUser(activity.targetId)
						.getNoteName());
			}
			new SessionDao().saveSession(session);
			Intent intent = new Intent("wmgj.amen.session");
			Bundle bundle = new Bundle();
			bundle.putString("targetId", session.getTargetId());
			intent.putExtras(bundle);
			activity.sendOrderedBroadcast(intent, null);
			activity.finish();
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// This closes the stream on every path out of the try, including the early return and
			// the caught errors; a failed close is only printed.
			if(out != null)
			{
				try
				{
					out.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
