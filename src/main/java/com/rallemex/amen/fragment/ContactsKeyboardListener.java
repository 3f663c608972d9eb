package com.rallemex.amen.fragment;

import android.view.View;

import com.rallemex.amen.view.KeyboardLayout;

class ContactsKeyboardListener implements KeyboardLayout.OnKeyboardStateListener {
	final FragContacts contacts;

	ContactsKeyboardListener(FragContacts frag_contacts) {
		contacts = frag_contacts;
	}

	@Override
	public void onKeyboardStateChanged(int i) {
		// A hidden keyboard hides the side bar and a shown one shows it. Any other state leaves it
		// as it is.
		switch (i) {
		// 键盘隐藏
		case KeyboardLayout.KEYBOARD_STATE_HIDE:
			contacts.sideBar.setVisibility(View.GONE);
			return;
		// 键盘显示
		case KeyboardLayout.KEYBOARD_STATE_SHOW:
			contacts.sideBar.setVisibility(View.VISIBLE);
			return;
		}
	}
}
