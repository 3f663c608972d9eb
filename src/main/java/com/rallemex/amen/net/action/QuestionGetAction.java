/*
 * Requests the next question for a level and hands it to the caller's Handler. onSuccess parses
 * the reply as QuestionGetInfo. On code 1 it sends 1157 with the level and the question. If the
 * reply has no question, it instead sends 1159 with only the level and records that level locally
 * through UserDao. Any other code gives 1158 with the server's code and message, and an exception
 * while handling the reply gives an empty 9999.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.entity.net.request.QuestionGetActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.QuestionGetInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import org.json.JSONObject;

public class QuestionGetAction extends ActionRequest {

	private int level;
	private UserDao userStore;

	public QuestionGetAction(Handler handler, Context context, int level) {
		super();
		this.handler = handler;
		this.context = context;
		this.level = level;
		userStore = new UserDao();
	}

	@Override
	protected String buildRequest() {
		QuestionGetActionInfo paraInfo = new QuestionGetActionInfo(
				14, level);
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
			QuestionGetInfo responseInfo = JsonUtil.fromJson(
					jsonObject.toString(), QuestionGetInfo.class);
			if (1 == responseInfo.getCode()) {

				QuestionGetInfo.Question question = responseInfo.getQuestion();
				// A successful reply without a question is its own outcome, not an error. The
				// stored level is updated after the message is posted, so a throw there also sends
				// 9999.
				if (question == null) {
					bundle.putInt("level", level);
					msg.what = 1159;
					msg.setData(bundle);
					handler.sendMessage(msg);
					
					userStore.updateLevelByStatus("-1", level);
				} else {
					bundle.putInt("level", level);
					// putSerializable requires the question type to be Serializable. The receiver
					// reads the question back under the key "question", next to the level.
					bundle.putSerializable("question", question);
					msg.what = 1157;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}

				Logger.info("question get success");
			} else {
				bundle.putInt("code", responseInfo.getCode());
				bundle.putString("message", responseInfo.getMessage());
				msg.what = 1158;
				msg.setData(bundle);
				handler.sendMessage(msg);
				Logger.error("question get failure: code: "
						+ responseInfo.getCode() + ",message: "
						+ responseInfo.getMessage(), null);
			}
		} catch (final Throwable throwable) {
			handler.sendEmptyMessage(9999);
			Logger.error("question get error", throwable);
		}
	}

	@Override
	protected String getUrl() {
		return ApiUrls.serverUrl;
	}

	@Override
	protected String getActionName() {
		return "questionGet";
	}
}
