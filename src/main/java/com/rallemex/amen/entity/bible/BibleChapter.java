/*
 * Serializable bean for one chapter row, linked to its volume by volumeId. Every field is a
 * String, ids included, so numeric order needs parsing: compared as strings, "10" sorts before
 * "9". Getters return exactly what was set, and null for anything never filled.
 */
package com.rallemex.amen.entity.bible;

import java.io.Serializable;

/**
 * 圣经的章JavaBean，对应的表为BIBLE_CHAPTER
 */
public class BibleChapter implements Serializable {

    private String chapterId; //暂时由后台生成（为章的顺序，体现不出用户性）

    private String chapterShowId; //章的显示id（用户自由编号）

    private String volumeId; //对应的卷id

    private String chapterTitle; //章标题（如今无用）

    private String chapterCreateTime; //章创建时间

    private String pageCid; //创建的页面（用于聚标分析）

    /**
     * A volume type carried alongside volumeId. toString does not print it, and in this class only
     * its getter and setter touch it.
     */
    private String volumeType;

    public String getChapterCreateTime() {
        return chapterCreateTime;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterShowId() {
        return chapterShowId;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public String getPageCid() {
        return pageCid;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public String getVolumeType() {
        return volumeType;
    }

    public void setChapterCreateTime(String chapterCreateTime) {
        this.chapterCreateTime = chapterCreateTime;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterShowId(String chapterShowId) {
        this.chapterShowId = chapterShowId;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setPageCid(String pageCid) {
        this.pageCid = pageCid;
    }

    public void setVolumeId(String volumeId) {
        this.volumeId = volumeId;
    }

    public void setVolumeType(String volumeType) {
        this.volumeType = volumeType;
    }

    /**
     * Prints the five core fields. pageCid and volumeType are left out, so log lines built from
     * this will not show them.
     */
    @Override
    public String toString() {
        return "BibleChapter{" +
                "chapterId='" + chapterId + '\'' +
                ", chapterShowId='" + chapterShowId + '\'' +
                ", volumeId='" + volumeId + '\'' +
                ", chapterTitle='" + chapterTitle + '\'' +
                ", chapterCreateTime='" + chapterCreateTime + '\'' +
                '}';
    }
}
