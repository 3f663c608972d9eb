/*
 * On a long press of a blacklist row, asks for confirmation before removing that user from the
 * blacklist. The confirm button gets a RemoveBlacklistClickListener holding this listener, the
 * user and the dialog, and that listener sends the request.
 */
package com.rallemex.amen.activity.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.view.dialog.SureDialog;

class BlacklistItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final BlacklistActivity activity;

    BlacklistItemLongClickListener(BlacklistActivity activity) {

        this.activity = activity;

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        User user = (User) parent.getAdapter().getItem(position);

        // Returning false leaves the press unconsumed; true marks it handled.
        if (user == null) {
            return false;
        } else {
            final SureDialog sureDialog = new SureDialog(activity);
            sureDialog.showPrompt("", "确定要移除黑名单？");
            sureDialog.getSureView().setOnClickListener(new RemoveBlacklistClickListener(this,user,sureDialog));
            sureDialog.show();
            return true;
        }

    }
}
