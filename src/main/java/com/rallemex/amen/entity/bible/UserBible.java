/*
 * Serializable bean linking one user to one section, with that user's label and favorite marks,
 * all stored as Strings.
 */
package com.rallemex.amen.entity.bible;

import java.io.Serializable;

/**
 * 圣经学习记录实体类，对应的数据表为USER_BIBLE
 */
public class UserBible implements Serializable {

    private String userId; //用户id

    private String sectionId; //小节id

    /**
     * A string code, so test it with equals, for example "3".equals(getBibleLabel()). Null means
     * it was never set.
     */
    private String bibleLabel; //用户是否标记（"0","1","2","3","4","5"）

    /**
     * Takes "0" or "1" as text. Compare with equals, and treat null as never set.
     */
    private String bibleFavorite; //用户是否收藏（"0","1"）

    public String getBibleLabel() {
        return bibleLabel;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getBibleFavorite() {
        return bibleFavorite;
    }

    public void setBibleFavorite(String bibleFavorite) {
        this.bibleFavorite = bibleFavorite;
    }

    public void setBibleLabel(String bibleLabel) {
        this.bibleLabel = bibleLabel;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Prints all four fields in single quotes.
        return "UserBible{" +
                "userId='" + userId + '\'' +
                ", sectionId='" + sectionId + '\'' +
                ", bibleLabel='" + bibleLabel + '\'' +
                ", bibleFavorite='" + bibleFavorite + '\'' +
                '}';
    }
}
