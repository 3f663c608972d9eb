/*
 * Shows one chat bubble that carries a shared Bible verse, and resends it when sending failed. The
 * constructor looks up the sender and the current user in the local store. getConvertView uses
 * inflateView to pick the left or right layout, then fills in the avatar, the optional sender
 * name, the time, the text with an underlined verse reference, and the send-state marks. Tapping
 * the failure mark asks for confirmation, broadcasts removal of the old message id and calls
 * sendMessage. sendMessage stores a copy asynchronously, updates the session list and broadcasts
 * the change. Tapping the text stores the verse position in AppState and opens the Bible home
 * screen.
 */
package com.rallemex.amen.entity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.bible.BibleHomeActivity;
import com.rallemex.amen.activity.user.UserInfoActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.bible.BibleRecord;
import com.rallemex.amen.entity.bible.BibleSection;
import com.rallemex.amen.entity.enums.SessionType;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.store.BibleDao;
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

import java.util.Date;

/**
 * getConvertView and inflateView override MessageEntity's rendering hooks; the two User fields are
 * resolved once, when the entity is built.
 */
public class BibleMessageEntity extends MessageEntity {
    User user;//好友用户的实体
    // 消息体
    AMBibleMessage bibleMessage;// 经文信息实体
    /**
     * The current user's stored record, read again on each construction; null checks guard the
     * avatar URL, but the profile click passes it as it is.
     */
    User self;
    /**
     * Assigned on each getConvertView call because the DAO needs a Context, so it is null until
     * the first render.
     */
    private BibleDao bibleDao;
    /**
     * Read only in getConvertView, where the group's showName flag decides whether the sender's
     * name is shown.
     */
    private com.rallemex.amen.store.GroupDao groupInfoDao = new GroupDao();

    /**
     * The message must be an AMBibleMessage, since the cast below throws otherwise.
     */
    public BibleMessageEntity(AMMessage message) {
        super(message);
        AMBibleMessage message1 = (AMBibleMessage) message;
        this.bibleMessage = message1;

        // May be null when the sender is not in the local store; rendering checks this before
        // loading the avatar.
        user = new UserDao().findUser(message.getUserFrom());
        self = new UserDao().findUser(UserSession.getInstance().getUserId());
    }


