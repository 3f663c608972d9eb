/*
 * A message whose type is always reported as a system message.
 */
package com.rallemex.amen.entity.message;

import com.rallemex.amen.entity.enums.MessageType;

public class SystemMessage extends AMMessage {

	@Override
	public MessageType getMessageType() {
		return MessageType.SYSTEMMESSAGE;
	}

}
