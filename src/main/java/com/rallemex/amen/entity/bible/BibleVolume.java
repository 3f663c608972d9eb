/*
 * Serializable bean for one volume row: id, sort id, names, testament type and creation time. All
 * are Strings that stay null until set.
 */
package com.rallemex.amen.entity.bible;

import java.io.Serializable;

/**
 * 圣经的卷JavaBean，对应的表为BIBLE_VOLUME
 */
public class BibleVolume implements Serializable {

    private String volumeId; //卷皮ID

    /**
     * A sort key kept as a String. Compared as text, "10" comes before "9", so parse it before
     * ordering numerically.
     */
    private String volumeShowId; //卷的显示user号（用于排序）

    private String volumeTitle; //卷名称，暂不用

    /**
     * A String code for the Old or New Testament. This class does not fix the set of values it can
     * take.
     */
    private String volumeType; //卷属于圣经新约还是旧约

    private String volumeCreateTime; //创建时间

    /**
     * Separate from volumeTitle, and toString prints both.
     */
    private String volumeFullTitle; //完整标题

    public String getVolumeCreateTime() {
        return volumeCreateTime;
    }

    public String getVolumeFullTitle() {
        return volumeFullTitle;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public String getVolumeShowId() {
        return volumeShowId;
    }

    public String getVolumeTitle() {
        return volumeTitle;
    }

    public String getVolumeType() {
        return volumeType;
    }

    public void setVolumeCreateTime(String volumeCreateTime) {
        this.volumeCreateTime = volumeCreateTime;
    }

    public void setVolumeFullTitle(String volumeFullTitle) {
        this.volumeFullTitle = volumeFullTitle;
    }

    public void setVolumeId(String volumeId) {
        this.volumeId = volumeId;
    }

    public void setVolumeShowId(String volumeShowId) {
        this.volumeShowId = volumeShowId;
    }

    public void setVolumeTitle(String volumeTitle) {
        this.volumeTitle = volumeTitle;
    }

    public void setVolumeType(String volumeType) {
        this.volumeType = volumeType;
    }

    @Override
    public String toString() {
        // Prints all six fields, each in single quotes.
        return "BibleVolume{" +
                "volumeId='" + volumeId + '\'' +
                ", volumeShowId='" + volumeShowId + '\'' +
                ", volumeTitle='" + volumeTitle + '\'' +
                ", volumeType='" + volumeType + '\'' +
                ", volumeCreateTime='" + volumeCreateTime + '\'' +
                ", volumeFullTitle='" + volumeFullTitle + '\'' +
                '}';
    }
}
