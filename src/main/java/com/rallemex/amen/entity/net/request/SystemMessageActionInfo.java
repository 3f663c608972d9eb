/*
 * Paged request for system messages, holding total pages, current page and a page-type string next
 * to the action id; only the constructor sets these values.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 获取系统消息请求
 *
 */
public class SystemMessageActionInfo extends ActionInfo {

	/**
	 * 分页总页数
	 */
	private int totalPage;
	
	/**
	 * 当前页
	 */
	private int currentPage;
	
	/**
	 * 分页类型
	 */
	private String pageType;
	
	public SystemMessageActionInfo(int actionId, int totalPage, int currentPage, String pageType) {
		super(actionId);
		this.totalPage = totalPage;
		this.currentPage = currentPage;
		this.pageType = pageType;
	}
}
