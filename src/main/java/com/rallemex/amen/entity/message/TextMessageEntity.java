/*
 * Renders one text chat message as a list row and handles what the user can do with it. The
 * constructor looks up the sender and the current user once. getConvertView picks a right- or
 * left-hand layout by whether the current user sent the message, then fills the avatar, optional
 * sender name, time, emoji-parsed content and delivery status, and wires taps and long presses.
 * Resend, delete and forward work through ordered broadcasts or activity launches. sendMessage
 * builds a fresh copy of a message, saves it in the background, updates its conversation session
 * and broadcasts so listening screens refresh.
 */
package com.rallemex.amen.entity.message;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.message.MessageRepeatActivity;
import com.rallemex.amen.activity.user.UserInfoActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.enums.SessionType;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.dao.SessionDao;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.task.SaveMessageTask;
import com.rallemex.amen.task2.AsyncTaskBase;
import com.rallemex.amen.util.AsyncTaskExecutor;
import com.rallemex.amen.util.ContentUtils;
import com.rallemex.amen.util.DimensionUtils;
import com.rallemex.amen.util.EmojiManager;
import com.rallemex.amen.util.ImageOptions;
import com.rallemex.amen.util.ImageUrlUtils;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.TimeFormatter;
import com.rallemex.amen.util.UserSession;
import com.rallemex.amen.view.dialog.SureDialog;
import com.rallemex.amen.view.popup.PopupMenu;

import java.util.Date;

/**
 * Both user lookups happen in the constructor, so a row shows user data as it was when the entity
 * was built, not when it is drawn.
 */
public class TextMessageEntity extends MessageEntity {
    /**
     * Read only in getConvertView, to fetch the group's show-name flag for messages from other
     * users.
     */
    private com.rallemex.amen.store.GroupDao groupInfoDao = new GroupDao();

    AMTextMessage textMessage;
    User user;
    User self;


    public TextMessageEntity(AMMessage message) {
        super(message);
        // The same object as the constructor argument, cast once so text-specific accessors can be
        // used; a message that is not an AMTextMessage makes the constructor throw
        // ClassCastException.
        textMessage = (AMTextMessage) message;
        // May be null when the local store has no record of the sender, which is why the avatar
        // code checks it before use.
        user=new UserDao().findUser(message.getUserFrom());
        self = new UserDao().findUser(UserSession.getInstance().getUserId());

    }

