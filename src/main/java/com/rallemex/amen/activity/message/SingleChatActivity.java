/*
 * Shows a one-to-one conversation with the user whose id arrives in the "user_id" extra, reading
 * it from the local message store 15 rows at a time. onCreate runs initView and then loadMessages.
 * loadMessages fills messages, builds messageEntities keyed by message id and hands that map to
 * the adapter. Settling at the top of the list later starts the paging path, which appends older
 * rows and rebuilds the map. A broadcast receiver registered in onStart keeps the list in step
 * with new, status-changed and deleted messages. initView must run first, because loadMessages
 * uses the load button and header view that it inflates.
 */
package com.rallemex.amen.activity.message;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.adapter.MessageAdapter;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.dao.MessageDao;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.dao.SessionDao;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.message.MessageEntity;
import com.rallemex.amen.entity.message.MessageEntityFactory;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.UserSession;
import com.rallemex.amen.view.MessageSender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the scroll listener so that the list coming to rest at its top can trigger paging.
 */
public class SingleChatActivity extends BaseActivity implements
		AbsListView.OnScrollListener {

	@ControlInjection(value = R.id.top_name)
	private TextView topName;

	@ControlInjection(value = R.id.top_left)
	private TextView topLeft;

	@ControlInjection(value = R.id.top_right)
	private TextView topRight;

	@ControlInjection(value = R.id.message_sender)
	MessageSender messageSender;

	@ControlInjection(value = R.id.et_sendmessage1)
	EditText messageEdit;

	@ControlInjection(value = R.id.message_listview)
	ListView messageListView;

	@ControlInjection(value = R.id.message_plugin_box)
	RelativeLayout pluginBox;

	/**
	 * Used for every page query and for the read, sent and failed marks.
	 */
	public MessageDao messageStore;
	public MessageBroadcastReceiver messageReceiver;
	/**
	 * Guards registerReceiver in onStart so that a restart after onStop does not register the same
	 * receiver twice; it is never reset, so registration happens once per instance.
	 */
	private boolean receiverRegistered;
	// 加载更多
	private View moreDataView;
	TextView loadButton;
	ProgressBar loadProgress;

	/**
	 * Raw rows behind the list: loadMessages replaces it, loadMoreMessages appends to it, and the
	 * receiver adds or removes entries.
	 */
	private List<AMMessage> messages = new ArrayList<AMMessage>();

	/**
	 * A LinkedHashMap keeps insertion order, so its entries follow the order in which the sorted
	 * messages were put.
	 */
	private Map<String, MessageEntity> messageEntities = new LinkedHashMap<String, MessageEntity>();

	private String targetUserId;
	private String currentUserId;

	private User targetUser;

	private UserDao userStore;
	/**
	 * Holds the last page fetched by loadMoreMessages.
	 */
	List<AMMessage> loadedMessages = new ArrayList<AMMessage>();

	/**
	 * Pages backwards from the adapter's current row count, appends that page, re-sorts everything
	 * and rebuilds the entity map from the sorted list.
	 */
	final void loadMoreMessages() {
		// The offset is the number of rows already shown, so with 15 rows the query asks for rows
		// 15 to 29.
		int offset = adapter.getCount();
		loadedMessages = messageStore.listChatMessages(UserSession
				.getInstance().getUserId(), String.valueOf(targetUser.getUid()), offset,
				15);
		// A short page means no older rows remain, so the header is removed. For example, 9
		// returned rows drop the header.
		if (loadedMessages.size() < 15) {
			messageListView.removeHeaderView(moreDataView);
		}
		messages.addAll(loadedMessages);
		Collections.sort(messages, new ChatMessageComparator(this));
		// The map is cleared first because re-putting an existing key in a LinkedHashMap keeps its
		// old position, and the new sort order would otherwise be lost.
		messageEntities.clear();
		for (AMMessage message : messages) {
			messageEntities.put(message.getMessageId(),
					MessageEntityFactory.getMessageEntity(message));
		}
	}

	public void initView() {

		// Uses the note name, or the phone number when the note name is empty.
		topName.setText((StringHelper.isNotEmpty(targetUser
				.getNoteName())) ? targetUser.getNoteName() : targetUser
				.getPhoneNum());
		// The info button shows only for ids outside the range SERVICE_UID_MIN to SERVICE_UID_MAX;
		// Long.valueOf throws NumberFormatException for a non-numeric id.
		if (Long.valueOf(targetUserId) < AppState.SERVICE_UID_MIN
				|| Long.valueOf(targetUserId) > AppState.SERVICE_UID_MAX) {
			topRight.setVisibility(View.VISIBLE);
		} else {
			topRight.setVisibility(View.GONE);
		}
		topLeft.setVisibility(View.VISIBLE);
		topRight.setBackgroundResource(R.mipmap.message_info);
		topLeft.setOnClickListener(this);
		topRight.setOnClickListener(this);

		messageSender.setTarget(String.valueOf(targetUser.getUid()));
		messageSender.setTargetName(targetUser.getNoteName());

		// Inflated here but attached as a list header only in loadMessages.
		moreDataView = getLayoutInflater().inflate(R.layout.moredata, null);
		loadButton = (TextView) moreDataView.findViewById(R.id.bt_load);
		loadProgress = (ProgressBar) moreDataView.findViewById(R.id.pg);
		messageListView.setOnTouchListener(new ChatInputTouchListener(this));
		messageSender.getMessageET().setOnTouchListener(
				new ChatBottomTouchListener(this));
		messageSender.getToggle_emoji_btn().setOnTouchListener(
				new ChatScrollDownTouchListener(this));
		messageSender.getBtn_media().setOnTouchListener(
				new ChatListTouchListener(this));
	}

	MessageAdapter adapter;

	/**
	 * Loads the newest 15 rows (offset 0), marks the whole chat read and binds the adapter.
	 */
	public void loadMessages() {
		messages = messageStore.listChatMessages(UserSession
				.getInstance().getUserId(), String.valueOf(targetUser.getUid()), 0,
				15);
		// Fewer than 15 rows means there is nothing older, so the load button is hidden, although
		// the header is still added.
		if (messages.size() < 15) {
			loadButton.setVisibility(View.GONE);
		}
		Collections.sort(messages, new MessageTimeComparator(this));
		// 消息设为已读
		messageStore.markChatRead(UserSession.getInstance().getUserId(),
				String.valueOf(targetUser.getUid()));
		// Announces the read-state change after the store update, so listeners read the new
		// counts.
		sendBroadcast(new Intent("wmgj.amen.action.meesage_read_change"));
		for (AMMessage message : messages) {
			messageEntities.put(message.getMessageId(),
					MessageEntityFactory.getMessageEntity(message));
		}
		adapter = new MessageAdapter(this, messageEntities);
		// The header is added before setAdapter, which older ListView versions require.
		messageListView.addHeaderView(moreDataView);
		messageListView.setAdapter(adapter);
		messageListView.setOnScrollListener(this);
		// The count includes the header, so count - 1 selects the newest message.
		messageListView.setSelection(messageListView.getCount() - 1);
		loadButton.setOnClickListener(new ChatLoadMoreClickListener(this));
	}

	/**
	 * resultCode=close 关闭窗口
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		messageSender.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String bitmapresult = data.getStringExtra("resultCode");
			switch (requestCode) {
			case 1:
				// Request code 1 with the "close" value in the "resultCode" extra ends the chat;
				// messageSender receives every result before this check.
				if (bitmapresult.equals("close")) {
					finish();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		// Opens the info screen with the target id under "userId" and closes this chat. The info
		// screen reopens the chat when it is left, unless it was told to close.
		case R.id.top_right:
			intent = IntentManager
					.createIntent(this, SingleChatInfoActivity.class);
			intent.putExtra("userId", targetUserId);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		NotificationManager notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		messageStore = new MessageDao();
		userStore = new UserDao();
		messageReceiver = new MessageBroadcastReceiver();
		targetUserId = getIntent().getStringExtra("user_id");
		targetUser = userStore.findUser(targetUserId);

		currentUserId = UserSession.getInstance().getUserId();
		try {
			// The notification id is the target user id as an int; a non-numeric id or one too
			// large for Integer throws and is ignored.
			notificationManager.cancel(Integer.valueOf(targetUserId));
		} catch (Exception e) {

		}

		initView();
		loadMessages();
		messageSender.hidePluginBox();
	}

	/**
	 * Runs the delayed load posted from onScrollStateChanged on the main thread.
	 */
	Handler loadMoreHandler = new Handler();

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (messageListView.getLastVisiblePosition() == (messageListView
					.getCount() - 1)) {
			}
			// 判断滚动到顶部
			if (messageListView.getFirstVisiblePosition() == 0) {
				loadProgress.setVisibility(View.VISIBLE);
				loadButton.setVisibility(View.GONE);
				loadMoreHandler.postDelayed(new ChatLoadRunnable(this), 2000);
			}
			break;
		}
	}

	public class MessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// 接收在线消息
			if (intent.getAction().equals("wmgj.amen.receiver_single_message")
					|| intent
							.getAction()
							.equals("wmgj.amen.action.singlemessage_add_action")) {
				boolean cancelBroadcast = false;
				MessageEntity messageEntity;
				String messageId = intent.getStringExtra("messageID");
				AMMessage message = new MessageDao().findMessage(messageId);

				// A message belongs to this chat only if it went between the current user and the
				// target in either direction; anything else is ignored.
				if (message.getUserFrom().equals(currentUserId)
						&& message.getUserTo().equals(targetUserId)) {
					messageStore.markRead(message.getMessageId());

					messageEntity = MessageEntityFactory.getMessageEntity(message);
					adapter.addMessage(message.getMessageId(), messageEntity);
					adapter.notifyDataSetChanged();
					messageListView.setSelection(messageListView.getCount() - 1);
					cancelBroadcast = true;

				} else if (message.getUserTo().equals(currentUserId)
						&& message.getUserFrom().equals(targetUserId)) {
					messageStore.markRead(message.getMessageId());

					messageEntity = MessageEntityFactory.getMessageEntity(message);
					adapter.addMessage(message.getMessageId(), messageEntity);
					adapter.notifyDataSetChanged();
					messageListView.setSelection(messageListView.getCount() - 1);
					cancelBroadcast = true;

				}
				// Only receiver_single_message is aborted once it has been consumed, which, for an
				// ordered broadcast, keeps lower-priority receivers from handling it too.
				if (intent.getAction().equals("wmgj.amen.receiver_single_message")) {
					if (cancelBroadcast) {
						abortBroadcast();
					}
				}
			}

			if (intent.getAction().equals("wmgj.amen.update_message_status")) {
				MessageDao messageStore = new MessageDao();
				AMMessage recvMessage = null;
				String id = intent.getStringExtra("MessageID");
				int status = intent.getIntExtra("MessageStatus", 0);
				// Status 1 marks the row sent and status 2 marks it failed; each reloads the row
				// and replaces its entity in the adapter, and other values change neither store
				// nor adapter.
				if (status == 1) {

					messageStore
							.markSent(id);
					recvMessage = new MessageDao().findMessage(id);
					adapter.updateMessage(recvMessage.getMessageId(),
							MessageEntityFactory.getMessageEntity(recvMessage));
					adapter.notifyDataSetChanged();
					messageListView.setSelection(messageListView.getCount() - 1);
				} else if (status == 2) {

					messageStore.markFailed(id);
					recvMessage = new MessageDao().findMessage(id);
					adapter.updateMessage(recvMessage.getMessageId(),
							MessageEntityFactory.getMessageEntity(recvMessage));
					adapter.notifyDataSetChanged();
					messageListView.setSelection(messageListView.getCount() - 1);
				}
				messages.add(recvMessage);
			}

			if (intent.getAction().equals("wmgj.amen.update_imgmessage_process")) {
				String id = intent.getStringExtra("MessageID");
				String process = intent.getStringExtra("ProcessCount");
				AMMessage recvMessage = new MessageDao().findMessage(id);
				// The progress value is set on the loaded object only, with no store write, and is
				// then pushed to the adapter.
				recvMessage.setProcessCount(process);
				adapter.updateMessage(recvMessage.getMessageId(),
						MessageEntityFactory.getMessageEntity(recvMessage));
				adapter.notifyDataSetChanged();
			}

			if (intent
					.getAction()
					.equals("wmgj.amen.delete_message_bymessageid")) {

				MessageDao messageStore = new MessageDao();
				AMMessage recvMessage;
				String id = intent.getStringExtra("messageID");
				AMMessage message = messageStore.findMessage(id);
				// The message is removed from the in-memory list, then from the adapter, and only
				// then from the store.
				Iterator<AMMessage> iterator = messages.iterator();
				while (iterator.hasNext()) {
					AMMessage item = iterator.next();
					if (item.getMessageId().equals(message.getMessageId()))
						iterator.remove();
				}
				adapter.removeMessage(id);
				adapter.notifyDataSetChanged();
				messageListView.setSelection(messageListView.getCount() - 1);

				// The row is deleted before the newest row is read below, so the deleted message
				// cannot become the session preview.
				messageStore.deleteMessage(id);

				SessionDao session = new SessionDao();
				List<AMMessage> recMessage = messageStore.listChatMessages(UserSession.getInstance()
						.getUserId(), String.valueOf(targetUser.getUid()), 0, 1);
				// 删掉的是最后一条时会话内容置空
				recvMessage = recMessage.isEmpty() ? null : recMessage.get(0);
				// The session preview becomes the newest remaining message, or the empty string
				// when the chat is now empty.
				session.updateSessionContent(recvMessage == null ? "" : recvMessage.getContent(),
						targetUserId);

				Intent is = new Intent("wmgj.amen.session");
				Bundle bundle = new Bundle();
				bundle.putString("targetId", targetUserId);
				is.putExtras(bundle);
				// Sent as an ordered broadcast carrying the target id in "targetId".
				sendOrderedBroadcast(is, null);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (receiverRegistered)
			return;
		receiverRegistered = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction("wmgj.amen.group_message_rcode");
		filter.addAction("wmgj.amen.action.singlemessage_add_action");
		filter.addAction("wmgj.amen.receiver_single_message");
		filter.addAction("wmgj.amen.update_message_status");
		filter.addAction("wmgj.amen.delete_message_bymessageid");
		// The highest system priority lets this receiver see ordered broadcasts before
		// normal-priority receivers, so its abort takes effect.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		registerReceiver(messageReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onStart.
		unregisterReceiver(messageReceiver);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releases adapter resources whenever the screen leaves the foreground.
		if (adapter != null)
			adapter.release();
	}
}
