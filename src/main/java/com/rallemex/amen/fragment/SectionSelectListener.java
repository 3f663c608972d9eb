/*
 * Side-bar listener that scrolls the contacts list to the section for the touched letter.
 */
package com.rallemex.amen.fragment;

import com.rallemex.amen.view.SideBar;

class SectionSelectListener implements SideBar.OnLetterChangeListener {
	final FragContacts contacts;

	SectionSelectListener(FragContacts contacts) {
		this.contacts = contacts;
	}

	@Override
	public void onLetterChanged(String letter) {
		if(contacts.contactAdapter != null) {
			// Only the first character of the letter string is used to find the section.
			int index = contacts.contactAdapter.getPositionForSection(letter.charAt(0));
			// A result of -1 means there is no section for that letter, and the list stays where
			// it is.
			if(index != -1) {
				contacts.listView.setSelection(index);
			}
		}
	}
}
