/*
 * Paged response holding a list of BibleDiscuss items with currentPage, totalPage and a listVer
 * version value. The four fields are set and read independently, with no checks tying them
 * together.
 */
package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.bible.BibleDiscuss;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;

import java.util.List;

public class BibleDiscussListGetInfo extends ResponseInfo{
    private List<BibleDiscuss> bibleInfos;
    private int currentPage;
    private long listVer;
    private int totalPage;

    public List<BibleDiscuss> getBibleInfos() {
        return bibleInfos;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * listVer is a long, unlike the int page fields, and passes through unchanged.
     */
    public long getListVer() {
        return listVer;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setBibleInfos(List<BibleDiscuss> bibleInfos) {
        this.bibleInfos = bibleInfos;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setListVer(long listVer) {
        this.listVer = listVer;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
