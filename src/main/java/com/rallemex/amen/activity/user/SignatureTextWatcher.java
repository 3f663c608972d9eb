/*
 * Trims the signature to the activity's maxLength after each edit and writes the number of
 * characters left into its countView.
 */
package com.rallemex.amen.activity.user;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the signature within maxLength characters and shows how many are left.
 */
class SignatureTextWatcher implements TextWatcher {
	final FaithSignatureInputActivity activity;

	SignatureTextWatcher(FaithSignatureInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 超出部分删除
		if (s.length() > activity.maxLength) {
			// Deleting here runs the watcher again, and the second pass finds the text at
			// maxLength and only sets the count. With maxLength 30, pasting text up to 35
			// characters cuts 5 and shows 0.
			s.delete(activity.maxLength, s.length());
		}
		activity.remaining = activity.maxLength - s.length();
		activity.countView.setText(String.valueOf(activity.remaining));
	}
}
