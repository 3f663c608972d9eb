/*
 * Item click listener for FriendAddContactsActivity lists whose handler does nothing, so tapping a
 * row has no effect.
 */
package com.rallemex.amen.activity.contacts;

import android.view.View;
import android.widget.AdapterView;

class NoOpItemClickListener implements AdapterView.OnItemClickListener {
    final FriendAddContactsActivity activity;

    NoOpItemClickListener(FriendAddContactsActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //don't do click
    }
}
