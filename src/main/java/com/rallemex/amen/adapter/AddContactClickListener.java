/*
 * Handles a tap on a contact row's add button: it finds the matching user and opens the
 * single-line input screen for that user, recording the contact's phone in
 * ContactAdapter2.sharedPhone first.
 */
package com.rallemex.amen.adapter;

import android.content.Intent;
import android.view.View;

import com.rallemex.amen.activity.base.InputSingleLineActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.entity.user.PhoneContact;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.util.StringHelper;

class AddContactClickListener implements View.OnClickListener {
    final ContactAdapter2 adapter;
    final PhoneContact contact;

    AddContactClickListener(ContactAdapter2 adapter, PhoneContact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        User user = adapter.userDao.findUserByPhone(contact.getPhone());
        // The local database lookup wins, and the adapter's bound-user map is only a fallback when
        // the database has no user or has one without a phone number; if both miss, the tap does
        // nothing.
        if (user == null || StringHelper.isEmpty(user.getPhoneNum())) {
            user = adapter.usersByPhone.get(contact.getPhone());
        }
        if (user != null) {
            Intent intent = IntentManager.createIntent(adapter.context, InputSingleLineActivity.class);
            // NEW_TASK lets the start succeed when adapter.context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("activityType", 1);
            intent.putExtra("userId", user.getUid());
            // Kept like an invite's phone, so the user_add broadcast marks this row.
            ContactAdapter2.sharedPhone = contact.getPhone();
            adapter.context.startActivity(intent);
        }
    }
}