    /**
     * 发送文字信息
     *
     * @param bm      :AMBibleMessage 要发送的文字信息bm
     * @param context
     */
    final void sendMessage(AMBibleMessage bm, final Context context) {
        // This one value becomes the new message id, the session's last message id and every
        // broadcast extra, so all of them match.
        final long currentTimeMillis = System.currentTimeMillis();
        //构造好请求数据ftm参数，发送与接收方信息
        AMBibleMessage newMessage = new AMBibleMessage();
        newMessage.setMessageId(String.valueOf(currentTimeMillis));
        newMessage.setUserFrom(UserSession.getInstance().getUserId());
        newMessage.setUserTo(bm.getUserTo());
        newMessage.setContent(bm.getContent());                //内容
        // Taken from a second clock read, so it can differ from the id above by a few
        // milliseconds.
        newMessage.setTimestamp(new Date().getTime());  //时间戳
        newMessage.setGroupId(bm.getGroupId());
        //构造消息对象
        newMessage.setIsRead(1);//1表明用户已读
        //0表明发送中,1表明发送成功,2消息发送失败
        newMessage.setState(0);
        // The volume, chapter and section ids are copied so the receiving side can build the verse
        // reference line.
        newMessage.setVolumeId(bm.getVolumeId());
        newMessage.setChapterId(bm.getChapterId());
        newMessage.setSectionId(bm.getSectionId());

        final boolean z;
        //1.判断是群聊还是单聊
        if (StringHelper.isNotEmpty(bm.getGroupId())) {
            z = true;

        } else {
            z = false;
        }

        // 保存发送的消息到本地
        SaveMessageTask mSaveMessageTask = new SaveMessageTask();
        // Runs after the save task finishes. The Boolean result is not checked, so the broadcasts
        // go out in both cases.
        mSaveMessageTask.setResultCallback(new AsyncTaskBase.ResultCallback<Boolean>() {
            @Override
            public void handle(Boolean b) {
                if (z) { // 是群聊
                    // Each branch sends two ordered broadcasts: the first uses the key "MessageID"
                    // plus a chatType extra, the second uses "messageID", so receivers must read
                    // the matching key.
                    final Intent intent = new Intent("wmgj.amen.send_group_message");
                    intent.putExtra("MessageID", String.valueOf(currentTimeMillis));
                    intent.putExtra("chatType", "group");
                    context.sendOrderedBroadcast(intent, null);

                    Intent intent2 = new Intent("wmgj.amen.action.groupmessage_add_action");
                    intent2.putExtra("messageID", String.valueOf(currentTimeMillis));
                    context.sendOrderedBroadcast(intent2, null);
                } else { // 单聊
                    final Intent intent = new Intent("wmgj.amen.send_single_message");
                    intent.putExtra("MessageID", String.valueOf(currentTimeMillis));
                    intent.putExtra("chatType", "single");
                    context.sendOrderedBroadcast(intent, null);

                    Intent intent2 = new Intent("wmgj.amen.action.singlemessage_add_action");
                    intent2.putExtra("messageID", String.valueOf(currentTimeMillis));
                    context.sendOrderedBroadcast(intent2, null);
                }
            }
        });
        // The save is asynchronous, so the session code below normally runs before the save
        // finishes and before the broadcasts above.
        AsyncTaskExecutor.executeTask(mSaveMessageTask, new AMMessage[]{newMessage});

        // 保存本地的消息到本地会话列表
        Session session = new Session();
        // The session is tied to the recipient id, and its priority is the message timestamp.
        session.setLastMessageId(String.valueOf(currentTimeMillis));
        session.setPriority(newMessage.getTimestamp());
        session.setTargetId(newMessage.getUserTo());
        session.setMessageType(newMessage.getMessageType());
        session.setSessionContent(newMessage.getContent());
        if (z) {//群聊
            session.setSessionType(SessionType.GROUP_CHAT);
            // If the group lookup fails or gives an empty name, the group id is used as the name.
            // For example, a missing group makes findGroup's result null, the NullPointerException
            // is caught, and the name becomes the group id.
            try {
                GroupDao dao = new GroupDao();
                session.setSessionName(dao.findGroup(newMessage.getGroupId()).getGroupName());
                if (StringHelper.isEmpty(session.getSessionName())) {
                    session.setSessionName(newMessage.getGroupId());
                }
            } catch (Exception e) {
                e.printStackTrace();
                session.setSessionName(newMessage.getGroupId());
            }
        } else {//单聊
            // This branch has no try/catch, so the recipient's record must exist locally or
            // getHeadUrl throws.
            User user = new UserDao().findUser(newMessage.getUserTo());
            session.setSessionIcon(user.getHeadUrl());
            session.setSessionType(SessionType.CHAT);
            session.setSessionName(user.getNoteName());
        }
        SessionDao dao = new SessionDao();
        dao.saveSession(session);

        //发送一条有序广播,用于修改本地会话大厅
        Intent intent = new Intent("wmgj.amen.session");
        // Only the target id is sent, so receivers have to reload the session from storage to see
        // its other fields.
        Bundle bundle = new Bundle();
        bundle.putString("targetId", session.getTargetId());
        intent.putExtras(bundle);
        context.sendOrderedBroadcast(intent, null);
    }


