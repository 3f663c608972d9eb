/*
 * Shows one group's chat as a paged message list, loading pages of 15 messages from MessageDao and
 * keeping a sorted message list and an id-keyed entity map that feeds MessageAdapter. onCreate
 * reads the groupId extra and loads the group, then must call initViews before
 * loadInitialMessages, because the latter uses the header view and button that initViews inflates.
 * Scrolling to the top posts a delayed ChatRefreshTask, and reloadMessages fetches the next page
 * from the adapter's current count. A receiver registered in onStart updates the same adapter and
 * list on new-message, status, removal and delete broadcasts.
 */
package com.rallemex.amen.activity.group;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.adapter.MessageAdapter;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.message.MessageEntity;
import com.rallemex.amen.entity.message.MessageEntityFactory;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.dao.MessageDao;
import com.rallemex.amen.dao.SessionDao;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.view.MessageSender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupChatActivity extends BaseActivity implements AbsListView.OnScrollListener {

	/**
	 * Read from the "groupId" extra in onCreate and used as the sender target, the DAO query key,
	 * the notification id and the session id.
	 */
	public String groupId;

	public MessageDao messageDao;

	public Group group;

	@ControlInjection(R.id.top_name)
	private TextView topNameView;

	@ControlInjection(R.id.top_left)
	private TextView topLeftView;

	@ControlInjection(R.id.top_right)
	private TextView topRightView;

	/**
	 * Placeholder title, shown with a suffix until initViews builds the real one from the group.
	 */
	private String defaultName="新建";

	@ControlInjection(R.id.message_sender)
	MessageSender messageSender;

	@ControlInjection(R.id.et_sendmessage1)
	EditText messageEditText;

	@ControlInjection(R.id.message_listview)
	ListView messageListView;

	@ControlInjection(R.id.message_plugin_box)
	RelativeLayout pluginBox;

	/**
	 * Message models in display order; reloadMessages appends older pages here, re-sorts, and
	 * rebuilds messageEntities from it.
	 */
	private List<AMMessage> messages = new ArrayList<AMMessage>();

	/**
	 * LinkedHashMap keyed by message id, so iteration follows the sorted messages list and a
	 * duplicate id keeps one entry; the same map is handed to the adapter.
	 */
	private Map<String, MessageEntity> messageEntities = new LinkedHashMap<String, MessageEntity>();

	/**
	 * ListView header inflated from the moredata layout; it holds both the load button and the
	 * progress bar.
	 */
	private View moreDataView;
	MessageAdapter adapter;

	/**
	 * 动态加载数据按钮
	 */
	TextView loadMoreButton;

	/**
	 * 加载更多进度条
	 */
	ProgressBar progressBar;
	
	/**
	 * 初始化视图
	 */
	public void initViews() {

		// If the group name is empty the builder below stays empty, so this placeholder is
		// replaced by an empty title.
		topNameView.setText(defaultName+"(群聊)");

		topRightView.setVisibility(View.VISIBLE);

		topRightView.setBackgroundResource(R.mipmap.groupmessage_info);
		topLeftView.setVisibility(View.VISIBLE);

		topRightView.setOnClickListener(this);
		topLeftView.setOnClickListener(this);
		

		// Both sender targets are the group id.
		messageSender.setTarget(groupId);
		messageSender.setTargetGroup(groupId);

		moreDataView = getLayoutInflater().inflate(R.layout.moredata, null);

		loadMoreButton = (TextView) moreDataView.findViewById(R.id.bt_load);

		progressBar = (ProgressBar) moreDataView.findViewById(R.id.pg);
		// Any exception here, such as a null group, is printed and leaves the placeholder title in
		// place.
		try{
			
			StringBuilder builder=new StringBuilder();
			if(StringHelper.isNotEmpty(group.getGroupName())){
				
			// Names over 12 characters keep their first 8, then "..." and the member count: a
			// 15-character name with 5 members becomes 8 characters + "...(5)". Names of 9 to 12
			// characters show in full.
			if(group.getGroupName().length()>12){

			    builder.append(group.getGroupName().substring(0,8)).append("...").append("("+group.getCount()+")");

			}else{
				builder.append(group.getGroupName()).append("("+group.getCount()+")");
			}
			} 
			topNameView.setText(builder.toString());
			
		}catch(Exception e){
			e.printStackTrace();
		}
	
		
		
		
		messageListView.setOnTouchListener(new HideKeyboardTouchListener(this));

		messageSender.getMessageET().setOnTouchListener(new ScrollToBottomTouchListener(this));

		messageSender.getToggle_emoji_btn().setOnTouchListener(new ScrollToEndTouchListener(this));

		messageSender.getBtn_media().setOnTouchListener(new ScrollToLastTouchListener(this));

	}

	/**
	 * 加载初始消息
	 */
	public void loadInitialMessages() {

		// First page: offset 0, at most 15 rows.
		messages = messageDao.listGroupMessages(groupId, 0, 15);

		// A short first page (say 10 rows) means nothing older exists, so the load button is
		// hidden.
		if (messages.size() < 15)
			loadMoreButton.setVisibility(View.GONE);

		Collections.sort(messages, new MessageTimeComparator(this));

		// The group is marked read in the DAO before the read-change action is broadcast, so
		// receivers of that broadcast see the updated state.
		messageDao.markGroupRead(groupId);

		sendBroadcast(new Intent("wmgj.amen.action.meesage_read_change"));

		for (final AMMessage message : messages) {

			messageEntities.put(message.getMessageId(), MessageEntityFactory.getMessageEntity(message));

		}

		adapter = new MessageAdapter(GroupChatActivity.this, messageEntities);

		// The header is added before setAdapter, which older ListView versions require.
		messageListView.addHeaderView(moreDataView);

		messageListView.setAdapter(adapter);
		/**
		 * 下拉刷新事件
		 */
		messageListView.setOnScrollListener(GroupChatActivity.this);

		// getCount includes the header, so count - 1 is the last message row.
		messageListView.setSelection(messageListView.getCount() - 1);

		loadMoreButton.setOnClickListener(new ScrollDelayClickListener(this));

	}

	/**
	 * 刷新消息列表
	 */
	List<AMMessage> newMessages = new ArrayList<AMMessage>();

	/**
	 * Uses the adapter's count as the offset: with 15 messages loaded, the next page is requested
	 * at 15.
	 */
	final void reloadMessages() {

		int startIndex = adapter.getCount();

		newMessages = messageDao.listGroupMessages(groupId, startIndex, 15);

		// A short page is the last one, so the header is removed and no further load can start
		// from it.
		if (newMessages.size() < 15) {

			messageListView.removeHeaderView(moreDataView);

		}

		messages.addAll(newMessages);

		Collections.sort(messages, new ChatMessageTimeComparator(this));

		// The map is cleared and refilled so its order matches the newly sorted list.
		messageEntities.clear();

		for (final AMMessage message : messages) {

			messageEntities.put(message.getMessageId(), MessageEntityFactory.getMessageEntity(message));

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		messageSender.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.top_left:
			finish();
			break;

		case R.id.top_right:
			// Hides the keyboard before opening the group info screen with the same groupId; this
			// screen then finishes.
			InputMethodManager systemInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			if (systemInputManager.isActive()) {
				systemInputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			Intent intent = IntentManager.createIntent(this,GroupInfoActivity.class);
			intent.putExtra("groupId", groupId);
			startActivity(intent);
			finish();
			break;
		default:
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chat);

		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		messageDao = new MessageDao();

		receiver = new MessageBroadcastReceiver();

		// Requires the intent to carry extras containing "groupId".
		groupId = this.getIntent().getExtras().getString("groupId");
		GroupDao groupDao=new GroupDao();
		this.group=groupDao.findGroup(groupId);

		try {

			// Integer.valueOf throws for a non-numeric id; the empty catch then skips the cancel.
			notificationManager.cancel(Integer.valueOf(groupId));

		} catch (Exception e) {

		}

		initViews();

		loadInitialMessages();

		messageSender.hidePluginBox();

		Logger.d("GroupChatActivity-----------onCreate");

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		Logger.d("GroupChatActivity-----------onDestroy");

		// Pairs with the registerReceiver call in onStart.
		unregisterReceiver(receiver);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {

		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

			// 判断是否滚动到底部
			if (messageListView.getLastVisiblePosition() == messageListView.getCount() - 1) {

			}

			// 判断是否滚动到顶部
			if (messageListView.getFirstVisiblePosition() == 0) {
				progressBar.setVisibility(View.VISIBLE);
				loadMoreButton.setVisibility(View.GONE);
				loadMoreHandler.postDelayed(new ChatRefreshTask(GroupChatActivity.this), 2000);
			}

			break;

		}

	}

	/**
	 * Created during construction, so it posts to the looper of the thread that built the
	 * activity.
	 */
	Handler loadMoreHandler = new Handler();

	public class MessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			boolean added = false;

			if (intent.getAction().equals("wmgj.amen.receiver_group_message") || intent.getAction().equals("wmgj.amen.action.groupmessage_add_action")) {

				Bundle bundle = intent.getExtras();

				String messageID = bundle.getString("messageID");

				MessageDao dao = new MessageDao();

				AMMessage message = dao.findMessage(messageID);

				// The message is marked read even when it belongs to another group.
				messageDao.markRead(message.getMessageId());

				// Only messages for this group are appended and scrolled to.
				if (message.getGroupId().equals(groupId)) {

					adapter.addMessage(message.getMessageId(), MessageEntityFactory.getMessageEntity(message));
					adapter.notifyDataSetChanged();
					messageListView.setSelection(messageListView.getCount() - 1);
					added = true;
				}

				// Only the "receiver_group_message" action is aborted, and only when this screen
				// showed the message, so lower-priority receivers still get other groups'
				// messages.
				if (intent.getAction().equals("wmgj.amen.receiver_group_message") && added == true) {
					abortBroadcast();
				}
			}

			if (intent.getAction().equals("wmgj.amen.update_message_status")) {

				MessageDao dao = new MessageDao();

				AMMessage message = null;

				String messageID = intent.getStringExtra("MessageID");

				int status = intent.getIntExtra("MessageStatus", 0);

				// Status 1 marks the message sent and 2 marks it failed; each reloads it from the
				// DAO and refreshes its adapter entity.
				if (status == 1) {

					dao.markSent(messageID);

					message = new MessageDao().findMessage(messageID);

					adapter.updateMessage(message.getMessageId(), MessageEntityFactory.getMessageEntity(message));

					adapter.notifyDataSetChanged();

					messageListView.setSelection(messageListView.getCount() - 1);

				} else if (status == 2) {

					dao.markFailed(messageID);

					message = new MessageDao().findMessage(messageID);

					adapter.updateMessage(message.getMessageId(), MessageEntityFactory.getMessageEntity(message));

					adapter.notifyDataSetChanged();

					messageListView.setSelection(messageListView.getCount() - 1);

				}

				messages.add(message);

			}

			if (intent.getAction().equals("wmgj.amen.update_imgmessage_process")) {

				String messageID = intent.getStringExtra("MessageID");

				String processCount = intent.getStringExtra("ProcessCount");

				AMMessage message = new MessageDao().findMessage(messageID);

				// Stores the ProcessCount string on the reloaded message before rebuilding its
				// entity.
				message.setProcessCount(processCount);

				adapter.updateMessage(message.getMessageId(), MessageEntityFactory.getMessageEntity(message));

				adapter.notifyDataSetChanged();

			}
			
		
			if (intent.getAction().equals("wmgj.amen.group_message_rcode")) {

				Bundle bundle = intent.getExtras();
				
				String rcode=bundle.getString("RCode");
				
				// Only this exact code closes the screen, deletes the group locally, broadcasts a
				// session clean with groupId as "userId", and shows a toast.
				if("22406".equals(rcode)){
				
				finish();
				
				GroupDao group=new GroupDao();
				
				group.deleteGroup(groupId);

				Intent intent0 = new Intent("wmgj.amen.action.clean_user_session");

				intent0.putExtra("userId", groupId);

				context.sendBroadcast(intent0);

				Toast.makeText(GroupChatActivity.this, "您已被移除该群.", Toast.LENGTH_SHORT).show();
			
				}
			}
			
			
			
			if (intent.getAction().equals("wmgj.amen.delete_message_bymessageid")) {

				MessageDao dao = new MessageDao();

				String messageID = intent.getStringExtra("messageID");

				AMMessage deleted = dao.findMessage(messageID);

				Iterator<AMMessage> it = messages.iterator();

				// Removes every list entry whose id matches the deleted message.
				while (it.hasNext()) {

					AMMessage next = it.next();

					if (next.getMessageId().equals(deleted.getMessageId())) {

						it.remove();

					}

				}

				adapter.removeMessage(messageID);

				adapter.notifyDataSetChanged();

				messageListView.setSelection(messageListView.getCount() - 1);

				// The row is deleted only after the adapter drops it; the query below then reads
				// what remains.
				dao.deleteMessage(messageID);

				SessionDao sessionDao = new SessionDao();

				// Takes the row at offset 0, the position the first page starts from, as the
				// session's new preview text.
				List<AMMessage> left = dao.listGroupMessages(groupId, 0, 1);

				// 删掉的是最后一条时会话内容置空
				String content = left.isEmpty() ? "" : left.get(0).getContent();

				sessionDao.updateSessionContent(content, groupId);

				Intent intent1 = new Intent("wmgj.amen.session");

				Bundle bundle = new Bundle();

				bundle.putString("targetId", groupId);

				intent1.putExtras(bundle);

				// Sent as an ordered broadcast carrying the group id as "targetId".
				sendOrderedBroadcast(intent1, null);


			}

		}

	}

	public MessageBroadcastReceiver receiver;
	/**
	 * Set on the first onStart and never cleared, so later starts skip registering again.
	 */
	private boolean receiverRegistered;

	@Override
	protected void onStart() {
		super.onStart();
		if (receiverRegistered)
			return;
		receiverRegistered = true;

		IntentFilter filter = new IntentFilter();

		filter.addAction("wmgj.amen.group_message_rcode");

		filter.addAction("wmgj.amen.action.groupmessage_add_action");

		filter.addAction("wmgj.amen.receiver_group_message");

		filter.addAction("wmgj.amen.update_message_status");

		filter.addAction("wmgj.amen.delete_message_bymessageid");

		// High priority puts this receiver early in ordered broadcasts, which lets its
		// abortBroadcast call reach ahead of other receivers.
		filter.setPriority(1000);

		// On API 33 and up the receiver is registered as not exported, so only broadcasts from
		// this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

	}

	@Override
	protected void onStop() {

		super.onStop();

		// The adapter exists only after loadInitialMessages, hence the null check.
		if (adapter != null)
			adapter.release();

	}

}
