package com.rallemex.amen.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallemex.amen.R;
import com.rallemex.amen.entity.enums.MessageType;
import com.rallemex.amen.entity.enums.SessionType;
import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.util.EmojiManager;
import com.rallemex.amen.util.ImageOptions;
import com.rallemex.amen.util.ImageUrlUtils;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.TimeFormatter;

import java.util.List;

/**
 * List adapter for chat sessions. Each row shows an icon, name, last-message preview, time and
 * unread badge.
 */
public class SessionAdapter extends BaseAdapter {

	private Context context;
	private List<Session> sessions;
	private LayoutInflater inflater;

	public SessionAdapter(Context context, List<Session> s) {
		 this.context = context;
		 this.sessions = s;
		 inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		 return sessions.size();
	}

	@Override
	public Object getItem(int position) {
		 return sessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		 return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		 SessionViewHolder holder;
		 if (convertView == null) {
		     holder = new SessionViewHolder();
		     convertView = inflater.inflate(R.layout.message_item, null);
		     holder.photoImage = (ImageView) convertView.findViewById(R.id.message_img_photo);
		     holder.contentText = (TextView) convertView.findViewById(R.id.message_tv_content);
		     holder.whoText = (TextView) convertView.findViewById(R.id.message_tv_who);
		     holder.timeText = (TextView) convertView.findViewById(R.id.message_tv_time);
		     holder.badgeText = (TextView) convertView.findViewById(R.id.tv_badeView);
		     holder.signImage = (ImageView) convertView.findViewById(R.id.iv_sign);
		     convertView.setTag(holder);
		 } else {
		     holder = (SessionViewHolder) convertView.getTag();
		 }
		
		// Only the final fallback branch sets img. The group and push branches load their icons
		// directly.
		String img = null;
		// Group chats show the default head first, then load the icon only when it is non-empty.
		if(sessions.get(position).getSessionType() == SessionType.GROUP_CHAT) {
             Session s = sessions.get(position);
			 String sessionTitle = sessions.get(position).getSessionName();
             holder.whoText.setText(sessionTitle);
			 holder.photoImage.setImageResource(R.mipmap.default_head);
             if(StringHelper.isNotEmpty(s.getSessionIcon())) { ImageLoader.getInstance().displayImage(ImageUrlUtils.toUrl(s.getSessionIcon()),
										holder.photoImage, ImageOptions.getDefault()); }
           }else if (sessions.get(position).getSessionType() == SessionType.SYSTEMMESSAGE) {
				// 系统通知
		 } else if (sessions.get(position).getSessionType() == SessionType.USERMESSAGE) { // 用户通知
		 } else if (sessions.get(position).getSessionType() == SessionType.PUSHMESSAGE) {
    		 // Push sessions load the icon without an emptiness check and fill name and content
    		 // here.
    		 holder.signImage.setVisibility(View.GONE);
			 ImageLoader.getInstance().displayImage(ImageUrlUtils.toUrl(sessions.get(position).getSessionIcon()),
					holder.photoImage, ImageOptions.getDefault());
			 holder.whoText.setText(sessions.get(position).getSessionName());
			 holder.contentText.setText(sessions.get(position).getSessionContent());
			 holder.badgeText.setVisibility(View.VISIBLE);
		} else {
             // Other session types start from the default head; the icon is loaded below only if
             // it is non-empty.
             holder.signImage.setVisibility(View.GONE);
			 img = sessions.get(position).getSessionIcon();
             holder.photoImage.setImageResource(R.mipmap.default_head);
             holder.whoText.setText(sessions.get(position).getSessionName());
		 }
		 if (img != null) if (img.length() > 0) {
		     ImageLoader.getInstance().displayImage(ImageUrlUtils.toUrl(img), holder.photoImage, ImageOptions.getDefault()); }
		 // The badge is hidden first so a recycled row does not keep a previous count.
		 holder.badgeText.setVisibility(View.GONE);
		 int messageCount = sessions.get(position).getUnreadCount();
		 if (messageCount > 0) {
		     holder.badgeText.setVisibility(View.VISIBLE);
		     // Counts 1 to 9 use 11sp text and counts of 10 or more use 9sp. For example, 7 shows
		     // at 11sp and 12 shows at 9sp.
		     if (messageCount < 10) {
			     holder.badgeText.setTextSize(11);
		         holder.badgeText.setText(String.valueOf(messageCount));
		     } else  if (messageCount >= 10){ 
			     holder.badgeText.setTextSize(9);
		         holder.badgeText.setText(String.valueOf(messageCount));
		     }
		 } else{
			 holder.badgeText.setVisibility(View.GONE);
		 }
		 // The session priority is what is formatted as the time ago.
		 holder.timeText.setText(TimeFormatter.getTimeAgo(sessions.get(position).getPriority()));
		
		 // getMessageType must be non-null, since equals is called on it. Audio, image and
		 // location show a fixed label and text goes through emoji parsing; other types keep
		 // whatever content was set earlier.
		 if(sessions.get(position).getMessageType().equals(MessageType.AUDIO)) {
		     holder.contentText.setText("[语音]");
		 } else if (sessions.get(position).getMessageType().equals(MessageType.IMAGE)) {
		     holder.contentText.setText("[图片]");
		 } else if (sessions.get(position).getMessageType().equals(MessageType.LOCATION)) {
		     holder.contentText.setText("[位置]");
		 } else if (sessions.get(position).getMessageType().equals(MessageType.TEXT)) {
		     SpannableString spannableString = EmojiManager.getInstance().parseEmoji(context, sessions.get(position).getSessionContent());
			 holder.contentText.setText(spannableString);
		 } else if(sessions.get(position).getSessionType() == SessionType.SYSTEMMESSAGE) {
		 } else if (sessions.get(position).getSessionType() == SessionType.USERMESSAGE) {
		 } else if(sessions.get(position).getSessionType() == SessionType.PUSHMESSAGE){
		 }
		 holder.badgeText.setVisibility(View.GONE);
     return convertView;
	}

	 private class SessionViewHolder {
		 ImageView photoImage;
		 TextView contentText;
		 TextView whoText;
		 TextView timeText;
		 TextView badgeText;
		 ImageView signImage;
	 }
}
