/*
 * Confirm action for sharing to one user. It closes the dialog, opens SingleChatActivity with the
 * session's target id as user_id, saves a session carrying the picker's bibleSection content and
 * then finishes the picker.
 */
package com.rallemex.amen.activity.message;

import android.content.Intent;
import android.view.View;

import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.util.ContextHolder;
import com.rallemex.amen.view.dialog.SureDialog;

class UserShareClickListener implements View.OnClickListener {

    final UserPickerItemClickListener pickerListener;

    final SureDialog shareDialog;

    final  Session  session;

    UserShareClickListener(final UserPickerItemClickListener userpickeritemclicklistener, final SureDialog suredialog,final Session session) {
        super();
        pickerListener = userpickeritemclicklistener;
        shareDialog = suredialog;
        this.session=session;
    }

    @Override
	public void onClick(final View view) {
        shareDialog.dismiss();
        Intent i = new Intent(pickerListener.pickerActivity,
        SingleChatActivity.class);
        // The chat receives a single user_id extra, while the group path sends a bundle with
        // groupId and groupName.
        i.putExtra("user_id", session.getTargetId());
        pickerListener.pickerActivity.startActivity(i);
        (new ContextHolder(pickerListener.pickerActivity, pickerListener.pickerActivity.bibleSection)).saveSession(session.getTargetId(), pickerListener.pickerActivity.bibleSection.getSectionContent(),false);
        // The picker finishes after the chat starts, so pressing back in the chat does not return
        // to the picker.
        pickerListener.pickerActivity.finish();
    }
}
