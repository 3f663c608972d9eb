/*
 * Orders AMMessage objects by their timestamps for sorting message lists. The raw compare method
 * casts both arguments and hands them to compareByTimestamp.
 */
package com.rallemex.amen.activity.group;

import com.rallemex.amen.entity.message.AMMessage;

import java.util.Comparator;

class ChatMessageTimeComparator implements Comparator {

    final GroupChatActivity activity;
    ChatMessageTimeComparator(GroupChatActivity activity) {
        this.activity = activity;
    }

    public int compareByTimestamp(AMMessage msg1, AMMessage msg2) {
        // Messages sort oldest first, because the timestamps are compared as long values.
        return msg1.getTimestamp() < msg2.getTimestamp() ? -1
                : (msg1.getTimestamp() == msg2.getTimestamp() ? 0 : 1);
    }

    @Override
    public int compare(Object o, Object o2) {
        // Both arguments must be AMMessage instances, or this cast throws ClassCastException.
        return compareByTimestamp((AMMessage) o, (AMMessage) o2);
    }
}
