/*
 * Response pairing a chapter id with a sectionCount map.
 */
package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.net.response.base.ResponseInfo;

import java.util.Map;

public class BibleDiscussNumResponseInfo extends ResponseInfo {
    private int chapterId;
    private Map sectionCount;

    public int getChapterId() {
        return chapterId;
    }

    /**
     * sectionCount is a raw Map, so key and value types go unchecked and callers must cast entries
     * themselves.
     */
    public Map getSectionCount() {
        return sectionCount;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setSectionCount(Map sectionCount) {
        this.sectionCount = sectionCount;
    }
}
