/*
 * Runs in the background. It loads the stored message by id, attaches the sender's own id,
 * nickname and head image as Rong user info, and chooses a path by message type. Text and Bible
 * messages are sent here through RongCloudManager, with a push title built from the nickname.
 * Audio, image and location messages go to their own send tasks, which receive this task and run
 * on the same thread. The result is false when the message is missing or its type has no case, and
 * true otherwise, whatever the delegated task does.
 */
package com.rallemex.amen.service;

import android.net.Uri;

import com.rallemex.amen.appmanager.RongCloudManager;
import com.rallemex.amen.dao.MessageDao;
import com.rallemex.amen.entity.message.AMAudioMessage;
import com.rallemex.amen.entity.message.AMBibleMessage;
import com.rallemex.amen.entity.message.AMLocationMessage;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.message.BibleMessage;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.task2.AsyncTaskBase;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.UserSession;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * MessageSendTask
 * 消息发送任务：按消息id读出已保存的消息，文字和经文消息在这里发送，语音、图片、位置交给各自的发送任务
 */
public class MessageSendTask extends AsyncTaskBase<Void, Void, Boolean> {
    final MessageSendService service;
    /**
     * Looked up at the start of the run and also passed to RongCloudManager with every send, next
     * to the target id.
     */
    final String messageId;
    /**
     * "single" 单聊, "group" 群聊
     */
    final String chatType;

    public MessageSendTask(MessageSendService service, String messageId, String chatType) {
        this.service = service;
        this.messageId = messageId;
        this.chatType = chatType;
    }

    @Override
    protected Boolean executeInBackground(Void... params) {
        AMMessage message = new MessageDao().findMessage(messageId);
        if (message == null) {
            Logger.warn("message to send not found: " + messageId);
            return false;
        }
        // 发送者（自己）的信息随消息一起发出
        String selfId = UserSession.getInstance().getUserId();
        // If the own profile is not stored, a blank User stands in so the code below still has an
        // object to read.
        User user = new UserDao().findUser(selfId);
        if (user == null) {
            user = new User();
        }
        // An empty head URL gives a null portrait instead of a parsed empty Uri.
        Uri portrait = StringHelper.isNotEmpty(user.getHeadUrl()) ? Uri.parse(user.getHeadUrl()) : null;
        UserInfo userInfo = new UserInfo(selfId, user.getNickname(), portrait);

        switch (message.getMessageType()) {
            case TEXT:
                TextMessage textMessage = TextMessage.obtain(message.getContent());
                textMessage.setUserInfo(userInfo);
                // Push title example: nickname Ann and content hello give "Ann:hello".
                send(textMessage, message, user.getNickname() + ":" + message.getContent());
                break;
            case BIBLE:
                BibleMessage bibleMessage = BibleMessage.obtain((AMBibleMessage) message);
                bibleMessage.setUserInfo(userInfo);
                // Bible messages show a fixed marker after the nickname instead of the verse text.
                send(bibleMessage, message, user.getNickname() + ":[经文]");
                break;
            case AUDIO:
                // run is called directly, so the subtask executes on this background thread, not
                // as a separate task.
                new AudioSendTask(this, message, (AMAudioMessage) message, userInfo, user).run();
                break;
            case IMAGE:
                new ImageSendTask(this, message, userInfo, user).run();
                break;
            case LOCATION:
                new LocationSendTask(this, message, (AMLocationMessage) message, userInfo, user).run();
                break;
            // Any other type sends nothing and reports false.
            default:
                return false;
        }
        return true;
    }

    private void send(MessageContent content, AMMessage message, String pushTitle) {
        // Only "group" and "single" send, as in the other send tasks.
        if (chatType.equals("group")) {
            // The same getUserTo value is the target in both conversation types; only the type
            // changes with chatType.
            RongCloudManager.getInstance().sendMessage(content, Conversation.ConversationType.GROUP, message.getUserTo(), pushTitle, messageId);
        } else if (chatType.equals("single")) {
            RongCloudManager.getInstance().sendMessage(content, Conversation.ConversationType.PRIVATE, message.getUserTo(), pushTitle, messageId);
        }
    }
}
