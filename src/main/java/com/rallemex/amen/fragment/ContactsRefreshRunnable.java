/*
 * Runnable that reapplies the contacts fragment's current search key by calling filterContacts
 * when run.
 */
package com.rallemex.amen.fragment;

class ContactsRefreshRunnable implements Runnable {
	final FragContacts contacts;

	ContactsRefreshRunnable(FragContacts contacts) {
		this.contacts = contacts;
	}

	@Override
	public void run() {
		contacts.filterContacts(contacts.searchKey);
	}
}