    @Override
    public View getConvertView(final Context context, View convertView,
                               ViewGroup parent) {
        bibleDao = new BibleDao(context);

        // The passed convertView is never reused; a fresh layout and ViewHolder are built on every
        // call.
        convertView = inflateView(context);
        ViewHolder holder = new ViewHolder();
        holder.setUsername((TextView) convertView.findViewById(R.id.mc_tv_username));
        holder.setContent((TextView) convertView.findViewById(R.id.mc_tv_chatcontent));
        holder.setCreateTime((TextView) convertView.findViewById(R.id.mc_tv_sendtime));
        holder.setHeader((ImageView) convertView.findViewById(R.id.mc_iv_userhead));
        holder.setProgress((ProgressBar) convertView.findViewById(R.id.mc_progressbar));
        holder.setSendFail((TextView) convertView.findViewById(R.id.mc_sendfail));
        holder.setImageAuth((ImageView) convertView.findViewById(R.id.user_recognise));
        convertView.setTag(holder);

        // Limits the bubble to the screen width minus 100dp. For example, on a 1080px screen at
        // density 3 that is 1080 - 300 = 780px.
        holder.getContent().setMaxWidth(AppState.screenWidth - DimensionUtils.dpToPx(context.getResources(), 100));
        // 自己发送的消息不显示昵称
        if (bibleMessage.getUserFrom().equals(UserSession.getInstance().getUserId())) {

            // The default head is set first so a placeholder shows while ImageLoader fetches the
            // remote picture.
            holder.getHeader().setImageResource(R.mipmap.default_head);
            if (self != null && self.getHeadUrl() != null && self.getHeadUrl().length() > 0) {
                holder.getHeader().setImageResource(R.mipmap.default_head);
                ImageLoader.getInstance().displayImage(ImageUrlUtils.toUrl(self.getHeadUrl()), holder.getHeader(), ImageOptions.defaultOptions());
            } else {
                holder.getHeader().setImageResource(R.mipmap.default_head);
            }

            // The sender's own messages never show a name or an identity badge.
            holder.getUsername().setVisibility(View.GONE);
            holder.getImageAuth().setVisibility(View.GONE);
        } else {
            holder.getHeader().setImageResource(R.mipmap.default_head);
            if (user != null && user.getHeadUrl() != null && user.getHeadUrl().length() > 0) {
                ImageLoader.getInstance().displayImage(ImageUrlUtils.toUrl(user.getHeadUrl()), holder.getHeader(), ImageOptions.defaultOptions());
            } else {
                holder.getHeader().setImageResource(R.mipmap.default_head);
            }

            // The name shows only in groups whose showName is "1". Any exception, such as a
            // missing group or a null user whose getNoteName throws, hides it.
            if (bibleMessage.getGroupId() != null) {
                try {
                    if (groupInfoDao.findGroup(bibleMessage.getGroupId()).getShowName().equals("1")) {
                        holder.getUsername().setVisibility(View.VISIBLE);
                        holder.getUsername().setText(user.getNoteName());
                    } else if (holder.getUsername() != null) {
                        holder.getUsername().setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (holder.getUsername() != null) {
                        holder.getUsername().setVisibility(View.GONE);
                    }
                }
            } else if (holder.getUsername() != null) {
                holder.getUsername().setVisibility(View.GONE);
            }
            holder.getImageAuth().setVisibility(View.GONE);
        }

        //聊天时间
        holder.getCreateTime().setText(TimeFormatter.formatChatTime(bibleMessage.getTimestamp()) + "");
        // 将文字转为表情
        holder.getContent().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Clears the text before the emoji text and the reference are built.
        holder.getContent().clearComposingText();
        holder.getContent().setText("");

        // Makes link spans in the content clickable. It also means the text view takes touch
        // events, which the click listener below relies on.
        holder.getContent().setMovementMethod(LinkMovementMethod.getInstance());

        // The raw content is first passed through ContentUtils, then emoji codes are replaced by
        // image spans.
        SpannableString ss = EmojiManager.getInstance().parseEmoji(context, ContentUtils.processContent(bibleMessage.getContent()), false);
        BibleSection bibleSection = bibleDao.findSection(bibleMessage.getSectionId());
        try {
            // Adds a new line with a gray, underlined reference made of the volume's full title,
            // the chapter show id and the verse show id. If the volume lookup or the section is
            // null, the exception is caught and the bubble keeps the empty text set above.
            holder.getContent().setText(TextUtils.concat(ss, Html.fromHtml("<br><u><font color=#666666>"
                    + bibleDao.findVolume(bibleMessage.getVolumeId()).getVolumeFullTitle() + "   第" + bibleSection.getChapterShowId() + "章    第" + bibleSection.getSectionShowId() + "节</font></u>")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //发送信息成功和失败处理

        // 在success状态时隐藏progressbar和失败标志
        if (bibleMessage.getUserFrom().equals(UserSession.getInstance().getUserId())) {
            // The failure mark is tagged with the message id. Only states 1, 2 and 0 are handled
            // below; any other value leaves the visibility from the layout.
            holder.getSendFail().setTag(bibleMessage.getMessageId());
            if (bibleMessage.getState() == 1) {
                holder.getSendFail().setVisibility(View.INVISIBLE);
                holder.getProgress().setVisibility(View.INVISIBLE);
            }
            // 在failed状态时显示感叹号
            if (bibleMessage.getState() == 2) {
                holder.getSendFail().setVisibility(View.VISIBLE);
                holder.getProgress().setVisibility(View.INVISIBLE);
                holder.getSendFail().setBackgroundResource(R.mipmap.message_status_fail);
                // Retry is offered only in the failed state, after the user confirms in a dialog.
                holder.getSendFail().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final SureDialog dialog = new SureDialog(
                                v.getContext());
                        dialog.showPrompt("", "重发该消息？");
                        dialog.getSureView().setText("重发");
                        dialog.getSureView().setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The old row is removed by broadcast before sendMessage, which
                                // creates a copy with a new time-based id and state 0.
                                final Intent intent = new Intent("wmgj.amen.delete_message_bymessageid");
                                intent.putExtra("messageID", bibleMessage.getMessageId());
                                context.sendOrderedBroadcast(intent, null);
                                sendMessage(bibleMessage, context);
                            }
                        });
                        dialog.show();

                    }
                });
            }
            if (bibleMessage.getState() == 0) {
                holder.getProgress().setVisibility(View.VISIBLE);
                holder.getSendFail().setVisibility(View.INVISIBLE);
            }
        }

        // Tapping your own avatar opens the profile directly. Another user's profile opens with
        // request code 1, which requires context to be an Activity.
        holder.getHeader().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bibleMessage.getUserFrom().equals(UserSession.getInstance().getUserId())) {
                    Intent intent = IntentManager.createIntent(v.getContext(), UserInfoActivity.class);
                    intent.putExtra("user", self);
                    v.getContext().startActivity(intent);
                } else {
                    Intent intent = IntentManager.createIntent(v.getContext(), UserInfoActivity.class);
                    intent.putExtra("user", user);
                    ((Activity) context).startActivityForResult(intent, 1);
                }

            }
        });
        holder.getContent().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //save record bible
                AppState.volumeId = bibleMessage.getVolumeId();
                AppState.chapterId = bibleMessage.getChapterId();
                AppState.sectionId = bibleMessage.getSectionId();

                // The position is stored in AppState globals and saved as a reading record.
                // restoreLastRead then lets BibleHomeActivity open at this verse.
                BibleRecord record = new BibleRecord();
                record.setUserId(UserSession.getInstance().getUserId());
                record.setVolumeId(AppState.volumeId);
                record.setChapterId(AppState.chapterId);
                record.setSectionId(AppState.sectionId);

                // A local DAO is created here, separate from the field, using the context captured
                // at render time.
                BibleDao bibleDao = new BibleDao(context);
                bibleDao.insertRecord(record);

                AppState.restoreLastRead = true;
                Intent intent = IntentManager.createIntent(context, BibleHomeActivity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }


    @Override
    protected View inflateView(Context context) {
        View convertView;

        // Messages from the current user use the right-hand layout, and all others use the
        // left-hand one.
        convertView = bibleMessage.getUserFrom().equals(UserSession.getInstance().getUserId()) ? LayoutInflater.from(context).inflate(R.layout.chatting_item_msg_text_right, null) : LayoutInflater.from(context).inflate(R.layout.chatting_item_msg_text_left, null);
        return convertView;
    }
}
