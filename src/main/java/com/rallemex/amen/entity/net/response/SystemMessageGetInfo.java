/*
 * Paged list of AMNews entries with currentPage, totalPage and a newsVer version value, each set
 * and read independently.
 */
package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.message.AMNews;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;

import java.util.List;

public class SystemMessageGetInfo extends ResponseInfo {
    private int currentPage;
    private List<AMNews> newsList;
    private long newsVer;
    private int totalPage;

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Returns the held list itself, null if never assigned.
     */
    public List<AMNews> getNewsList() {
        return newsList;
    }

    /**
     * newsVer is a long and passes through unchanged, the same type as TaskGetInfo.News.newsVer.
     */
    public long getNewsVer() {
        return newsVer;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setNewsList(List<AMNews> newsList) {
        this.newsList = newsList;
    }

    public void setNewsVer(long newsVer) {
        this.newsVer = newsVer;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
