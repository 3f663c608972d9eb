/*
 * Comparator that sorts AMMessage instances oldest first by timestamp. Both arguments are cast, so
 * mixed element types throw ClassCastException.
 */
package com.rallemex.amen.activity.message;

import com.rallemex.amen.entity.message.AMMessage;

import java.util.Comparator;

class MessageTimeComparator implements Comparator {

    final SingleChatActivity chatActivity;

    MessageTimeComparator(final SingleChatActivity chatactivity) {
        super();
        chatActivity = chatactivity;
    }

    public int compareTimestamp(final AMMessage amMessage, final AMMessage amMessage2) {
        // Returns -1, 0 or 1 from direct comparisons; for example, 9 against 5 gives 1.
        return amMessage.getTimestamp() < amMessage2.getTimestamp() ? -1
                : (amMessage.getTimestamp() == amMessage2.getTimestamp() ? 0 : 1);
    }

    @Override
    public int compare(final Object obj, final Object obj2) {
        return this.compareTimestamp((AMMessage) obj, (AMMessage) obj2);
    }
}
