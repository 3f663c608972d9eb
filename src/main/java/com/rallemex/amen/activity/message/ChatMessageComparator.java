/*
 * Orders AMMessage objects by ascending timestamp. Because the Comparator is raw, both arguments
 * are cast, so an element that is not an AMMessage throws ClassCastException.
 */
package com.rallemex.amen.activity.message;

import com.rallemex.amen.entity.message.AMMessage;

import java.util.Comparator;

class ChatMessageComparator implements Comparator {

    final SingleChatActivity chatActivity;

    ChatMessageComparator(final SingleChatActivity chatactivity) {
        super();
        chatActivity = chatactivity;
    }

    public int compareTimestamp(final AMMessage amMessage, final AMMessage amMessage2) {
        // Uses direct comparisons to return -1, 0 or 1: timestamps 5 and 9 give -1, and equal
        // timestamps give 0.
        return amMessage.getTimestamp() < amMessage2.getTimestamp() ? -1
                : (amMessage.getTimestamp() == amMessage2.getTimestamp() ? 0 : 1);
    }

    @Override
    public int compare(final Object obj, final Object obj2) {
        return this.compareTimestamp((AMMessage) obj, (AMMessage) obj2);
    }
}