    /**
     * Sends a copy of message as a new outgoing message. The id is the current time in
     * milliseconds as a string, e.g. 5000 becomes "5000". The same string becomes the message id,
     * the broadcast extras and the session's last message id, so all of them point at one row.
     */
    final void sendMessage(final AMTextMessage message, final Context context) {
        // Read once so the id, the broadcasts and the session agree; two sends in the same
        // millisecond would get the same id.
        final long currentTimeMillis = System.currentTimeMillis();

        AMTextMessage amMessage = new AMTextMessage();
        amMessage.setMessageId(String.valueOf(currentTimeMillis));
        amMessage.setUserFrom(UserSession.getInstance().getUserId());
        amMessage.setUserTo(message.getUserTo());
        amMessage.setContent(message.getContent());
        // The timestamp is read separately from currentTimeMillis, so it can differ from the id by
        // a few milliseconds; the session priority uses this value.
        amMessage.setTimestamp(new Date().getTime());
        amMessage.setGroupId(message.getGroupId());
        // Marked read and given state 0, which getConvertView draws as still sending, with the
        // progress bar visible.
        amMessage.setIsRead(1);
        amMessage.setState(0);

        final boolean isGroup;

        // A null or empty group id makes this a single chat; any other value makes it a group
        // chat.
        isGroup = StringHelper.isNotEmpty(message.getGroupId());

        // Runs after SaveMessageTask finishes. The Boolean result is not read, so the broadcasts
        // go out whatever the save reports.
        AsyncTaskBase.ResultCallback<Boolean> instance = new AsyncTaskBase.ResultCallback<Boolean>() {
            @Override
            public void handle(Boolean result) {
                if (isGroup) {
                    // Each branch sends two ordered broadcasts: one announces the sent message
                    // under the key "MessageID" with a chat type, the other announces the added
                    // message under "messageID". Receivers must read the exact key casing.
                    Intent intent = new Intent("wmgj.amen.send_group_message");
                    intent.putExtra("MessageID", String.valueOf(currentTimeMillis));
                    intent.putExtra("chatType", "group");
                    context.sendOrderedBroadcast(intent, null);

                    Intent intent2 = new Intent("wmgj.amen.action.groupmessage_add_action");
                    intent2.putExtra("messageID", String.valueOf(currentTimeMillis));
                    context.sendOrderedBroadcast(intent2, null);

                } else {
                    Intent intent = new Intent("wmgj.amen.send_single_message");
                    intent.putExtra("MessageID", String.valueOf(currentTimeMillis));
                    intent.putExtra("chatType", "single");
                    context.sendOrderedBroadcast(intent, null);

                    Intent intent2 = new Intent("wmgj.amen.action.singlemessage_add_action");
                    intent2.putExtra("messageID", String.valueOf(currentTimeMillis));
                    context.sendOrderedBroadcast(intent2, null);
                }

            }
        };

        // The save runs asynchronously; the session update below runs straight away on the calling
        // thread and does not wait for it.
        SaveMessageTask saveMessageTask = new SaveMessageTask();
        saveMessageTask.setResultCallback(instance);
        AsyncTaskExecutor.executeTask(saveMessageTask, new AMMessage[]{amMessage});

        Session session = new Session();
        session.setLastMessageId(String.valueOf(currentTimeMillis));
        // Priority is the message timestamp, so a newer message gives a larger value.
        session.setPriority(amMessage.getTimestamp());
        // The target is the recipient user id even in group chats; the group id reaches the
        // session only through the name fallback.
        session.setTargetId(message.getUserTo());
        session.setMessageType(amMessage.getMessageType());
        session.setSessionContent(amMessage.getContent());

        if (isGroup) {
            session.setSessionType(SessionType.GROUP_CHAT);
            // A failed group lookup or an empty group name falls back to the group id.
            try {
                session.setSessionName(new GroupDao().findGroup(amMessage.getGroupId()).getGroupName());
                if (StringHelper.isEmpty(session.getSessionName())) {
                    session.setSessionName(amMessage.getGroupId());
                }
            } catch (Exception e) {
                e.printStackTrace();
                session.setSessionName(amMessage.getGroupId());
            }
        } else {
            // For single chats the session takes the recipient's avatar and note name from the
            // local user store.
            User details1 = new UserDao().findUser(amMessage.getUserTo());
            session.setSessionIcon(details1.getHeadUrl());
            session.setSessionType(SessionType.CHAT);
            session.setSessionName(details1.getNoteName());
        }

        SessionDao sessionDao = new SessionDao();
        sessionDao.saveSession(session);

        // The broadcast carries only the target id, so listeners can refresh that one
        // conversation.
        Intent sessionIntent = new Intent("wmgj.amen.session");
        Bundle data = new Bundle();
        data.putString("targetId", session.getTargetId());
        sessionIntent.putExtras(data);
        context.sendOrderedBroadcast(sessionIntent, null);
    }
    /**
     * Inflates a new row on every call: convertView is not reused and parent is unused, though the
     * holder is still stored as the view's tag.
     */
    @Override
    public View getConvertView(final Context context, View convertView, ViewGroup parent) {
        View convertViews = inflateView(context);
        ViewHolder holder = new ViewHolder();

        holder.setUsername((TextView) convertViews.findViewById(R.id.mc_tv_username));
        holder.setContent((TextView) convertViews
                .findViewById(R.id.mc_tv_chatcontent));
        holder.setCreateTime((TextView) convertViews
                .findViewById(R.id.mc_tv_sendtime));
        holder.setHeader((ImageView) convertViews
                .findViewById(R.id.mc_iv_userhead));
        holder.setProgress((ProgressBar) convertViews
                .findViewById(R.id.mc_progressbar));
        holder.setSendFail((TextView) convertViews
                .findViewById(R.id.mc_sendfail));
        holder.setImageAuth((ImageView) convertViews
                .findViewById(R.id.user_recognise));
        convertViews.setTag(holder);

        // Caps the bubble width at the screen width minus 100 dp; for example, a 1080 px screen
        // where dpToPx returns 300 gives a cap of 780 px.
        holder.getContent().setMaxWidth(AppState.screenWidth - DimensionUtils.dpToPx(context.getResources(),  100));
        // 个人信息展示
        if (textMessage.getUserFrom().equals(UserSession.getInstance().getUserId())) {

            // The avatar is loaded only when a non-empty head URL exists; otherwise the layout's
            // default image stays.
            if (self != null && self.getHeadUrl() != null
                    && self.getHeadUrl().length() > 0) {
                ImageLoader.getInstance().displayImage(ImageUrlUtils.toUrl(self.getHeadUrl()),
                        holder.getHeader(), ImageOptions.getDisplayOptions());
            }

            // Rows for the current user's own messages never show a name or the auth icon.
            holder.getUsername().setVisibility(View.GONE);
            holder.getImageAuth().setVisibility(View.GONE);

        } else {

            if (user != null && user.getHeadUrl() != null
                    && user.getHeadUrl().length() > 0) {
                ImageLoader.getInstance().displayImage(ImageUrlUtils.toUrl(user.getHeadUrl()),
                        holder.getHeader(), ImageOptions.getDisplayOptions());
            }

            // A sender name appears only in groups whose show-name flag is exactly "1". Any
            // exception, such as a null group or a null sender, is caught and hides the name
            // instead.
            if (textMessage.getGroupId() != null) {
                try {
                    if (groupInfoDao.findGroup(textMessage.getGroupId()).getShowName().equals("1")) {
                        holder.getUsername().setVisibility(View.VISIBLE);
                        holder.getUsername().setText(user.getNoteName());
                    } else {
                        if (holder.getUsername() != null) {
                            holder.getUsername().setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (holder.getUsername() != null) {
                        holder.getUsername().setVisibility(View.GONE);
                    }
                }
            } else {
                if (holder.getUsername() != null) {
                    holder.getUsername().setVisibility(View.GONE);
                }
            }
            holder.getImageAuth().setVisibility(View.GONE);

        }

        // The time shown comes from TimeFormatter.formatChatTime applied to the message timestamp.
        holder.getCreateTime().setText(
                "" + TimeFormatter.formatChatTime(textMessage.getTimestamp()));

        // Drawables, composing text and old text are cleared before the emoji-parsed content is
        // set.
        holder.getContent().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.getContent().clearComposingText();
        holder.getContent().setText("");
        
        // LinkMovementMethod lets clickable spans in the parsed content respond to taps.
        holder.getContent().setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannableString = EmojiManager.getInstance()
                .parseEmoji(context,
                        ContentUtils.processContent(textMessage.getContent()),
                        false);
        holder.getContent().setText(spannableString);

        // 自己发送信息
        if (textMessage.getUserFrom().equals(UserSession.getInstance().getUserId())) {

            holder.getSendFail().setTag(textMessage.getMessageId());
            // 发送成功
            if (textMessage.getState() == 1) {
                holder.getSendFail().setVisibility(View.INVISIBLE);
                holder.getProgress().setVisibility(View.INVISIBLE);
            }

            // 发送失败
            if (textMessage.getState() == 2) {
                holder.getSendFail().setVisibility(View.VISIBLE);
                holder.getProgress().setVisibility(View.INVISIBLE);
                holder.getSendFail().setBackgroundResource(
                        R.mipmap.message_status_fail);
                // 重新发送
                holder.getSendFail().setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On confirm, deletion of the failed message is requested by
                                // broadcast first; sendMessage then creates a copy with a new
                                // time-based id, so the retry is a separate message, not an update
                                // of the old one.
                                final SureDialog tip = new SureDialog(v.getContext());
                                tip.showPrompt("", "重发该消息？");
                                tip.getSureView().setText("重发");
                                tip.getSureView().setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                tip.dismiss();
                                             //删除原数据
                                                Intent intent = new Intent("wmgj.amen.delete_message_bymessageid");
                                                intent.putExtra("messageID",
                                                        textMessage.getMessageId());
                                                context.sendOrderedBroadcast(intent, null);
                                                sendMessage(textMessage, context);

                                            }
                                        });
                                tip.show();
                            }
                        });

            }

            // 正在发送
            if (textMessage.getState() == 0) {
                holder.getProgress().setVisibility(View.VISIBLE);
                holder.getSendFail().setVisibility(View.INVISIBLE);
            }
        }

        // Tapping your own avatar opens your profile with startActivity. Tapping another user's
        // avatar opens theirs for a result with request code 1, which needs context to be an
        // Activity.
        holder.getHeader().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 自己跳转
                if (textMessage.getUserFrom().equals(UserSession.getInstance().getUserId())) {
                    Intent intent = IntentManager.createIntent(v.getContext(),
                            UserInfoActivity.class);
                    intent.putExtra("user", self);
                    v.getContext().startActivity(intent);
                } else {
                    Intent intent = IntentManager.createIntent(v.getContext(),
                            UserInfoActivity.class);
                    intent.putExtra("user", user);
                    ((Activity) context).startActivityForResult(intent, 1);
                }
            }
        });

        // The popup layout depends on which side sent the message. Returning true consumes the
        // long press, so no click follows.
        holder.getContent().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final PopupMenu popupMenu;
                if (textMessage.getUserFrom().equals(UserSession.getInstance().getUserId())) {
                    popupMenu = new PopupMenu(context, R.layout.right_message_pop);
                } else {
                    popupMenu = new PopupMenu(context, R.layout.left_message_pop);
                }
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // show the menu just above the pressed message
                popupMenu.showAtLocation(v, 0, location[0], location[1] - popupMenu.getHeight());
                View view = popupMenu.getMenuView();
                Button btnCopy = (Button) view.findViewById(R.id.btn_pop_copy);
                Button btnResend = (Button) view
                        .findViewById(R.id.btn_pop_repeat);
                Button btnDel = (Button) view.findViewById(R.id.btn_pop_delete);
                btnCopy.setOnClickListener(new View.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cmb = (ClipboardManager) context
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the raw stored content, not the emoji-parsed text shown on
                        // screen.
                        cmb.setText(textMessage.getContent());
                        popupMenu.dismiss();
                        Toast.makeText(context,
                                context.getResources().getString(
                                        R.string.message_copy_sucess),
                                Toast.LENGTH_SHORT).show();
                    }
                });
                // Forwarding opens MessageRepeatActivity with this message and finishes the
                // current screen; both steps assume context is an Activity.
                btnResend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupMenu.dismiss();
                        Intent intent = IntentManager.createIntent(context,
                                MessageRepeatActivity.class);
                        intent.putExtra("AMMessage", textMessage);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }
                });
                // Deletion is only requested by broadcast; removing the row is left to whoever
                // receives it.
                btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupMenu.dismiss();
                        Intent intent = new Intent("wmgj.amen.delete_message_bymessageid");
                        intent.putExtra("messageID",
                                textMessage.getMessageId());
                        context.sendOrderedBroadcast(intent, null);
                    }
                });
                return true;
            }
        });
        return convertViews;
    }

    @Override
    protected View inflateView(Context context) {
        // Uses the right-hand layout for the current user's own messages and the left-hand layout
        // for everyone else's, the same sender test used throughout getConvertView.
        if (textMessage.getUserFrom().equals(UserSession.getInstance().getUserId())) {
            return LayoutInflater.from(context).inflate(
                    R.layout.chatting_item_msg_text_right, null);
        } else {
            return LayoutInflater.from(context).inflate(
                    R.layout.chatting_item_msg_text_left, null);
        }
    }
}
