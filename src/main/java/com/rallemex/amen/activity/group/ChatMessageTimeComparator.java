package com.rallemex.amen.activity.group;

import com.rallemex.amen.entity.message.AMMessage;

import java.util.Comparator;

class ChatMessageTimeComparator implements Comparator {

    final GroupChatActivity activity;
    ChatMessageTimeComparator(GroupChatActivity activity) {
        this.activity = activity;
    }

    public int compareByTimestamp(AMMessage msg1, AMMessage msg2) {
        // Messages sort oldest first, because each timestamp is cast to int and then subtracted.
        return (int) msg1.getTimestamp() - (int) msg2.getTimestamp();
    }

    @Override
    public int compare(Object o, Object o2) {
        // Both arguments must be AMMessage, or the cast throws ClassCastException.
        return compareByTimestamp((AMMessage) o, (AMMessage) o2);
    }
}
