/*
 * Reports a user to the server with a reason and tells the handler only whether it worked.
 * buildRequest sends action 37 with the user id and reason text. handleResponse posts an empty
 * 1173 on code 1, 1174 otherwise, and 9999 on any exception. Unlike the failure messages of the
 * friend actions here, 1174 carries no Bundle, so the server code and message show up only in the
 * log.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Handler;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.net.request.FriendReportActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import org.json.JSONObject;

/**
 * 举报
 */
public class FriendReporter extends ActionRequest {

    /**
     * Id of the reported user, taken from the constructor's reportUserId.
     */
    private long userId;

    /**
     * Reason text passed unchanged into FriendReportActionInfo.
     */
    private String reason;

    public FriendReporter(Handler handler, Context ctx, long reportUserId, String reason) {
        this.handler = handler;
        this.context = ctx;
        this.userId = reportUserId;
        this.reason = reason;
    }

    @Override
    protected String buildRequest() {
        FriendReportActionInfo actionInfo = new FriendReportActionInfo(37, userId, reason);
        RequestInfo requestInfo = new RequestInfo(context, actionInfo);
        return JsonUtil.toJson(requestInfo);
    }

    @Override
    protected void handleResponse(JSONObject json) {
        try {
            Logger.info("response success json: [" + getActionName() + "]: " + json.toString());
            ResponseInfo res = JsonUtil.fromJson(json.toString(), ResponseInfo.class);
            if (1 == res.getCode()) {
                handler.sendEmptyMessage(1173);
                Logger.info("friend report success");
            } else {
                handler.sendEmptyMessage(1174);
                Logger.error("friend report failure: code: " + res.getCode() + ",message: " + res.getMessage(), null);
            }
        } catch (Throwable tr) {
            handler.sendEmptyMessage(9999);
            Logger.error("friend report error", tr);
        }
    }

    @Override
    protected String getUrl() {
        return ApiUrls.SERVER_URL;
    }

    @Override
    protected String getActionName() {
        return "friendReport";
    }
}
