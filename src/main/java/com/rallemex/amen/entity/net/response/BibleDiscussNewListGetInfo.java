/*
 * Response wrapping a list of BibleDiscuss.Comment entries, the only field this type declares.
 */
package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.bible.BibleDiscuss;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;

import java.util.List;

public class BibleDiscussNewListGetInfo extends ResponseInfo {
    private List<BibleDiscuss.Comment> comments;

    /**
     * Returns the stored list reference; null if never assigned.
     */
    public List<BibleDiscuss.Comment> getComments() {
        return comments;
    }

    public void setComments(List<BibleDiscuss.Comment> comments) {
        this.comments = comments;
    }
}
