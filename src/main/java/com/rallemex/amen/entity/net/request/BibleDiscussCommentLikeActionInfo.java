/*
 * Request body for liking a comment under one chapter section. It carries the chapter and section
 * ids, a comment string and the user id, and all of them are set once by the constructor with no
 * checks.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 评论点赞
 *
 */
public class BibleDiscussCommentLikeActionInfo extends ActionInfo {
	
	/**
	 * 章节id
	 */
	private int chapterId;
	
	/**
	 * 段落id
	 */
	private int sectionId;
	
	/**
	 * 评论
	 */
	private String comment;
	
	/**
	 * 用户id
	 */
	private long uid;

	public BibleDiscussCommentLikeActionInfo(int actionId,int chapterId,int sectionId,String comment,long uid) {
		super(actionId);
		this.chapterId = chapterId;
		this.sectionId = sectionId;
		this.comment = comment;
		this.uid = uid;
	}
}
