/*
 * Builds the chat row for a location message, with a snapshot image, the address, the avatar and
 * the send time. Rows for messages the session user sent use the right layout and show a send
 * state; other rows use the left layout. A sent message's content is loaded as an image URL, while
 * a received one is first decoded as Base64 and loaded as a URL only if decoding yields nothing.
 * Image callbacks run later and write into the shared viewHolder and mBitmap fields. Resending
 * broadcasts removal of the failed id, then sendMessage saves a copy, updates its Session and
 * broadcasts both changes.
 */
package com.rallemex.amen.entity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.message.PositionActivity;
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
import com.rallemex.amen.util.BitmapUtils;
import com.rallemex.amen.util.DimensionUtils;
import com.rallemex.amen.util.ImageOptions;
import com.rallemex.amen.util.ImageUrlUtils;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.TimeFormatter;
import com.rallemex.amen.util.UserSession;
import com.rallemex.amen.view.dialog.SureDialog;
import com.rallemex.amen.view.image.BubbleImageView;

import java.util.Date;

public class LocationMessageEntity extends MessageEntity {

	/**
	 * Sender record, looked up once in the constructor; it is null when the DAO finds no matching
	 * user.
	 */
	User user = null;
	/**
	 * The session user's own record, used for the own avatar and passed to the profile screen.
	 */
	User self = null;
	AMLocationMessage locationMessage;
	/**
	 * Last scaled snapshot; image-load callbacks assign it after getConvertView has returned.
	 */
	Bitmap mBitmap = null;
	/**
	 * Holder of the most recently built row; async callbacks read this field when they fire, so a
	 * later getConvertView call on the same entity sends their output to the newer view.
	 */
	ViewHolder viewHolder = null;

	/**
	 * The message must be an AMLocationMessage or the cast throws ClassCastException; each
	 * construction runs two user lookups.
	 */
	public LocationMessageEntity(AMMessage message) {
		super(message);
		locationMessage = (AMLocationMessage) message;
		user = new UserDao().findUser(message.getUserFrom());
		self = new UserDao().findUser(UserSession.getInstance().getUserId());
	}

