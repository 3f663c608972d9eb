/*
 * Click listener for a confirm dialog shown by FragContacts. It dismisses the dialog and then
 * starts PhoneBindActivity from the fragment's activity, so the fragment must be attached when the
 * click arrives.
 */
package com.rallemex.amen.fragment;

import android.content.Intent;
import android.view.View;

import com.rallemex.amen.activity.user.PhoneBindActivity;
import com.rallemex.amen.view.dialog.SureDialog;

class ContactsBindDialogListener implements View.OnClickListener {
	final FragContacts contacts;
	final SureDialog dialog;

	ContactsBindDialogListener(FragContacts frag_contacts, SureDialog sureDialog) {
		contacts = frag_contacts;
		dialog = sureDialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		Intent intent = new Intent(contacts.getActivity(),PhoneBindActivity.class);
		contacts.getActivity().startActivity(intent);
	}
}
