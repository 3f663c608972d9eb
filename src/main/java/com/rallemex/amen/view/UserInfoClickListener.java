/*
 * Opens UserInfoActivity with the tapped user under the "user" extra; NameSpan uses it for names
 * in comments and in the like line. FLAG_ACTIVITY_NEW_TASK is set because the view's context need
 * not be an Activity.
 */
package com.rallemex.amen.view;

import android.content.Intent;
import android.view.View;

import com.rallemex.amen.activity.user.UserInfoActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.entity.user.User;

class UserInfoClickListener implements View.OnClickListener {
    final BibleDiscussItemView.NameSpan span;
    final BibleDiscussItemView view;
    final User user;

    UserInfoClickListener(BibleDiscussItemView.NameSpan span, BibleDiscussItemView view, User user) {
        this.span = span;
        this.view = view;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Intent intent = IntentManager.createIntent(view.context, UserInfoActivity.class);
        intent.putExtra("user", user);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.context.startActivity(intent);
    }
}