	@Override
	public View getConvertView(Context context, View v, ViewGroup parent) {
		{
			final Context mContext = context;
			// The passed-in view is ignored and a fresh layout is inflated on every call, so the
			// row always matches the sender's side.
			v = inflateView(context);

			viewHolder = new ViewHolder();
			viewHolder.setUsername((TextView) v.findViewById(R.id.mc_tv_username));
			viewHolder.setBubbleImageView((BubbleImageView) v.findViewById(R.id.mc_tv_chatcontent));
			viewHolder.setAddress((TextView) v.findViewById(R.id.mc_tv_address));
			v.setTag(viewHolder);

			viewHolder.setHeader((ImageView) v.findViewById(R.id.mc_iv_userhead));
			viewHolder.setCreateTime((TextView) v.findViewById(R.id.mc_tv_sendtime));
			viewHolder.setProgress((ProgressBar) v.findViewById(R.id.mc_progressbar));
			viewHolder.setSendFail((TextView) v.findViewById(R.id.mc_sendfail));
			viewHolder.setImageAuth((ImageView) v.findViewById(R.id.user_recognise));

			// Own message: the default head stays in place until the loader replaces it, and the
			// name is hidden only when there is no head URL.
			if (locationMessage.getUserFrom().equals(UserSession.getInstance().getUserId())) {
				viewHolder.getHeader().setImageResource(R.mipmap.default_head);
				if (self != null && self.getHeadUrl() != null && self.getHeadUrl().length() > 0) {
					viewHolder.getHeader().setImageResource(R.mipmap.default_head);
					ImageLoader.getInstance().displayImage(ImageUrlUtils.toUrl(self.getHeadUrl()), viewHolder.getHeader(), ImageOptions.getDisplayOptions());
				} else {
					viewHolder.getHeader().setImageResource(R.mipmap.default_head);
					viewHolder.getUsername().setVisibility(View.GONE);
				}

				viewHolder.getImageAuth().setVisibility(View.GONE);
			} else {
				viewHolder.getHeader().setImageResource(R.mipmap.default_head);
				if (user != null && user.getHeadUrl() != null && user.getHeadUrl().length() > 0) {
					ImageLoader.getInstance().displayImage(ImageUrlUtils.toUrl(user.getHeadUrl()), viewHolder.getHeader(), ImageOptions.getDisplayOptions());
				} else {
					viewHolder.getHeader().setImageResource(R.mipmap.default_head);
				}

				// A non-null group id marks a group chat, the only case where the sender's note
				// name is shown.
				if (locationMessage.getGroupId() != null) {
					viewHolder.getUsername().setVisibility(View.VISIBLE);
					viewHolder.getUsername().setText(user.getNoteName());
				} else {
					viewHolder.getUsername().setVisibility(View.GONE);
				}

				viewHolder.getImageAuth().setVisibility(View.GONE);
			}

			// Appending "" turns the formatted time into a String for setText.
			viewHolder.getCreateTime().setText(TimeFormatter.formatChatTime(locationMessage.getTimestamp()) + "");

			// Any exception during image setup is printed, and the send-state and click wiring
			// below still run.
			try {
				if (locationMessage.getUserFrom().equals(UserSession.getInstance().getUserId())) {
					String picUrl = ImageUrlUtils.toUrl(locationMessage.getContent());
					ImageLoader.getInstance().loadImage(picUrl, ImageUrlUtils.defaultImageSize(), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
							// The loaded image is scaled to the 203 by 135 dp bubble size,
							// converted to pixels for this screen.
							int width = DimensionUtils.dpToPx(mContext.getResources(), 203);
							int height = DimensionUtils.dpToPx(mContext.getResources(), 135);
							mBitmap = BitmapUtils.scaleBitmap(loadedImage, width, height);
							if (mBitmap != null) {
								viewHolder.getBubbleImageView().setImageBitmap(mBitmap);
							}
							// The address appears only once an image has loaded; the two leading
							// spaces pad it from the icon.
							viewHolder.getAddress().setVisibility(View.VISIBLE);
							viewHolder.getAddress().setText("  " + locationMessage.getAddress());
						}
					});
				} else {
					// Received content is either an inline Base64 snapshot or an image reference
					Bitmap bitmap = stringtoBitmap(locationMessage.getContent());

					// A null result means the content was not a decodable Base64 image, so it is
					// treated as an image reference instead.
					if (bitmap != null) {
						mBitmap = BitmapUtils.scaleBitmap(bitmap, DimensionUtils.dpToPx(mContext.getResources(), 203), DimensionUtils.dpToPx(mContext.getResources(), 135));
						if (mBitmap != null) {
							viewHolder.getBubbleImageView().setImageBitmap(mBitmap);
						}
						viewHolder.getAddress().setVisibility(View.VISIBLE);
						viewHolder.getAddress().setText("  " + locationMessage.getAddress());
					} else {
						String picUrl = ImageUrlUtils.toUrl(locationMessage.getContent());
						ImageLoader.getInstance().loadImage(picUrl, ImageUrlUtils.defaultImageSize(), new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
								int width = DimensionUtils.dpToPx(mContext.getResources(), 203);
								int height = DimensionUtils.dpToPx(mContext.getResources(), 135);
								mBitmap = BitmapUtils.scaleBitmap(loadedImage, width, height);
								if (mBitmap != null) {
									viewHolder.getBubbleImageView().setImageBitmap(mBitmap);
								}
								viewHolder.getAddress().setVisibility(View.VISIBLE);
								viewHolder.getAddress().setText("  " + locationMessage.getAddress());
							}
						});
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Send-state widgets apply only to own messages; the failure view is tagged with the
			// message id.
			if (locationMessage.getUserFrom().equals(UserSession.getInstance().getUserId())) {
				viewHolder.getSendFail().setTag(locationMessage.getMessageId());

				// State 1 hides both indicators, 2 shows the failure icon, 0 shows the progress
				// bar; any other value leaves the layout's defaults.
				if (locationMessage.getState() == 1) {
					viewHolder.getSendFail().setVisibility(View.INVISIBLE);
					viewHolder.getProgress().setVisibility(View.INVISIBLE);
				}
				if (locationMessage.getState() == 2) {
					viewHolder.getSendFail().setVisibility(View.VISIBLE);
					viewHolder.getProgress().setVisibility(View.INVISIBLE);
					viewHolder.getSendFail().setBackgroundResource(R.mipmap.message_status_fail);
					// Tapping the failure icon asks for confirmation before resending.
					viewHolder.getSendFail().setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(final View v) {
							final SureDialog sureDialog = new SureDialog(v.getContext());
							sureDialog.showPrompt("", "重发该消息？");
							sureDialog.getSureView().setText("重发");
							sureDialog.getSureView().setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									sureDialog.dismiss();
									// The ordered broadcast asks receivers to remove the failed
									// copy by its old id before a new copy goes out under a fresh
									// id.
									Intent intent = new Intent("wmgj.amen.delete_message_bymessageid");
									intent.putExtra("messageID", locationMessage.getMessageId());

									mContext.sendOrderedBroadcast(intent, null);

									sendMessage(locationMessage, mContext);
								}
							});
							sureDialog.show();
						}
					});
				}
				if (locationMessage.getState() == 0) {
					viewHolder.getProgress().setVisibility(View.VISIBLE);
					viewHolder.getSendFail().setVisibility(View.INVISIBLE);
				}

			}

			// Tapping the snapshot opens PositionActivity with the stored longitude and latitude
			// as extras.
			viewHolder.getBubbleImageView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(v.getContext(), PositionActivity.class);
					i.putExtra("lng", locationMessage.getLng());
					i.putExtra("lat", locationMessage.getLat());
					mContext.startActivity(i);
				}
			});

			// Avatar tap opens the profile; for other users it uses startActivityForResult with
			// request code 1, so mContext must be an Activity.
			viewHolder.getHeader().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (locationMessage.getUserFrom().equals(UserSession.getInstance().getUserId())) {
						Intent intent = IntentManager.createIntent(v.getContext(), UserInfoActivity.class);
						intent.putExtra("user", self);
						v.getContext().startActivity(intent);
					} else {
						Intent intent = IntentManager.createIntent(v.getContext(), UserInfoActivity.class);
						intent.putExtra("user", user);
						((Activity) mContext).startActivityForResult(intent, 1);
					}
				}
			});

		}

		return v;
	}

	@Override
	protected View inflateView(Context context) {
		return locationMessage.getUserFrom().equals(UserSession.getInstance().getUserId()) ? LayoutInflater.from(context).inflate(R.layout.chatting_item_msg_location_right, null) : LayoutInflater
				.from(context).inflate(R.layout.chatting_item_msg_location_left, null);
	}

	/**
	 * Resends a location as a new message: builds a copy, saves it asynchronously, then writes and
	 * broadcasts the conversation's Session.
	 */
	final void sendMessage(AMLocationMessage message, final Context context) {
		// The current time in milliseconds, as a string, becomes the new message id; a reading of
		// 1234 gives id "1234". The same string is used in every broadcast.
		final long sysTime = System.currentTimeMillis();
		final AMLocationMessage amMessage = new AMLocationMessage();
		amMessage.setMessageId(sysTime + "");
		amMessage.setUserFrom(UserSession.getInstance().getUserId());
		amMessage.setUserTo(message.getUserTo());
		amMessage.setContent(message.getContent());
		// A second clock read gives the timestamp, which can differ slightly from the id.
		amMessage.setTimestamp(new Date().getTime());
		amMessage.setGroupId(message.getGroupId());
		amMessage.setIsRead(1);
		// State 0 makes the new row show its progress bar.
		amMessage.setState(0);
		amMessage.setLat(message.getLat());
		amMessage.setLng(message.getLng());
		amMessage.setAddress(message.getAddress());
		// A non-empty group id marks a group send; this choice picks the broadcast actions and the
		// session type.
		final boolean isGroup = StringHelper.isNotEmpty(message.getGroupId());

		SaveMessageTask task = new SaveMessageTask();
		// Runs after the save finishes and ignores the Boolean result, broadcasting a send request
		// and an add notice with the group or single action names.
		task.setResultCallback(new AsyncTaskBase.ResultCallback<Boolean>() {
			@Override
			public void handle(Boolean result) {
				if (isGroup) {
					Intent intent = new Intent("wmgj.amen.send_group_message");
					intent.putExtra("MessageID", sysTime + "");
					intent.putExtra("chatType", "group");
					context.sendOrderedBroadcast(intent, null);
					Intent intent3 = new Intent("wmgj.amen.action.groupmessage_add_action");
					intent3.putExtra("messageID", sysTime + "");
					context.sendOrderedBroadcast(intent3, null);
				} else {
					Intent intent = new Intent("wmgj.amen.send_single_message");
					intent.putExtra("MessageID", sysTime + "");
					intent.putExtra("chatType", "single");
					context.sendOrderedBroadcast(intent, null);
					Intent intent3 = new Intent("wmgj.amen.action.singlemessage_add_action");
					intent3.putExtra("messageID", sysTime + "");
					context.sendOrderedBroadcast(intent3, null);
				}
			}
		});

		// The save runs asynchronously; the session work below does not wait for it.
		AsyncTaskExecutor.executeTask(task, new AMMessage[]{amMessage});

		Session session = new Session();
		session.setLastMessageId(sysTime + "");
		// The session's priority is the message timestamp, and its target is always the recipient
		// id, even for groups.
		session.setPriority(amMessage.getTimestamp());
		session.setTargetId(message.getUserTo());
		session.setMessageType(amMessage.getMessageType());
		session.setSessionContent(amMessage.getContent());
		if (isGroup) {
			session.setSessionType(SessionType.GROUP_CHAT);
			try {
				// A failed lookup or an empty group name falls back to the group id.
				session.setSessionName(new GroupDao().findGroup(amMessage.getGroupId()).getGroupName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (StringHelper.isEmpty(session.getSessionName())) {
				session.setSessionName(amMessage.getGroupId());
			}
		} else {
			// For a private chat, the session icon and name come from the recipient's user record.
			User u = new UserDao().findUser(amMessage.getUserTo());
			session.setSessionIcon(u.getHeadUrl());
			session.setSessionType(SessionType.CHAT);
			session.setSessionName(u.getNoteName());
		}
		// After the session is saved, a broadcast carrying its targetId lets listeners refresh
		// that conversation.
		new SessionDao().saveSession(session);
		Intent intent2 = new Intent("wmgj.amen.session");
		Bundle bundle = new Bundle();
		bundle.putString("targetId", session.getTargetId());
		intent2.putExtras(bundle);
		context.sendOrderedBroadcast(intent2, null);
	}

	// Decodes a Base64-encoded image; returns null if decoding fails
	public Bitmap stringtoBitmap(String string) {
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			// Invalid Base64 throws and is caught here, and valid Base64 that is not an image
			// makes decodeByteArray return null; either way the caller falls back to the URL path.
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
