/*
 * Opens the share screen to invite a phone contact, passing share type 2 and the contact's number,
 * and records that number in ContactAdapter2.sharedPhone before starting the screen.
 */
package com.rallemex.amen.adapter;

import android.content.Intent;
import android.view.View;

import com.rallemex.amen.activity.system.ShareActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.entity.user.PhoneContact;

class InviteContactClickListener implements View.OnClickListener {
    final ContactAdapter2 adapter;
    final PhoneContact contact;

    InviteContactClickListener(ContactAdapter2 adapter, PhoneContact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        Intent intent = IntentManager.createIntent(adapter.context, ShareActivity.class);
        intent.putExtra("shareType", 2);
        intent.putExtra("phoneNumber", contact.getPhone());
        // Overwrites any number a previous add or invite tap stored, since the field is shared by
        // all adapters.
        ContactAdapter2.sharedPhone = contact.getPhone();
        adapter.context.startActivity(intent);
    }
}
