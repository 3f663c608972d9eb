/*
 * Confirm action of the share dialog when the target is a group. It closes the dialog and opens
 * GroupChatActivity with the group's id and name. It then saves a session for that group carrying
 * the picker's bibleSection content and finishes the picker.
 */
package com.rallemex.amen.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallemex.amen.activity.group.GroupChatActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.util.ContextHolder;
import com.rallemex.amen.view.dialog.SureDialog;

class GroupShareClickListener implements View.OnClickListener {

    final UserPickerItemClickListener pickerListener;

    final SureDialog shareDialog;

    final Group group;

    GroupShareClickListener(final UserPickerItemClickListener userpickeritemclicklistener, final SureDialog suredialog, final Group group) {
        super();
        pickerListener = userpickeritemclicklistener;
        shareDialog = suredialog;
        this.group = group;
    }

    @Override
	public void onClick(final View view) {
		shareDialog.dismiss();
		Intent i = IntentManager.createIntent(
				pickerListener.pickerActivity, GroupChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("groupId", group.getGroupId());
		bundle.putString("groupName", group.getGroupName());
		i.putExtras(bundle);
		// The chat starts before the session is saved and the picker finished; finish() ends only
		// the picker, and the new chat stays open.
		pickerListener.pickerActivity.startActivity(i);
		(new ContextHolder(pickerListener.pickerActivity,
				pickerListener.pickerActivity.bibleSection)).saveSession(
				group.getGroupId(),
				pickerListener.pickerActivity.bibleSection
						.getSectionContent(), true);
		// The flag passed to saveSession is true here, while the one-to-one share path in
		// UserShareClickListener passes false.
		pickerListener.pickerActivity.finish();
	}
}
