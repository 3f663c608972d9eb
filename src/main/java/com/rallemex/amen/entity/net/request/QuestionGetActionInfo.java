/*
 * Request body fetching a question for the given user level, stored alongside the action id.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 获取问题
 * 
 */
public class QuestionGetActionInfo extends ActionInfo {
	
	/**
	 * 用户等级 
	 */
	private int level;

	public QuestionGetActionInfo(int actionId,int level) {
		super(actionId);
		this.level = level;
	}

}
