/*
 * An audio message that adds an int recording length to the shared message fields.
 */
package com.rallemex.amen.entity.message;

import com.rallemex.amen.entity.enums.MessageType;

/**
 * 名称: AMAudioMessage
 */
public class AMAudioMessage extends AMMessage {

    /**
     * 录音长度
     */
    private int audioLength;


    /**
     * Stays 0 until setAudioLength is called.
     */
    public int getAudioLength() {
        return audioLength;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.AUDIO;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }
}
