/*
 * Runs after a message send task. It picks the group or single-chat path by whether the sender has
 * a target group, sends two ordered broadcasts carrying the message id as a string, then clears
 * the input text. The Boolean result is only logged, and both paths run whether it is true, false
 * or null.
 */
package com.rallemex.amen.view;

import android.content.Intent;

import com.rallemex.amen.task2.AsyncTaskBase;
import com.rallemex.amen.util.Logger;

class SendMessageCallback implements AsyncTaskBase.ResultCallback {
    final MessageSender sender;
    final long messageId;

    SendMessageCallback(MessageSender sender, long messageId) {
        super();
        this.sender = sender;
        this.messageId = messageId;
    }

    public void onSendResult(Boolean result) {
        Logger.d(result+" "+messageId+" "+sender.getTargetGroup());
        if (sender.getTargetGroup() != null) {
            Intent intent = new Intent("wmgj.amen.send_group_message");
            intent.putExtra("MessageID", String.valueOf(messageId));
            intent.putExtra("chatType", "group");
            sender.context.sendOrderedBroadcast(intent, null);
            // The first broadcast uses the key MessageID and adds chatType, while this one uses
            // messageID with a lower-case m. Receivers must read the matching key.
            Intent intent2 = new Intent("wmgj.amen.action.groupmessage_add_action");
            intent2.putExtra("messageID", String.valueOf(messageId));
            sender.context.sendOrderedBroadcast(intent2, null);
            sender.messageEditText.getText().clear();
        } else {
            Intent intent = new Intent("wmgj.amen.send_single_message");
            intent.putExtra("MessageID", String.valueOf(messageId));
            intent.putExtra("chatType", "single");
            sender.context.sendOrderedBroadcast(intent, null);
            Intent intent2 = new Intent("wmgj.amen.action.singlemessage_add_action");
            intent2.putExtra("messageID", String.valueOf(messageId));
            sender.context.sendOrderedBroadcast(intent2, null);
            sender.messageEditText.getText().clear();
        }
    }

    @Override
    public void handle(Object result) {
        onSendResult((Boolean) result);
    }
}
