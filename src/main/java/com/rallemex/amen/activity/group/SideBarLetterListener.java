/*
 * Side index listener for the contact picker that scrolls the contact list to the section starting
 * with the touched letter.
 */
package com.rallemex.amen.activity.group;

import com.rallemex.amen.view.SideBar;

/**
 * SideBar letterChange listener.
 */
class SideBarLetterListener implements SideBar.OnLetterChangeListener {

    final CreateGroupActivity activity;
    SideBarLetterListener(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLetterChanged(String letter) {
        if (activity.contactAdapter != null) {
            // Only the first character of the letter string is used to find the section.
            int position = activity.contactAdapter.getPositionForSection(letter.charAt(0));
            // A result of -1 means no section matches, and the list keeps its position.
            if (position != -1) {
                activity.listView.setSelection(position);
            }
        }
    }
}
