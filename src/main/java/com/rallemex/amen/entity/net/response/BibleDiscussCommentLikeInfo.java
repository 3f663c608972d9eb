/*
 * Response to liking a discussion comment, pairing the comment's id with its list of
 * BibleDiscuss.Agreed entries.
 */
package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.bible.BibleDiscuss;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;

import java.util.List;

public class BibleDiscussCommentLikeInfo extends ResponseInfo {
    private long commentId;
    private List<BibleDiscuss.Agreed> agreed;

    /**
     * Returns the held list itself, not a copy, so caller edits change this object; null if never
     * assigned.
     */
    public List<BibleDiscuss.Agreed> getAgreed() {
        return agreed;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setAgreed(List<BibleDiscuss.Agreed> agreed) {
        this.agreed = agreed;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }
}
