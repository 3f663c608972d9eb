package io.rong.imlib.model;

/**
 * Stand-in for the RongCloud IM conversation model (io.rong.imlib.model.Conversation): only the
 * conversation kinds the app uses, a one-to-one chat or a group chat.
 */
public class Conversation {

    public enum ConversationType {
        PRIVATE,
        GROUP
    }
}
