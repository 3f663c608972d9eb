/*
 * Broadcasts a sent message the way SendMessageCallback does, by target group or single chat, with
 * the id under MessageID and then messageID. It ignores the result value entirely. It clears the
 * input only on the single-chat path; on the group path the text stays.
 */
package com.rallemex.amen.view;

import android.content.Intent;

import com.rallemex.amen.task2.AsyncTaskBase;

class SendMessageNoClearCallback implements AsyncTaskBase.ResultCallback {
    final MessageSender sender;
    final long messageId;

    SendMessageNoClearCallback(MessageSender sender, long messageId) {
        this.sender = sender;
        this.messageId = messageId;
    }

    public void onSendResult(Boolean result) {
        if (sender.getTargetGroup() != null) {
            Intent intent = new Intent("wmgj.amen.send_group_message");
            intent.putExtra("MessageID", String.valueOf(messageId));
            intent.putExtra("chatType", "group");
            sender.context.sendOrderedBroadcast(intent, null);
            Intent intent2 = new Intent("wmgj.amen.action.groupmessage_add_action");
            intent2.putExtra("messageID", String.valueOf(messageId));
            sender.context.sendOrderedBroadcast(intent2, null);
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
    public void handle(Object data) {
        // The cast runs before onSendResult, so data must be a Boolean or null. Null passes
        // because the result is never read.
        onSendResult((Boolean) data);
    }
}
