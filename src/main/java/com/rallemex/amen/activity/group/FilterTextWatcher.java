/*
 * Passes each change of the search field to CreateGroupActivity, storing the text and then asking
 * the activity to refresh.
 */
package com.rallemex.amen.activity.group;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refilters the friend list as the search text changes.
 */
class FilterTextWatcher implements TextWatcher {

    final CreateGroupActivity activity;

    FilterTextWatcher(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // keyword is set first, so it already holds the new text when refreshOnInput runs.
        activity.keyword = s.toString();
        activity.refreshOnInput(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
