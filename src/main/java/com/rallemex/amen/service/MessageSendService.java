/*
 * Runs in the background and, when created, connects to RongCloud with the session token, requests
 * the group list, and registers two receivers that accept only this app's broadcasts. One receiver
 * takes the send actions and one, the NotificationMessageReceiver, takes the incoming-message
 * actions. Each send broadcast carries "MessageID" and "chatType" extras, which become a new
 * MessageSendTask. The send tasks in this package reach back into this service for getCacheDir and
 * encodeFileToBase64. onDestroy unregisters both receivers.
 */
package com.rallemex.amen.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Base64;

import com.rallemex.amen.appmanager.RongCloudManager;
import com.rallemex.amen.receiver.NotificationMessageReceiver;
import com.rallemex.amen.request.SettingsRequests;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.util.UserSession;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * MessageSendService
 * 消息发送服务
 */
public class MessageSendService extends Service {
    /**
     * Both receivers are created with the service, so the same instances registered in onCreate
     * are the ones unregistered in onDestroy, as unregisterReceiver requires.
     */
    private MessageSendBroadCastReceiver sendReceiver = new MessageSendBroadCastReceiver();
    private NotificationMessageReceiver notificationReceiver = new NotificationMessageReceiver();


    /**
     * 将文件编码成Base64
     */
    final String encodeFileToBase64(String path) {
        byte[] imageByte = null;
        try {
            InputStream inputStream = new FileInputStream(path);
            // The buffer is sized from available() and filled with a single read; any IOException
            // is logged and null is returned in place of the text.
            imageByte = new byte[inputStream.available()];
            inputStream.read(imageByte);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Base64.DEFAULT breaks the output into lines of 76 characters and ends it with a newline.
        String encodedFileToteBase64 = Base64.encodeToString(imageByte, Base64.DEFAULT);
        return encodedFileToteBase64;
    }

    /**
     * 异步发送指定消息
     */
    private void sendMessageAsync(String messageId, String chatType) {
        new MessageSendTask(this, messageId, chatType).execute();
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // The RECEIVER_NOT_EXPORTED flag exists from API 33, so older versions use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String userUuid = UserSession.getInstance().getToken();
        // The connection is started before the receivers are registered, so it is already under
        // way when the first send broadcast can arrive.
        RongCloudManager.getInstance().connect(userUuid);
        SettingsRequests settings = new SettingsRequests(getApplication(), null);
        settings.getGroupList();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wmgj.amen.send_single_message");
        filter.addAction("wmgj.amen.send_group_message");
        registerAppReceiver(sendReceiver, filter);
        registerNotificationReceiver();
    }

    public void registerNotificationReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("wmgj.amen.receiver_single_message");
        filter.addAction("wmgj.amen.receiver_group_message");
        registerAppReceiver(notificationReceiver, filter);
    }

    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(notificationReceiver);
            // A failure here, such as a receiver that was never registered, is logged so that
            // super.onDestroy still runs.
            unregisterReceiver(sendReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("MessageSendService===onStartCommand");
        // START_STICKY makes the system recreate the service after it is killed, which repeats
        // onCreate and its connect and registration steps.
        return START_STICKY;
    }

    /**
     * MessageSendReceiver
     * 消息发送接受器
     */
    public class MessageSendBroadCastReceiver extends BroadcastReceiver {
        public MessageSendBroadCastReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions are handled the same way; the conversation type comes from the
            // "chatType" extra, not from the action.
            if (intent.getAction().equals("wmgj.amen.send_single_message") || intent.getAction().equals("wmgj.amen.send_group_message")) {
                String messageId = intent.getStringExtra("MessageID");
                String chatType = intent.getStringExtra("chatType");
                // The qualified this reaches the outer service's private method from this inner
                // receiver.
                MessageSendService.this.sendMessageAsync(messageId, chatType);
            }

        }
    }

}
