/*
 * A Bible message that adds volume, chapter and section ids, all strings and null until set.
 */
package com.rallemex.amen.entity.message;

import com.rallemex.amen.entity.enums.MessageType;

/**
 * 名称: AMBibleMessage
 */
public class AMBibleMessage extends AMMessage {

    /**
     * 章节id
     */
    private String chapterId;

    /**
     * 章节区间id
     */
    private String sectionId;

    /**
     * 篇章id
     */
    private String volumeId;

    public String getChapterId() {
        return chapterId;
    }

    /**
     * The type comes from the class, not a field, so every instance reports BIBLE.
     */
    @Override
    public MessageType getMessageType() {
        return MessageType.BIBLE;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setVolumeId(String volumeId) {
        this.volumeId = volumeId;
    }
}
