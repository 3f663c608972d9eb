/*
 * Confirm-button listener that shares a Bible section into a group for GroupChatListActivity. It
 * closes the dialog, opens GroupChatActivity with the group's id and name, and sends the section's
 * content as text to that group through a ContextHolder built from the activity and its
 * bibleSection. It then finishes the list activity.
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

class GroupChatOpenListener implements View.OnClickListener {
    final GroupChatListActivity activity;
    final SureDialog dialog;
    final Group group;

    GroupChatOpenListener(GroupChatListActivity activity, SureDialog dialog, Group group) {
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
        ContextHolder holder = new ContextHolder(activity, activity.bibleSection);
        holder.sendText(group.getGroupId(), activity.bibleSection.getSectionContent(),
                true);
        activity.finish();
    }
}
