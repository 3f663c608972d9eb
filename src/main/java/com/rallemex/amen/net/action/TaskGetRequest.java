/*
 * Fetches pending tasks as action 10 for one cause type and applies the reply locally. On code 1,
 * handleResponse runs three steps in order. First, handleLoginTask may start a token login. Next,
 * syncTaskList writes tasks and friend states through TaskDao and UserDao, broadcasts the changes
 * and passes the task list to TaskRequests.informTasks. Last, saveNews stores a system-message
 * session and the new news version. Code 300 shows the server message and exits the app, and any
 * other code is only logged. The Context and the cause type are shared by every step, and the
 * cause type is sent again in the inform call.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.rallemex.amen.R;
import com.rallemex.amen.appmanager.AppData;
import com.rallemex.amen.appmanager.AppManager;
import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.Task;
import com.rallemex.amen.entity.enums.MessageType;
import com.rallemex.amen.entity.enums.SessionType;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.message.AMTextMessage;
import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.entity.net.request.TaskGetInformActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.TaskGetInfo;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.request.ItemRequests;
import com.rallemex.amen.request.TaskRequests;
import com.rallemex.amen.store.TaskDao;
import com.rallemex.amen.store.UserDao;
import com.rallemex.amen.dao.SessionDao;
import com.rallemex.amen.task.SaveMessageTask;
import com.rallemex.amen.util.AsyncTaskExecutor;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.UserSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TaskGetRequest extends ActionRequest {

	// //////////////////////////////////////////////////////////////////
	// filed and properties
	// //////////////////////////////////////////////////////////////////

	private int causeType;

	// //////////////////////////////////////////////////////////////////
	// constructor
	// //////////////////////////////////////////////////////////////////

	public TaskGetRequest(Context context, int causeType) {
		// context is inherited from ActionRequest and is used for the toast, string resources and
		// every broadcast below.
		this.context = context;
		this.causeType = causeType;
	}

	// //////////////////////////////////////////////////////////////////
	// implemented methods
	// //////////////////////////////////////////////////////////////////

	@Override
	protected String buildRequest() {
		// 添加请求参数
		TaskGetInformActionInfo info = new TaskGetInformActionInfo(10, causeType,
				UserSession.getInstance().getNewsVersion());

		// The news version is read from UserSession when the request is built, not when the
		// response arrives.
		RequestInfo request = new RequestInfo(context, info);
		// The RequestInfo wrapper, serialized by JsonUtil, is the body handed back to
		// ActionRequest.
		String json = JsonUtil.toJson(request);

		return json;
	}

	@Override
	protected void handleResponse(JSONObject response) {

		try {

			Logger.info("response success json: [" + getApiName() + "]: "
					+ response.toString());

			// The JSONObject is turned back into a string and parsed into TaskGetInfo. A parse
			// failure lands in the catch below, so none of the local updates run.
			TaskGetInfo info = JsonUtil.fromJson(response.toString(),
					TaskGetInfo.class);

			// The three steps share one try block, so an exception in handleLoginTask also skips
			// both later steps.
			if (1 == info.getCode()) {

				handleLoginTask(info);

				// 同步任务列表
				syncTaskList(info);

				saveNews(info);

				Logger.info("task get success");

			} else if (300 == info.getCode()) {

				// The server's own message is shown as a long toast before appExitAndCleanup is
				// called with true. The error is logged only after that call returns.
				Toast.makeText(context, info.getMessage(), Toast.LENGTH_LONG)
						.show();

				// 推出程序
				AppManager.getAppManager().appExitAndCleanup(context, true);

				Logger.error("task get failure: code: " + info.getCode() + "," + "message: " + info.getMessage(), null);

			} else {
				Logger.error("task get failure: code: " + info.getCode() + ","
						+ "message: " + info.getMessage(), null);
			}

		} catch (Throwable e) {
			// Catching Throwable keeps parse errors and runtime exceptions from the DAOs or
			// broadcasts from propagating out of handleResponse. They are only logged.
			Logger.error("task get error", e);
		}
	}

	@Override
	protected String getServerUrl() {
		return ApiUrls.serverUrl;
	}

	@Override
	protected String getApiName() {
		return "taskGet";
	}

	// //////////////////////////////////////////////////////////////////
	// private methods
	// //////////////////////////////////////////////////////////////////

	private void handleLoginTask(TaskGetInfo info) {

		// All three conditions must hold: a login-task entry is present, its status is 1, and the
		// stored token is non-empty. Otherwise no login call is made.
		if (null != info.getLoginTaskInfo() && 1 == info.getLoginTaskInfo().getStatus() && StringHelper.isNotEmpty(UserSession
				.getInstance().getToken())) {

			Logger.info("task login auto get success");

			// ItemRequests gets the shared AppData.loginHandler, so the login result goes to that
			// handler rather than to anything in this request.
			ItemRequests itemRequest = new ItemRequests(context,
					AppData.loginHandler);

			itemRequest.loginByToken();
		}
	}

	private void syncTaskList(TaskGetInfo info) {

		// The declared types come from the store package, while the objects are the store.dao
		// classes of the same name, created by their full names.
		TaskDao taskDao = new com.rallemex.amen.store.dao.TaskDao();
		UserDao userDao = new com.rallemex.amen.store.dao.UserDao();

		List<Task> taskList = info.getTaskList();

		int taskStatus;
		int applyStatus;

		// An empty list sends no broadcasts and skips informTasks. A null list throws, and the
		// catch in handleResponse logs it, which also skips saveNews.
		if (taskList.size() != 0) {

			ArrayList<String> taskIdList = new ArrayList<String>();
			ArrayList<String> friendIdList = new ArrayList<String>();

			// Task status decides the update. Status -1 saves the task and then applies the apply
			// status. Status 1 sets the sender's user status to "1" and lists both the task and
			// the sender. Statuses 2 and 3 set that status string. Any other status is skipped.
			// Only -1 and 1 add to taskIdList.
			for (Task task : taskList) {

				taskStatus = task.getStatus();
				applyStatus = task.getApplySta();
				// Under status -1, apply status 2 stores the user with "1", lists the sender as a
				// friend and creates a default chat message. Apply statuses 3 and 1 store the user
				// with "0". Any other apply status only saves the task.
				if (-1 == taskStatus) {

					taskDao.saveTask(task);
					taskIdList.add(String.valueOf(task.getTaskId()));

					// 设置好友状态
					if (2 == applyStatus) {

						userDao.replaceUser(task.getUserInfo(), "1");

						friendIdList.add(String.valueOf(task.getUserFrom()));

						// 生成一条好友默认消息
						sendFriendMessage(task.getUserInfo());

					} else if (3 == applyStatus) {

						userDao.replaceUser(task.getUserInfo(), "0");

					} else if (1 == applyStatus) {

						userDao.replaceUser(task.getUserInfo(), "0");
					}

				} else if (1 == taskStatus) {

					userDao.updateUserStatus(String.valueOf(task.getUserFrom()), "1");

					taskIdList.add(String.valueOf(task.getTaskId()));

					friendIdList.add(String.valueOf(task.getUserFrom()));

				} else if (2 == taskStatus) {
					userDao.updateUserStatus(String.valueOf(task.getUserFrom()), "2");
				} else if (3 == taskStatus) {

					userDao.updateUserStatus(String.valueOf(task.getUserFrom()), "3");

				}

			}

			// 发广播，通知好友请求列表
			Intent intent = new Intent();
			// The three broadcasts go out once per response, after the loop, even when taskIdList
			// or friendIdList stayed empty, for example when every task had status 2.
			intent.setAction("wmgj.amen.action.friend_be_request");
			intent.putStringArrayListExtra("taskIdList", taskIdList);
			context.sendBroadcast(intent);

			Intent isFriend = new Intent();
			isFriend.setAction("wmgj.amen.action.friend_is_friend");
			// An ArrayList here resolves to the putExtra(String, Serializable) overload, unlike
			// the putStringArrayListExtra call above, so receivers read the two lists differently.
			isFriend.putExtra("friendIdList", friendIdList);
			context.sendBroadcast(isFriend);

			// 发广播，通知任务已读状态改变
			context.sendBroadcast(new Intent("wmgj.amen.action.task_read_change"));

			TaskRequests taskRequest = new TaskRequests(context);

			// The whole task list is passed, including tasks whose status the loop skipped.
			taskRequest.informTasks(causeType, taskList);
		}

	}

	private void sendFriendMessage(User user) {

		// Builds a local incoming text from the new friend, hands it to SaveMessageTask, then
		// writes the chat session and broadcasts. The message ID is the current time in
		// milliseconds, and the same string becomes the broadcast's messageID and the session's
		// last message ID.
		String msgContent = context
				.getString(R.string.friend_default_message);
		long messageId = System.currentTimeMillis();

		AMTextMessage textMessage = new AMTextMessage();

		textMessage.setMessageId(String.valueOf(messageId));

		// 发来的时候，对方id是发送者，自己id是接受者

		textMessage.setUserFrom(String.valueOf(user.getUid()));

		textMessage.setUserTo(UserSession.getInstance().getUserId());

		textMessage.setContent(msgContent);

		// The timestamp is read separately from messageId, so the two can differ. The session
		// priority uses this timestamp.
		textMessage.setTimestamp(new Date().getTime());

		// 设置消息状态为未读

		textMessage.setIsRead(0);

		textMessage.setState(0);

		// 保存消息

		AsyncTaskExecutor.executeTask(new SaveMessageTask(),
				new AMMessage[] { textMessage });

		// 向前端发消息，通知消息接收
		Intent intent = new Intent("wmgj.amen.receiver_single_message");

		Bundle b = new Bundle();
		b.putString("messageID", String.valueOf(messageId));
		b.putInt("messageCount", 0);

		intent.putExtras(b);
		// The ordered broadcast carries only the message ID and a messageCount of 0.
		context.sendOrderedBroadcast(intent, null);

		// 设置session

		Session session = new Session();

		// 获得消息ID
		session.setLastMessageId(String.valueOf(messageId));

		// 获得消息时间作为消息优先级
		session.setPriority(textMessage.getTimestamp());

		session.setTargetId(String.valueOf(user.getUid()));

		session.setMessageType(textMessage.getMessageType());

		session.setSessionContent(textMessage.getContent());

		session.setSessionType(SessionType.CHAT);

		session.setSessionName(user.getNoteName());

		// The session's target is the friend's uid, and the "wmgj.amen.session" broadcast below
		// sends that same target ID.
		new SessionDao().saveSession(session);

		// 发广播，通知会话更新

		intent = new Intent("wmgj.amen.session");

		b = new Bundle();

		b.putString("targetId", session.getTargetId());

		intent.putExtras(b);
		context.sendOrderedBroadcast(intent, null);

		// 向前端发消息，通知消息已读改变
		intent = new Intent("wmgj.amen.action.meesage_read_change");
		context.sendBroadcast(intent);
	}

	private void saveNews(TaskGetInfo info) {

		// Runs only when the reply has a news block. The version is written to UserSession first,
		// so the next buildRequest sends it.
		TaskGetInfo.News newsInfo = info.getNews();
		if (null != newsInfo) {

			UserSession.getInstance().setNewsVersion(newsInfo.getNewsVer());
			// 设置session

			Session session = new Session();

			// 获得消息ID
			session.setLastMessageId("");

			// 获得消息时间作为消息优先级
			session.setPriority(new Date().getTime());

			// Every news update uses this fixed target ID, with an empty last message ID and the
			// read flag "0".
			session.setTargetId("SystemMessage");

			session.setMessageType(MessageType.SYSTEMMESSAGE);

			session.setSessionContent(newsInfo.getSummary());

			session.setSessionIcon(newsInfo.getImgUrl());

			session.setSessionType(SessionType.SYSTEMMESSAGE);

			session.setSessionName(newsInfo.getTitle());

			session.setSessionIsRead("0");

			new SessionDao().saveSession(session);

			// 发广播，通知会话更新

			Intent intent = new Intent("wmgj.amen.session");

			Bundle b = new Bundle();

			b.putString("targetId", session.getTargetId());

			intent.putExtras(b);
			context.sendOrderedBroadcast(intent, null);
		}
	}

}
