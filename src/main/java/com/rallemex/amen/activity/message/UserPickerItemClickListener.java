/*
 * Tapping a session in the picker shows a SureDialog asking the user to confirm the share. A group
 * session looks up the group and confirms through GroupShareClickListener. Any other session type
 * looks up the user by target id and confirms through UserShareClickListener. Only the dialog is
 * built here; the share itself happens on its confirm click.
 */
package com.rallemex.amen.activity.message;

import android.view.View;
import android.widget.AdapterView;

import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.entity.enums.SessionType;
import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.view.dialog.SureDialog;

class UserPickerItemClickListener implements AdapterView.OnItemClickListener {

    final SingleUserPickerActivity pickerActivity;

    UserPickerItemClickListener(final SingleUserPickerActivity singleuserpickeractivity) {
        super();
        pickerActivity = singleuserpickeractivity;
    }

    @Override
	public void onItemClick(final AdapterView<?> adapterview, final View view, final int position, final long id) {
        Session session = (Session) adapterview.getAdapter().getItem(position);
        SureDialog sureDialog = null;
        // Any session type other than GROUP_CHAT, including CHAT, takes the user branch.
        if (session.getSessionType() == SessionType.GROUP_CHAT) {
            Group group = new GroupDao().findGroup(session.getTargetId());
            sureDialog = new SureDialog(pickerActivity);
            sureDialog.showPrompt("确认分享给","群组:" + group.getGroupName());
            sureDialog.getSureView().setOnClickListener(new GroupShareClickListener(this, sureDialog, group));
        } else {
            User user = new UserDao().findUser(session.getTargetId());
            sureDialog = new SureDialog(pickerActivity);
            sureDialog.showPrompt("确认分享给", user.getNoteName());
            sureDialog.getSureView().setOnClickListener(new UserShareClickListener(this, sureDialog,session));
        }
        // The dialog is shown after either branch has attached its confirm listener.
        sureDialog.show();
    }
}
