/*
 * Confirm-button handler that removes the signed-in user from the group. It shows a loading dialog
 * that can't be cancelled, sends a deleteMember request for the user's id with the activity's
 * handler and closes the confirmation dialog.
 */
package com.rallemex.amen.activity.group;

import android.view.View;

import com.rallemex.amen.request.SettingsRequests;
import com.rallemex.amen.util.UserSession;
import com.rallemex.amen.view.dialog.LoadingDialog;
import com.rallemex.amen.view.dialog.SureDialog;

class DeleteMemberClickListener implements View.OnClickListener {

    final GroupInfoActivity activity;
    final SureDialog dialog;
    DeleteMemberClickListener(GroupInfoActivity activity, SureDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        int[] userIds = new int[1];
        // The session user id must be numeric text, or Integer.parseInt throws
        // NumberFormatException before any dialog is shown.
        userIds[0] = Integer.parseInt(UserSession.getInstance().getUserId());
        activity.progressDialog = new LoadingDialog(activity, "正在退出群组...");
        activity.progressDialog.show();
        activity.progressDialog.setCancelable(false);
        new SettingsRequests(activity.getApplication(), activity.handler).updateGroupMembers(activity.groupId, null, userIds, "deleteMember");
        dialog.dismiss();
    }
}
