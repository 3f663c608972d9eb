/*
 * Opens InputSingleLineActivity for the clicked user from the adapter's context, passing
 * activityType 1 and the user's uid as extras.
 */
package com.rallemex.amen.adapter;

import android.content.Intent;
import android.view.View;

import com.rallemex.amen.activity.base.InputSingleLineActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.entity.user.User;

class NoteNameClickListener implements View.OnClickListener {
    final UserAdapter adapter;
    final User user;

    NoteNameClickListener(UserAdapter userAdapter, User user) {
        this.adapter = userAdapter;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        Intent intent = IntentManager.createIntent(adapter.context, InputSingleLineActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed when an activity is started from a context that is not
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("activityType", 1);
        intent.putExtra("userId", this.user.getUid());
        adapter.context.startActivity(intent);
    }
}
