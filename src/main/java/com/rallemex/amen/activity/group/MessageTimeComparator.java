package com.rallemex.amen.activity.group;

import com.rallemex.amen.entity.message.AMMessage;

import java.util.Comparator;

/**
 * Time comparator for messages.
 */
class MessageTimeComparator implements Comparator {

    final GroupChatActivity activity;
    MessageTimeComparator(GroupChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Messages sort oldest first, because the timestamps are compared in ascending order.
     */
    public int compareByTimestamp(AMMessage previous, AMMessage next) {
        return previous.getTimestamp() < next.getTimestamp() ? -1
                : (previous.getTimestamp() == next.getTimestamp() ? 0 : 1);
    }

    @Override
    public int compare(Object o, Object o2) {
        // Both arguments must be AMMessage, or the cast throws ClassCastException.
        return compareByTimestamp((AMMessage) o, (AMMessage) o2);
    }
}
