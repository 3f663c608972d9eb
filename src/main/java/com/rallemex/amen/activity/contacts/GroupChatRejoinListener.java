/*
 * Confirm-button listener that forwards the activity's amMessage to a group. It dismisses the
 * dialog and starts GroupChatActivity with the group's id and name. It then passes the message to
 * ContextHolder.forwardMessage for that group and finishes GroupChatListActivity, so this click
 * both opens the chat and sends the forwarded message.
 */
package com.rallemex.amen.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallemex.amen.activity.group.GroupChatActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.util.ContextHolder;
import com.rallemex.amen.view.dialog.SureDialog;

class GroupChatRejoinListener implements View.OnClickListener {
    final GroupChatListActivity activity;
    final SureDialog dialog;
    final Group group;

    GroupChatRejoinListener(GroupChatListActivity activity, SureDialog dialog, Group group) {
        this.activity = activity;
        this.dialog = dialog;
        this.group = group;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        Intent intent = IntentManager.createIntent(activity, GroupChatActivity.class);
        Bundle b = new Bundle();
        b.putString("groupId", group.getGroupId());
        b.putString("groupName", group.getGroupName());
        intent.putExtras(b);
        activity.startActivity(intent);
        ContextHolder holder = new ContextHolder(activity, activity.amMessage);
        holder.forwardMessage(group.getGroupId(), true);
        activity.finish();
    }
}
