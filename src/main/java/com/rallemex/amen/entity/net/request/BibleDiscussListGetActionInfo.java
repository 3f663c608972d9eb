/*
 * Request body for fetching the comment list, with two ways to build it.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 获取评论列表
 *
 */
public class BibleDiscussListGetActionInfo extends ActionInfo {
	
	/**
	 * 分页总页数
	 */
	private int totalPage;
	
	/**
	 * 当前页
	 */
	private int currentPage;
	
	/**
	 * 总数
	 */
	private String count;
	
	/**
	 * 当前版本
	 */
	private long listVer;
	
	/**
	 * 分页类型
	 */
	private String pageType;

	/**
	 * Full form: it sets the paging state, the count (kept as a string rather than a number) and
	 * the list version.
	 */
	public BibleDiscussListGetActionInfo(int actionId,int totalPage,int currentPage,String count,long listVer,String pageType) {
		super(actionId);
		this.totalPage = totalPage;
		this.currentPage = currentPage;
		this.count = count;
		this.listVer = listVer;
		this.pageType = pageType;
	}
	
	/**
	 * 只传列表版本
	 * @param actionId
	 * @param listVer
	 */
	public BibleDiscussListGetActionInfo(int actionId,long listVer) {
		// Version-only form: the paging ints stay 0 and count and pageType stay null, so only
		// listVer and the action id carry values.
		super(actionId);
		this.listVer = listVer;
	}
}
