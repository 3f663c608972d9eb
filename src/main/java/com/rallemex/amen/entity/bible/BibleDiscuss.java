/*
 * Bean for the discussion on one Bible section: its display name, title and times, plus a list of
 * likes and a list of comments. Each like and each comment is an inner-class instance. Each
 * comment carries its own section and chapter ids and a del flag, which is checked against the
 * outer class's IS_CAN_DELETE constants. Section and chapter ids are ints here, while BibleSection
 * and BibleChapter store them as Strings, so moving between them needs a parse or conversion.
 */
package com.rallemex.amen.entity.bible;

import java.io.Serializable;
import java.util.List;

/**
 * 讨论的JavaBean
 */
public class BibleDiscuss implements Serializable {

    /**
     * Values for Comment.del: 1 marks a comment as deletable, 0 as not.
     */
    public static final int IS_CAN_DELETE_TRUE = 1;//删除
    public static final int IS_CAN_DELETE_FALSE = 0;//不删除

    private String indexName; //小节显示名

    private int sectionId; //小节ID

    private int chapterId; //章节ID

    /**
     * Null until set, so check before calling size() to count likes. The same holds for comments.
     */
    private List<Agreed> agreed; //赞集合

    private List<Comment> comments; //评论集合

    private String title; //小节标题

    private String dateTime; //创建时间戳

    private String timeAgo; //描述性时间（刚刚、今天、昨天等）

    public List<Agreed> getAgreed() {
        return agreed;
    }

    public int getChapterId() {
        return chapterId;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getIndexName() {
        return indexName;
    }

    public int getSectionId() {
        return sectionId;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public String getTitle() {
        return title;
    }

    public void setAgreed(List<Agreed> agreed) {
        this.agreed = agreed;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public void setTimeAgo(String timeAgo) {
        this.timeAgo = timeAgo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Non-static inner class, so code that builds one by hand needs an outer instance, as in
     * discuss.new Agreed().
     */
    public class Agreed implements Serializable {

        private long uid; //点赞人的UID

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }
    }

    /**
     * Also non-static, so it holds a reference to the BibleDiscuss that created it. Build it with
     * discuss.new Comment().
     */
    public class Comment implements Serializable {

        private long uid; //评论人的UID

        private long commentId; //评论的ID

        private String comment; //评论内容

        private String dateTime; //创建时间戳

        private String timeAgo; //描述性时间（刚刚、今天、昨天等）

        /**
         * Lets a single comment name its section and chapter without its owning BibleDiscuss.
         */
        private int sectionId;

        private int chapterId;

        /**
         * Compare with IS_CAN_DELETE_TRUE. An unset int is 0, which matches IS_CAN_DELETE_FALSE.
         */
        private int del; //标示该评论是否可删除（如果Uid==登录用户的Uid，标示可删除。暂时需要后台加这个字段）

        public int getChapterId() {
            return chapterId;
        }

        public String getComment() {
            return comment;
        }

        public long getCommentId() {
            return commentId;
        }

        public String getDateTime() {
            return dateTime;
        }

        public int getDel() {
            return del;
        }

        public int getSectionId() {
            return sectionId;
        }

        public String getTimeAgo() {
            return timeAgo;
        }

        public long getUid() {
            return uid;
        }

        public void setChapterId(int chapterId) {
            this.chapterId = chapterId;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setCommentId(long commentId) {
            this.commentId = commentId;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public void setDel(int del) {
            this.del = del;
        }

        public void setSectionId(int sectionId) {
            this.sectionId = sectionId;
        }

        public void setTimeAgo(String timeAgo) {
            this.timeAgo = timeAgo;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }
    }

}
