/*
 * Request body asking for the comment count of one chapter, identified by its int id along with
 * the action id.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 获取圣经评论数
 *
 */
public class BibleDiscussNumGetActionInfo extends ActionInfo {
	
	/**
	 * 章节id
	 */
	private int chapterId;

	public BibleDiscussNumGetActionInfo(int actionId,int chapterId) {
		super(actionId);
		this.chapterId = chapterId;
	}
}
