/*
 * When run, reapplies the FriendAddContactsActivity contact filter using the activity's current
 * keyword.
 */
package com.rallemex.amen.activity.contacts;

class ReloadRunnable implements Runnable {
    final FriendAddContactsActivity activity;

    ReloadRunnable(FriendAddContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.filterContacts(activity.keyword);
    }
}
