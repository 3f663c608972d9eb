/*
 * Response holding a count, a notice value and a user id.
 */
package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.net.response.base.ResponseInfo;

public class BibleDiscussNewNumInfo extends ResponseInfo{
    private String count;
    private int notice;
    private long uid;

    /**
     * count is a String rather than a number, so any arithmetic needs the caller to parse it; no
     * parsing happens here.
     */
    public String getCount() {
        return count;
    }

    public int getNotice() {
        return notice;
    }

    public long getUid() {
        return uid;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
