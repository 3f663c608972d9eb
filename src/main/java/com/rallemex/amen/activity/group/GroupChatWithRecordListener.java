/*
 * Confirm-button handler that opens the chosen group's chat and sends the activity's bible section
 * text to it. It dismisses the dialog, starts GroupChatActivity with groupId and groupName extras,
 * sends the text and finishes the picker.
 */
package com.rallemex.amen.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.util.ContextHolder;
import com.rallemex.amen.view.dialog.SureDialog;

class GroupChatWithRecordListener implements View.OnClickListener {

    final CreateGroupActivity activity;
    final SureDialog dialog;
    final Group group;
    GroupChatWithRecordListener(CreateGroupActivity activity, SureDialog dialog, Group group) {
        this.activity = activity;
        this.dialog = dialog;
        this.group = group;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        Intent intent = IntentManager.createIntent(activity, GroupChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("groupId", group.getGroupId());
        bundle.putString("groupName", group.getGroupName());
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // The section content goes out as a plain text message to the group id. The true flag
        // matches the group listeners, and the single-chat listeners pass false.
        new ContextHolder(activity, activity.bibleSection).sendText(group.getGroupId(), activity.bibleSection.getSectionContent(), true);
        activity.finish();
    }
}
