/*
 * Paged request for nearby content. It carries an int location plus total pages, current page and
 * a page-type string, and the constructor sets all of them once.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

public class NearbyActionInfo extends ActionInfo {
	private int location;
	private int totalPage;
	private int currentPage;
	private String pageType;
	
	public NearbyActionInfo(int actionId,int location,int totalPage,int currentPage,String pageType) {
		super(actionId);
		this.location = location;
		this.totalPage = totalPage;
		this.currentPage = currentPage;
		this.pageType = pageType;
	}
}
