/*
 * Serializable bean for one user's reading position: which volume, chapter and section was
 * reached, and when. All five fields are Strings, ids included, and they stay null until set.
 */
package com.rallemex.amen.entity.bible;

import java.io.Serializable;

/**
 * 圣经学习记录实体类，对应的数据表为USER_BIBLE_RECORD
 */
public class BibleRecord implements Serializable {

    /**
     * Together with the volume, chapter and section ids, this identifies a place in the text.
     * Nothing here checks that those ids belong together.
     */
    private String userId; //用户id

    private String volumeId; //卷id

    private String chapterId; //章id

    private String sectionId; //小节id

    /**
     * Kept as the raw string given, with no date parsing or format check here.
     */
    private String recordDate; //记录进度时间

    public String getChapterId() {
        return chapterId;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVolumeId(String volumeId) {
        this.volumeId = volumeId;
    }

    @Override
    public String toString() {
        // Lists all five fields in single quotes, so a null prints as 'null'.
        return "BibleRecord{" +
                "userId='" + userId + '\'' +
                ", volumeId='" + volumeId + '\'' +
                ", chapterId='" + chapterId + '\'' +
                ", sectionId='" + sectionId + '\'' +
                ", recordDate='" + recordDate + '\'' +
                '}';
    }
}
