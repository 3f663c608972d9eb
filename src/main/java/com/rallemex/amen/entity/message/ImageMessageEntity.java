/*
 * Wraps a received or sent image chat message and turns it into one row of a chat list. The
 * constructor looks up the sender and the current user once. getConvertView reuses them to fill
 * the avatar, the image bubble, the time and the send state. It picks a right or left layout by
 * comparing the sender with the session user. When an own message has failed, a confirm dialog
 * broadcasts the old message's deletion. sendMessage then saves a fresh copy in the background,
 * updates or creates the chat session, and announces both through ordered broadcasts.
 */
package com.rallemex.amen.entity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.system.PhotoViewActivity;
import com.rallemex.amen.activity.user.UserInfoActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.dao.SessionDao;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.entity.enums.SessionType;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.task.SaveMessageTask;
import com.rallemex.amen.task2.AsyncTaskBase;
import com.rallemex.amen.util.AsyncTaskExecutor;
import com.rallemex.amen.util.ImageOptions;
import com.rallemex.amen.util.ImageUrlUtils;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.TimeFormatter;
import com.rallemex.amen.util.UserSession;
import com.rallemex.amen.view.dialog.SureDialog;
import com.rallemex.amen.view.image.BubbleImageView;

import java.util.Date;

public class ImageMessageEntity extends MessageEntity {
	
	AMImageMessage imageMessage;
	String imagePath = "";
	User user = null;
	User self = null;
	Bitmap mBitmap = null;
	/**
	 * Replaced on every getConvertView call, so it always refers to the most recently built row.
	 */
	ViewHolder viewHolder = null;
	private com.rallemex.amen.store.GroupDao groupInfoDao = new GroupDao();
	public ImageMessageEntity(AMMessage message) {
		super(message);
		this.imageMessage = (AMImageMessage) message;
		// Either lookup may yield null; getConvertView checks both for null before reading their
		// head url.
		user = new UserDao().findUser(message.getUserFrom());
		self = new UserDao().findUser(UserSession.getInstance().getUserId());
	}



	/**
	 * Builds a new message instead of resending the old object. The new id is the current time in
	 * milliseconds as a string. That same string goes into every broadcast and into the session's
	 * last message id, so listeners can locate the saved row. isRead is 1 and state is 0, which
	 * renders as still sending.
	 */
	final void sendMessage(AMImageMessage message,
			final Context context) {
		final long currentTimeMillis = System.currentTimeMillis();
		final AMImageMessage imageMessage = new AMImageMessage();
		imageMessage.setMessageId(String.valueOf(currentTimeMillis));
		imageMessage.setUserFrom(UserSession.getInstance().getUserId());
		imageMessage.setUserTo(message.getUserTo());
		imageMessage.setContent(message.getContent());
		imageMessage.setTimestamp(new Date().getTime());
		imageMessage.setGroupId(message.getGroupId());
		imageMessage.setIsRead(1);
		imageMessage.setState( 0);
		// A non-empty group id selects the group path for both the broadcasts and the session
		// below; otherwise the message is treated as a one-to-one chat.
		final boolean z = StringHelper.isNotEmpty(message.getGroupId());
		SaveMessageTask task = new SaveMessageTask();
		// Runs after the save task finishes, and sends its pair of broadcasts whatever the Boolean
		// result is.
		task.setResultCallback(new AsyncTaskBase.ResultCallback<Boolean>() {

			@Override
			public void handle(Boolean obj) {
				if(z){
					Intent intent = new Intent("wmgj.amen.send_group_message");
					intent.putExtra("MessageID", String.valueOf(currentTimeMillis));
					intent.putExtra("chatType", "group");
					context.sendOrderedBroadcast(intent, null);


					Intent intent3 = new Intent("wmgj.amen.action.groupmessage_add_action");

					intent3.putExtra("messageID", String.valueOf(currentTimeMillis));

					context.sendOrderedBroadcast(intent3, null);
				}else {
					Intent intent = new Intent("wmgj.amen.send_single_message");
					intent.putExtra("MessageID", String.valueOf(currentTimeMillis));
					intent.putExtra("chatType", "single");
					context.sendOrderedBroadcast(intent, null);

					Intent intent3 = new Intent("wmgj.amen.action.singlemessage_add_action");

					intent3.putExtra("messageID", String.valueOf(currentTimeMillis));

					context.sendOrderedBroadcast(intent3, null);
				}
			};
		});
		// The session is built and saved right after the task starts, without waiting for it. The
		// session broadcast can therefore go out before the message save completes.
		AsyncTaskExecutor.executeTask(task,imageMessage);

		// The session's priority is the new message's timestamp, and its content is the image
		// content string.
		Session session = new Session();
		session.setLastMessageId(String.valueOf(currentTimeMillis));
		session.setPriority(imageMessage.getTimestamp());
		session.setTargetId(imageMessage.getUserTo());
		session.setMessageType(imageMessage.getMessageType());
		session.setSessionContent(imageMessage.getContent());
		if (z) {
			session.setSessionType(SessionType.GROUP_CHAT);
			// A failed group lookup or an empty group name falls back to the group id.
			try{
				session.setSessionName(new GroupDao().findGroup(imageMessage.getGroupId()).getGroupName());
				if(StringHelper.isEmpty(session.getSessionName())){
					session.setSessionName(imageMessage.getGroupId());
				}
			}catch (Exception e){
				e.printStackTrace();
				session.setSessionName(imageMessage.getGroupId());
			}

		} else {
			// For a single chat, the session takes the recipient's note name and head url as its
			// name and icon.
			User user = new UserDao().findUser(imageMessage.getUserTo());
			session.setSessionIcon(user.getHeadUrl());
			session.setSessionType(SessionType.CHAT);
			session.setSessionName(user.getNoteName());
		}
		new SessionDao().saveSession(session);


		// Only the target id travels with this broadcast; receivers must look up the rest
		// themselves.
		Intent intent = new Intent("wmgj.amen.session");
		Bundle bundle = new Bundle();
		bundle.putString("targetId", session.getTargetId());
		intent.putExtras(bundle);
		context.sendOrderedBroadcast(intent, null);


	}


