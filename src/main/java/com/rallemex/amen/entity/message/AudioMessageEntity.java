package com.rallemex.amen.entity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.user.UserInfoActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.appmanager.MediaPlayerManager;
import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.util.ImageOptions;
import com.rallemex.amen.util.ImageUrlUtils;
import com.rallemex.amen.util.TimeFormatter;
import com.rallemex.amen.util.UserSession;

/**
 * Chat row for a voice message: the bubble shows the length in seconds and a tap plays the
 * recording. It uses the text bubble layouts.
 */
public class AudioMessageEntity extends MessageEntity {

	AMAudioMessage audioMessage;
	User user;
	User self;

	/**
	 * The message must be an AMAudioMessage, or the cast throws ClassCastException.
	 */
	public AudioMessageEntity(AMMessage message) {
		super(message);
		audioMessage = (AMAudioMessage) message;
		user = new UserDao().findUser(message.getUserFrom());
		self = new UserDao().findUser(UserSession.getInstance().getUserId());
	}

	@Override
	public View getConvertView(final Context context, View convertView, ViewGroup parent) {
		// As with the other rows, a fresh view is inflated, since own and incoming layouts differ.
		View view = inflateView(context);
		ViewHolder holder = new ViewHolder();
		holder.setUsername((TextView) view.findViewById(R.id.mc_tv_username));
		holder.setContent((TextView) view.findViewById(R.id.mc_tv_chatcontent));
		holder.setCreateTime((TextView) view.findViewById(R.id.mc_tv_sendtime));
		holder.setHeader((ImageView) view.findViewById(R.id.mc_iv_userhead));
		holder.setProgress((ProgressBar) view.findViewById(R.id.mc_progressbar));
		holder.setSendFail((TextView) view.findViewById(R.id.mc_sendfail));
		holder.setImageAuth((ImageView) view.findViewById(R.id.user_recognise));
		view.setTag(holder);

		final boolean own = audioMessage.getUserFrom().equals(UserSession.getInstance().getUserId());
		final User sender = own ? self : user;
		holder.getHeader().setImageResource(R.mipmap.default_head);
		if (sender != null && sender.getHeadUrl() != null && sender.getHeadUrl().length() > 0) {
			ImageLoader.getInstance().displayImage(ImageUrlUtils.toUrl(sender.getHeadUrl()),
					holder.getHeader(), ImageOptions.getDisplayOptions());
		}
		holder.getUsername().setVisibility(View.GONE);
		holder.getImageAuth().setVisibility(View.GONE);
		// The sender's name shows on incoming group messages whose group has showName "1".
		if (!own && audioMessage.getGroupId() != null && user != null) {
			try {
				if ("1".equals(new GroupDao().findGroup(audioMessage.getGroupId()).getShowName())) {
					holder.getUsername().setVisibility(View.VISIBLE);
					holder.getUsername().setText(user.getNoteName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		holder.getCreateTime().setText("" + TimeFormatter.formatChatTime(audioMessage.getTimestamp()));

		// The bubble grows with the length: 60dp plus 4dp a second, at most 200dp.
		float density = context.getResources().getDisplayMetrics().density;
		holder.getContent().setMinWidth((int) (Math.min(200, 60 + 4 * audioMessage.getAudioLength()) * density));
		holder.getContent().setText(audioMessage.getAudioLength() + "\"");
		holder.getContent().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while a voice is playing stops it; the next tap plays this one.
				MediaPlayerManager.getInstance().playVoice(audioMessage.getContent());
			}
		});

		if (own) {
			// 0 sending, 1 sent, 2 failed.
			holder.getProgress().setVisibility(audioMessage.getState() == 0 ? View.VISIBLE : View.INVISIBLE);
			holder.getSendFail().setVisibility(audioMessage.getState() == 2 ? View.VISIBLE : View.INVISIBLE);
			if (audioMessage.getState() == 2) {
				holder.getSendFail().setBackgroundResource(R.mipmap.message_status_fail);
			}
		}

		holder.getHeader().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = IntentManager.createIntent(v.getContext(), UserInfoActivity.class);
				intent.putExtra("user", sender);
				if (own) {
					v.getContext().startActivity(intent);
				} else {
					((Activity) context).startActivityForResult(intent, 1);
				}
			}
		});
		return view;
	}

	@Override
	protected View inflateView(Context context) {
		return audioMessage.getUserFrom().equals(UserSession.getInstance().getUserId()) ? LayoutInflater.from(context).inflate(
				R.layout.chatting_item_msg_text_right, null) : LayoutInflater.from(context).inflate(R.layout.chatting_item_msg_text_left, null);
	}
}
