package com.rallemex.amen.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the contacts as the search text changes.
 */
class ContactsTextWatcher implements TextWatcher {
	final FragContacts contacts;

	ContactsTextWatcher(FragContacts contacts) {
		this.contacts = contacts;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The refresh runnable reads searchKey, so it is stored before refreshOnInput runs.
		contacts.searchKey = s.toString();
		contacts.refreshOnInput(contacts.searchKey);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
