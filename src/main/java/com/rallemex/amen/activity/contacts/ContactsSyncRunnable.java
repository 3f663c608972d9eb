/*
 * When run, uploads the FriendAddContactsActivity's contacts list as an add operation. Replies are
 * routed to that activity's handler, because ContactRequests is built with it.
 */
package com.rallemex.amen.activity.contacts;

import com.rallemex.amen.entity.net.request.LocalContactsInformActionInfo;
import com.rallemex.amen.request.ContactRequests;

class ContactsSyncRunnable implements Runnable {
    final FriendAddContactsActivity activity;

    ContactsSyncRunnable(FriendAddContactsActivity activity) {

        this.activity = activity;

    }

    @Override
    public void run() {
        ContactRequests contactRequests = new ContactRequests(activity.getApplicationContext(), activity.handler);
        contactRequests.uploadContacts(LocalContactsInformActionInfo.TYPE_ADD, activity.contacts);
    }
}
