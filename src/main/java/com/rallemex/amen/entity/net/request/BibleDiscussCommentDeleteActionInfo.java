/*
 * Request body that names one comment to delete by chapter, section and comment id. The
 * constructor copies all three next to the base action id, and the comment id is a long while the
 * other two ids are ints.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 删除圣经评论
 *
 */
public class BibleDiscussCommentDeleteActionInfo extends ActionInfo {

	/**
	 * 章节id
	 */
	private int chapterId;
	
	/**
	 * 段落id
	 */
	private int sectionId;
	
	/**
	 * 评论id
	 */
	private long commentId;

	public BibleDiscussCommentDeleteActionInfo(int actionId,int chapterId,int sectionId,long commentId) {
		super(actionId);
		this.chapterId = chapterId;
		this.sectionId = sectionId;
		this.commentId = commentId;
	}
}
