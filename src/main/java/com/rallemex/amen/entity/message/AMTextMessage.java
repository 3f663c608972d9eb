/*
 * A text message that adds no fields and always reports TEXT.
 */
package com.rallemex.amen.entity.message;

import com.rallemex.amen.entity.enums.MessageType;

/**
 * 名称: AMTextMessage
 */
public class AMTextMessage extends AMMessage {

    @Override
    public MessageType getMessageType() {
        return MessageType.TEXT;
    }
}