	@Override
	public View getConvertView(final Context context, View convertView,
			ViewGroup parent) {

		// A new row is inflated on every call. Its views are bound to a fresh holder, which is
		// also stored as the view's tag.
		View view = inflateView(context);
		viewHolder = new ViewHolder();
		viewHolder.setUsername((TextView) view.findViewById(R.id.mc_tv_username));
		viewHolder.setBubbleImageView((BubbleImageView) view
				.findViewById(R.id.mc_tv_chatcontent));
		view.setTag(viewHolder);
		viewHolder.setHeader((ImageView) view.findViewById(R.id.mc_iv_userhead));
		viewHolder.setCreateTime((TextView) view.findViewById(R.id.mc_tv_sendtime));
		viewHolder.setProgress((ProgressBar) view.findViewById(R.id.mc_progressbar));
		viewHolder.setSendFail((TextView) view.findViewById(R.id.mc_sendfail));
		viewHolder.setImageAuth((ImageView) view.findViewById(R.id.user_recognise));
		// Own message: the default head is shown first, then replaced by the loaded avatar. The
		// username view is hidden only when the current user has no avatar url.
		if (imageMessage.getUserFrom().equals(
				UserSession.getInstance().getUserId())) {
			viewHolder.getHeader().setImageResource(R.mipmap.default_head);
			if (self!=null&&self.getHeadUrl()!=null&&self.getHeadUrl().length()>0) {
				viewHolder.getHeader().setImageResource(R.mipmap.default_head);
				ImageLoader.getInstance().displayImage(ImageUrlUtils.toUrl(self.getHeadUrl()), viewHolder.getHeader(), ImageOptions.avatarOptions());
			
			} else {
				viewHolder.getHeader().setImageResource(R.mipmap.default_head);
				
				viewHolder.getUsername().setVisibility(View.GONE);

			}
			viewHolder.getImageAuth().setVisibility(View.GONE);

		} else {
			viewHolder.getHeader().setImageResource(R.mipmap.default_head);
			if (user!=null&&user.getHeadUrl()!=null&&user.getHeadUrl().length()>0) {
				ImageLoader.getInstance().displayImage(ImageUrlUtils.toUrl(user.getHeadUrl()), viewHolder.getHeader(), ImageOptions.avatarOptions());
			
			} else {
				
				viewHolder.getHeader().setImageResource(R.mipmap.default_head);
			}
			
			// For a group message, the sender name is shown only when the group's showName equals
			// "1". Any exception, including a null group from the lookup, hides the name instead.
			if (imageMessage.getGroupId()!=null) {
				
				try{
					
					if (groupInfoDao.findGroup(imageMessage.getGroupId()).getShowName().equals("1")) {
						viewHolder.getUsername().setVisibility(View.VISIBLE);
						viewHolder.getUsername().setText(user.getNoteName());
					}else {
						if (viewHolder.getUsername()!=null) {
							viewHolder.getUsername().setVisibility(View.GONE);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
					if (viewHolder.getUsername()!=null) {
						viewHolder.getUsername().setVisibility(View.GONE);
					}

				}
				
				
				
			}else {				
				if (viewHolder.getUsername()!=null) {
					viewHolder.getUsername().setVisibility(View.GONE);
				}

				
			}		
			
			viewHolder.getImageAuth().setVisibility(View.GONE);
		}
		viewHolder.getCreateTime().setText(
				"" +TimeFormatter.formatChatTime(imageMessage.getTimestamp()));
		
		// Own messages pass their content through toUrl, while others' content is
		// used as is. The result is kept in a field because the bubble click handler reads it
		// later.
		if (imageMessage.getUserFrom().equals(
				UserSession.getInstance().getUserId())) {
			imagePath = ImageUrlUtils.toUrl(imageMessage
					.getContent());
		} else {
			imagePath = imageMessage.getContent();
		}
		ImageLoader.getInstance().displayImage(imagePath,
				viewHolder.getBubbleImageView(), ImageOptions.bubbleImageOptions());
		
		// Send-state handling applies only to own messages. Received rows keep whatever visibility
		// the layout gives the progress and failure views.
		if (imageMessage.getUserFrom().equals(
				UserSession.getInstance().getUserId())) {
			// Tags the failure marker with the message id so the view carries which message it
			// belongs to.
			viewHolder.getSendFail().setTag(imageMessage.getMessageId());

			// state 1: sent
			if (imageMessage.getState() == 1) {
				viewHolder.getSendFail().setVisibility(View.INVISIBLE);
				viewHolder.getProgress().setVisibility(View.INVISIBLE);

			}

			// state 2: sending failed, offer a resend
			if (imageMessage.getState() == 2) {
				viewHolder.getSendFail().setVisibility(View.VISIBLE);
				viewHolder.getProgress().setVisibility(View.INVISIBLE);
				viewHolder.getSendFail().setBackgroundResource(
						R.mipmap.message_status_fail);
				
				viewHolder.getSendFail().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Confirming dismisses the dialog and broadcasts deletion of the failed
						// message by its id. It then calls sendMessage, which stores a copy under
						// a new time-based id. The resent message therefore appears as a new
						// entry, not as the old one updated.
						final SureDialog sureDialog = new SureDialog(v.getContext());
						sureDialog.showPrompt("", "重发该消息？");
						sureDialog.getSureView().setText("重发");

						sureDialog.getSureView().setOnClickListener(
								new OnClickListener() {
									public void onClick(View v) {

										sureDialog.dismiss();

										Intent intent = new Intent("wmgj.amen.delete_message_bymessageid");
										intent.putExtra("messageID", imageMessage.getMessageId());
										context.sendOrderedBroadcast(intent, null);	
										
										sendMessage(imageMessage,context);
										

									}
								});
						sureDialog.show();
					}
				});
			}

			// state 0: still sending
			if (imageMessage.getState() == 0) {
				viewHolder.getProgress().setVisibility(View.VISIBLE);
				viewHolder.getSendFail().setVisibility(View.INVISIBLE);

			}

		}
		
