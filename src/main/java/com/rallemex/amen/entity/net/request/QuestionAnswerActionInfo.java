/*
 * Request body that submits one quiz answer: the level, the question id and the chosen item id.
 * All three are ints copied as given.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 发送答案
 * 
 */
public class QuestionAnswerActionInfo extends ActionInfo {

	/**
	 * 答题等级
	 */
	private int level;

	/**
	 * 问题id
	 */
	private int questionId;

	/**
	 * 选择答案id
	 */
	private int itemId;

	public QuestionAnswerActionInfo(int actionId, int level, int questionId, int itemId) {
		super(actionId);
		this.level = level;
		this.questionId = questionId;
		this.itemId = itemId;
	}
}
