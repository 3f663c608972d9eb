/*
 * Picks the row renderer for a message's type. Text, audio, image, location and bible types get
 * their own class, and any other type, such as a system message, gets the text renderer.
 */
package com.rallemex.amen.entity.message;

import com.rallemex.amen.entity.enums.MessageType;


public class MessageEntityFactory {

	public static MessageEntity getMessageEntity(AMMessage message) {
		return message.getMessageType() == MessageType.TEXT ? new TextMessageEntity(message) : message.getMessageType() == MessageType.AUDIO ? new AudioMessageEntity(message) : message
				.getMessageType() == MessageType.IMAGE ? new ImageMessageEntity(message) : message.getMessageType() == MessageType.LOCATION ? new LocationMessageEntity(message) : message
				.getMessageType() == MessageType.BIBLE ? new BibleMessageEntity(message) : new TextMessageEntity(message);
	}
}
