/*
 * Scrolls the FriendAddContactsActivity contact list to the first row of the section for the
 * letter touched on the SideBar.
 */
package com.rallemex.amen.activity.contacts;

import com.rallemex.amen.view.SideBar;

class SideBarListener implements SideBar.OnLetterChangeListener {


    final FriendAddContactsActivity activity;

    SideBarListener(FriendAddContactsActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onLetterChanged(String letter) {
        // Nothing happens before the adapter exists or when the letter's first character has no
        // section (-1).
        if (activity.adapter != null) {
            int position = activity.adapter.getPositionForSection(letter.charAt(0));
            if (position != -1) {
                activity.contactList.setSelection(position);
            }
        }
    }
}
