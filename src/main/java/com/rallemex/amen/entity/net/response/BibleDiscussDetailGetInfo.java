/*
 * Response carrying one BibleDiscuss item together with a currentPage and totalPage pair for
 * paging its detail.
 */
package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.bible.BibleDiscuss;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;

public class BibleDiscussDetailGetInfo extends ResponseInfo{
    private BibleDiscuss bibleInfo;
    private int currentPage;
    private int totalPage;

    public BibleDiscuss getBibleInfo() {
        return bibleInfo;
    }

    /**
     * Both page values are stored exactly as given; nothing checks that currentPage does not
     * exceed totalPage or that either is positive.
     */
    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setBibleInfo(BibleDiscuss bibleInfo) {
        this.bibleInfo = bibleInfo;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