		// Opens the photo viewer with the path resolved above. The cast to Activity for the
		// transition requires the row's context to be an Activity.
		viewHolder.getBubbleImageView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = IntentManager.createIntent(v.getContext(), PhotoViewActivity.class);
				intent.putExtra("imagePath", imagePath);
				intent.putExtra("imageType", "image");
				v.getContext().startActivity(intent);
				((Activity) v.getContext()).overridePendingTransition(
						R.anim.magnify_fade_in, R.anim.magnify_fade_out);
				
			}
		});
		
		// Own avatar opens the profile with a plain start. Another user's avatar starts it for a
		// result with request code 1 through the context passed to getConvertView, which must be
		// an Activity.
		viewHolder.getHeader().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imageMessage.getUserFrom().equals(UserSession.getInstance().getUserId())) {
					Intent intent = IntentManager.createIntent(v.getContext(), UserInfoActivity.class);
					intent.putExtra("user", self);
					v.getContext().startActivity(intent);
				}else {
					Intent intent = IntentManager.createIntent(v.getContext(), UserInfoActivity.class);
					intent.putExtra("user", user);
					((Activity)context).startActivityForResult(intent, 1);				}
			}
			
		});
		
		return view;
	}

	@Override
	protected View inflateView(Context context) {
		View convertView;
		// Own messages use the right-side layout and others the left. The view is inflated with a
		// null parent, so it is not attached here.
		if (imageMessage.getUserFrom().equals(UserSession.getInstance().getUserId())) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chatting_item_msg_img_right, null);
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chatting_item_msg_img_left, null);
		}
		
		return convertView;
	}





}
