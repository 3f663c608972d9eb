/*
 * Confirm-button handler for the blacklist removal prompt. It shows a loading dialog on
 * BlacklistActivity that cannot be cancelled, and sends removeFromBlacklist for the user's uid,
 * with the reply going to the activity's handler. Then it closes the confirmation dialog.
 */
package com.rallemex.amen.activity.contacts;

import android.view.View;

import com.rallemex.amen.R;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.request.UserRequests;
import com.rallemex.amen.view.dialog.LoadingDialog;
import com.rallemex.amen.view.dialog.SureDialog;

class RemoveBlacklistClickListener implements View.OnClickListener {
    final BlacklistItemLongClickListener parent;
    final User user;
    final SureDialog dialog;

    RemoveBlacklistClickListener(BlacklistItemLongClickListener longClickListener, User user, SureDialog dialog) {
        this.parent = longClickListener;
        this.user = user;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The loading dialog is stored in the activity's dialog field, replacing whatever that
        // field held.
        parent.activity.dialog = new LoadingDialog(parent.activity, parent.activity.getString(R.string.loading));
        parent.activity.dialog.show();
        parent.activity.dialog.setCancelable(false);
        UserRequests blacklistRequests = new UserRequests(parent.activity.getApplication(), parent.activity.handler);
        blacklistRequests.removeFromBlacklist(user.getUid());
        dialog.dismiss();
    }
}
