/*
 * Reports a list of tasks to the server as action 11 with a cause type, and only logs the reply.
 * Code 1 is logged as success, and any other code or a parse failure is logged as an error. No
 * handler, store or broadcast is touched, so a failed inform leaves nothing but the log entry.
 */
package com.rallemex.amen.net.action;

import android.content.Context;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.Task;
import com.rallemex.amen.entity.net.request.TaskGetInformActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import java.util.List;

import org.json.JSONObject;

public class TaskInformRequest extends ActionRequest {

	// //////////////////////////////////////////////////////////////////
	// filed and properties
	// //////////////////////////////////////////////////////////////////

	private int causeType;
	/**
	 * Kept by reference and serialized only when buildRequest runs, so any change made to the list
	 * before then is what gets sent.
	 */
	private List<Task> tasks;

	// //////////////////////////////////////////////////////////////////
	// constructor
	// //////////////////////////////////////////////////////////////////

	public TaskInformRequest(Context context, int causeType, List<Task> tasks) {
		this.context = context;
		this.causeType = causeType;
		this.tasks = tasks;
	}

	// //////////////////////////////////////////////////////////////////
	// implemented methods
	// //////////////////////////////////////////////////////////////////

	@Override
	protected String buildRequest() {
		// 添加请求参数
		TaskGetInformActionInfo info = new TaskGetInformActionInfo(11, causeType,
				tasks);

		// Action 11 uses the same payload class as TaskGetRequest's action 10, but carries the
		// task list in place of the news version.
		RequestInfo request = new RequestInfo(context, info);
		String json = JsonUtil.toJson(request);

		return json;
	}

	@Override
	protected void handleResponse(JSONObject response) {

		try {

			Logger.info("response success json: [" + getApiName() + "]: "
					+ response.toString());

			// Only the generic code and message are read, so parsing into ResponseInfo is enough
			// here.
			ResponseInfo info = JsonUtil.fromJson(response.toString(),
					ResponseInfo.class);

			if (1 == info.getCode()) {

				Logger.info("task inform success");

			} else {

				Logger.error("task inform failure: code: " + info.getCode()
						+ "," + "message: " + info.getMessage(), null);
			}

		} catch (Throwable e) {
			// Catching Throwable keeps a malformed reply from propagating out of handleResponse.
			// It is only logged.
			Logger.error("task inform error", e);
		}
	}

	@Override
	protected String getServerUrl() {
		return ApiUrls.serverUrl;
	}

	@Override
	protected String getApiName() {
		return "taskInform";
	}
}
