/*
 * Submits the chosen answer index for one question at a given level and reports the result to the
 * caller's Handler. buildRequest packs the level, question id and answer index into the request
 * JSON. On code 1, onSuccess sends 1161 and then records the level locally through UserDao. Any
 * other code sends 1162 with the server's code and message. An exception from the parse, the
 * handler or the DAO call sends an empty 9999.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.entity.net.request.QuestionAnswerActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import org.json.JSONObject;

public class QuestionAnswerAction extends ActionRequest {

	private int level;
	private int questionId;
	private int answerIndex;
	private UserDao userStore;

	public QuestionAnswerAction(Handler handler, Context context, int level,
			int questionId, int answerIndex) {
		super();
		this.handler = handler;
		this.context = context;
		this.level = level;
		this.questionId = questionId;
		this.answerIndex = answerIndex;
		userStore = new UserDao();
	}

	@Override
	protected String buildRequest() {
		QuestionAnswerActionInfo paraInfo = new QuestionAnswerActionInfo(
				15, level, questionId, answerIndex);
		RequestInfo requestInfo = new RequestInfo(context, paraInfo);
		String requestJson = JsonUtil.toJson(requestInfo);
		return requestJson;
	}

	@Override
	protected void onSuccess(JSONObject jsonObject) {
		Bundle bundle = new Bundle();
		Message msg = new Message();
		try {
			Logger.info("response success json: ["
					+ this.getActionName() + "]: " + jsonObject.toString());
			ResponseInfo responseInfo = JsonUtil.fromJson(
					jsonObject.toString(), ResponseInfo.class);
			if (1 == responseInfo.getCode()) {
				// Success is posted before the local level update, so the receiver may run before
				// the stored level changes. If updateLevelByStatus throws, the handler gets 9999
				// after it has already received 1161.
				msg.what = 1161;
				handler.sendMessage(msg);
				
				userStore.updateLevelByStatus("-1", level);
				
				Logger.info("question answer success");
			} else {
				// The server's code and message travel in the Message data so the receiver can
				// show why the answer was rejected.
				bundle.putInt("code", responseInfo.getCode());
				bundle.putString("message", responseInfo.getMessage());
				msg.what = 1162;
				msg.setData(bundle);
				handler.sendMessage(msg);
				Logger.error("question answer failure: code: "
						+ responseInfo.getCode() + ",message: "
						+ responseInfo.getMessage(), null);
			}
		} catch (final Throwable throwable) {
			handler.sendEmptyMessage(9999);
			Logger.error("question answer error", throwable);
		}
	}

	@Override
	protected String getUrl() {
		return ApiUrls.serverUrl;
	}

	@Override
	protected String getActionName() {
		return "questionAnswer";
	}
}
