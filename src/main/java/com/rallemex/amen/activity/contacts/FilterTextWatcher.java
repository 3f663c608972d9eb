package com.rallemex.amen.activity.contacts;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refilters the phone contacts as the search text changes.
 */
class FilterTextWatcher implements TextWatcher {

    final FriendAddContactsActivity activity;

    FilterTextWatcher(FriendAddContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The reload runnable reads keyword, so it is stored before checkInput runs.
        activity.keyword = s.toString();
        activity.checkInput(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
