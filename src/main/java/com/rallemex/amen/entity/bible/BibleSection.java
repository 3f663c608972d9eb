/*
 * Serializable bean for one section row: its text, note and display prefix, its place under a
 * chapter and volume, and a discussion count. Ids are Strings here, while BibleDiscuss holds
 * section and chapter ids as ints, so matching the two needs a conversion. Getters return fields
 * as set: null for strings never filled, and 0 for discussNum.
 */
package com.rallemex.amen.entity.bible;

import java.io.Serializable;

/**
 * 圣经的节JavaBean，对应的表为BIBLE_SECTION
 */
public class BibleSection implements Serializable {

    /**
     * Defaults to 0 when unset, which reads the same as a section with no discussion.
     */
    private int discussNum; //讨论数量

    private String sectionId; //为自增字段(永不重复)

    /**
     * Sorting on this String is lexicographic, so "10" comes before "2". Parse it to a number
     * first to get natural order.
     */
    private String sectionShowId; //节的显示id（用于排序）

    private String chapterId; //对应章节id

    /**
     * Repeats what chapterId already links to, and nothing here keeps the two in step.
     */
    private String chapterShowId; //节对应的章节显示id（暂用，通过chapterId不就可以找到了么）

    private String volumeId; //对应的卷id

    private String sectionContent; //节内容

    private String sectionNote; //注释

    private String sectionCreateTime; //章创建时间

    /**
     * Stored as given. Nothing here builds it from chapterShowId and sectionShowId, so the prefix
     * and the show ids can disagree.
     */
    private String sectionPrefix; //节前缀（例如“创1-1”）

    /**
     * Has no comment of its own. toString prints it, but nothing else here reads it.
     */
    private String sectionOperation;

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterShowId() {
        return chapterShowId;
    }

    public int getDiscussNum() {
        return discussNum;
    }

    public String getSectionContent() {
        return sectionContent;
    }

    public String getSectionCreateTime() {
        return sectionCreateTime;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionNote() {
        return sectionNote;
    }

    public String getSectionOperation() {
        return sectionOperation;
    }

    public String getSectionPrefix() {
        return sectionPrefix;
    }

    public String getSectionShowId() {
        return sectionShowId;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterShowId(String chapterShowId) {
        this.chapterShowId = chapterShowId;
    }

    public void setDiscussNum(int discussNum) {
        this.discussNum = discussNum;
    }

    public void setSectionContent(String sectionContent) {
        this.sectionContent = sectionContent;
    }

    public void setSectionCreateTime(String sectionCreateTime) {
        this.sectionCreateTime = sectionCreateTime;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setSectionNote(String sectionNote) {
        this.sectionNote = sectionNote;
    }

    public void setSectionOperation(String sectionOperation) {
        this.sectionOperation = sectionOperation;
    }

    public void setSectionPrefix(String sectionPrefix) {
        this.sectionPrefix = sectionPrefix;
    }

    public void setSectionShowId(String sectionShowId) {
        this.sectionShowId = sectionShowId;
    }

    public void setVolumeId(String volumeId) {
        this.volumeId = volumeId;
    }

    @Override
    public String toString() {
        // Prints every field except discussNum.
        return "BibleSection{" +
                "sectionId='" + sectionId + '\'' +
                ", sectionShowId='" + sectionShowId + '\'' +
                ", chapterId='" + chapterId + '\'' +
                ", chapterShowId='" + chapterShowId + '\'' +
                ", volumeId='" + volumeId + '\'' +
                ", sectionContent='" + sectionContent + '\'' +
                ", sectionCreateTime='" + sectionCreateTime + '\'' +
                ", sectionPrefix='" + sectionPrefix + '\'' +
                ", sectionNote='" + sectionNote + '\'' +
                ", sectionOperation='" + sectionOperation + '\'' +
                '}';
    }
}
