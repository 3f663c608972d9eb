/*
 * An image message that adds no fields and always reports IMAGE.
 */
package com.rallemex.amen.entity.message;

import com.rallemex.amen.entity.enums.MessageType;

/**
 * 名称: AMImageMessage
 */
public class AMImageMessage extends AMMessage {

    @Override
    public MessageType getMessageType() {
        return MessageType.IMAGE;
    }

}
