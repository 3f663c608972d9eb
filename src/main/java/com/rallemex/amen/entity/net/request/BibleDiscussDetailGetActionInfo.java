/*
 * Paged request for the comments of one chapter section, which can also point at a comment id. The
 * constructor copies every argument as given. Paging is described by total pages, current page and
 * a page-type string whose allowed values are not fixed here.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 获取评论消息
 *
 */
public class BibleDiscussDetailGetActionInfo extends ActionInfo {
	
	/**
	 * 章节id
	 */
	private int chapterId;
	
	/**
	 * 段落id
	 */
	private int sectionId;
	
	/**
	 * 分页总数
	 */
	private int totalPage;
	
	/**
	 * 分页当前页
	 */
	private int currentPage;
	
	/**
	 * 分页类型
	 */
	private String pageType;
	
	/**
	 * 评论id
	 */
	private long commentId;

	public BibleDiscussDetailGetActionInfo(int actionId,int chapterId,int sectionId,int totalPage,int currentPage,String pageType,long commentId) {
		super(actionId);
		this.chapterId = chapterId;
		this.sectionId = sectionId;
		this.totalPage = totalPage;
		this.currentPage = currentPage;
		this.pageType = pageType;
		this.commentId = commentId;
	}
}
