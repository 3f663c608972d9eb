/*
 * Long-press listener for FriendAddContactsActivity lists that returns false for every item, so a
 * long press is never consumed and does nothing.
 */
package com.rallemex.amen.activity.contacts;

import android.view.View;
import android.widget.AdapterView;

class EmptyLongClickListener implements AdapterView.OnItemLongClickListener {


    final FriendAddContactsActivity activity;

    EmptyLongClickListener(FriendAddContactsActivity activity) {

        this.activity = activity;

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
}
