/*
 * Copies a recorded voice file into the app's cache directory and sends it as a RongCloud voice
 * message to a group or private conversation. The owning MessageSendTask supplies three things:
 * the service whose cache directory receives the copy, the chat type that picks the conversation
 * type, and the message id handed to sendMessage. The AMMessage gives the source path and the
 * recipient. The AMAudioMessage gives the duration, and the User's nickname starts the push title.
 */
package com.rallemex.amen.service;

import android.net.Uri;

import com.rallemex.amen.appmanager.RongCloudManager;
import com.rallemex.amen.entity.message.AMAudioMessage;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.user.User;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * AudioSendTask
 * 语音发送任务
 */
class AudioSendTask implements Runnable {
    final User user;
    final AMMessage message;
    final AMAudioMessage audioMessage;
    final UserInfo userInfo;
    final MessageSendTask sender;

    AudioSendTask(MessageSendTask sender, AMMessage message, AMAudioMessage audioMessage, UserInfo userInfo, User user) {
        this.sender = sender;
        this.message = message;
        this.audioMessage = audioMessage;
        this.userInfo = userInfo;
        this.user = user;
    }

    @Override
    public void run() {
        try {
            String path = message.getContent();
            // Keeps the text after the last '/', e.g. "/sdcard/rec/a1.amr" gives "a1.amr"; a path
            // with no '/' keeps the whole string because lastIndexOf returns -1. A cache file with
            // the same name is overwritten, since FileOutputStream truncates it.
            String filename = path.substring(path.lastIndexOf("/") + 1, path.length());
            File audio = new File(sender.service.getCacheDir(), filename);
            try (InputStream iStream = new FileInputStream(path);
                 OutputStream oStream = new FileOutputStream(audio)) {

                int temp = 0;
                byte[] c = new byte[1024];
                // read returns the number of bytes it filled, or -1 at end of file, so only temp
                // bytes are written and a short final chunk is copied exactly.
                while ((temp = iStream.read(c)) != -1)
                    oStream.write(c, 0, temp);
                iStream.close();
                oStream.flush();
                oStream.close();

            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // The message is only built and sent when the copy succeeded.
            VoiceMessage audioMessage_IM = VoiceMessage.obtain(Uri.fromFile(audio), this.audioMessage.getAudioLength());
            audioMessage_IM.setUserInfo(userInfo);

            String pushTitle = this.user.getNickname() + ":[语音]";
            // Any chat type other than "group" or "single" builds the message but sends nothing.
            if (sender.chatType.equals("group")) {
                RongCloudManager.getInstance().sendMessage(audioMessage_IM, Conversation.ConversationType.GROUP, message.getUserTo(), pushTitle, sender.messageId);
            } else if (sender.chatType.equals("single")) {
                RongCloudManager.getInstance().sendMessage(audioMessage_IM, Conversation.ConversationType.PRIVATE, message.getUserTo(), pushTitle, sender.messageId);
            }
        } catch (Exception ex) {
            // The outer catch logs anything the copy step does not handle, such as a failure
            // inside sendMessage, so run never throws to its caller.
            ex.printStackTrace();
        }


    }
}
