/*
 * Opens the profile screen for a tapped blacklist row: the user is read from the list's adapter at
 * the tapped position and passed under the "user" extra to UserInfoActivity, which is started from
 * the owning BlacklistActivity.
 */
package com.rallemex.amen.activity.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rallemex.amen.activity.user.UserInfoActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.entity.user.User;

class BlacklistItemClickListener implements AdapterView.OnItemClickListener {


    final BlacklistActivity activity;

    BlacklistItemClickListener(BlacklistActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        User user = (User) arg0.getAdapter().getItem(arg2);
        // A null item starts no screen.
        if (user != null) {
            Intent intent = IntentManager.createIntent(activity.getApplicationContext(), UserInfoActivity.class);
            intent.putExtra("user", user);
            activity.startActivity(intent);
        }
    }

}
