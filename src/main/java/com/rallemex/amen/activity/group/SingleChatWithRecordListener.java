/*
 * Confirm-button handler that opens a single chat with userId and sends the activity's bible
 * section text to that user. It dismisses the dialog, starts SingleChatActivity with a user_id
 * extra, sends the text and finishes the picker.
 */
package com.rallemex.amen.activity.group;

import android.content.Intent;
import android.view.View;

import com.rallemex.amen.activity.message.SingleChatActivity;
import com.rallemex.amen.util.ContextHolder;
import com.rallemex.amen.view.dialog.SureDialog;

class SingleChatWithRecordListener implements View.OnClickListener {

    final CreateGroupActivity activity;
    final SureDialog dialog;
    final String userId;
    SingleChatWithRecordListener(CreateGroupActivity activity, SureDialog dialog, String userId) {
        this.activity = activity;
        this.dialog = dialog;
        this.userId = userId;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(activity, SingleChatActivity.class);
        intent.putExtra("user_id", userId);
        activity.startActivity(intent);
        // The section content goes out as a plain text message to the user id. The false flag
        // matches the single-chat listeners, and the group ones pass true.
        new ContextHolder(activity, activity.bibleSection).sendText(userId, activity.bibleSection.getSectionContent(), false);
        activity.finish();
    }
}
