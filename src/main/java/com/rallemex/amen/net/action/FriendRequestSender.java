/*
 * Sends a friend request with an attached message to a user. buildRequest sends action 22 with
 * userId and requestMessage. handleResponse only reports back: 1125 with no Bundle on code 1, 1126
 * with code and message otherwise, and an empty 9999 on any exception. Nothing is written to local
 * storage or broadcast, so local friend state is left unchanged here.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.net.request.FriendActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import org.json.JSONObject;

public class FriendRequestSender extends ActionRequest {

    /**
     * Id of the user the request is sent to.
     */
    private long userId;

    /**
     * Text sent with the request, passed unchanged into FriendActionInfo.
     */
    private String requestMessage;

    public FriendRequestSender(Handler handler, Context ctx, long userId, String requestMessage) {
        this.handler = handler;
        this.context = ctx;
        this.userId = userId;
        this.requestMessage = requestMessage;
    }

    @Override
    protected String buildRequest() {
        FriendActionInfo actionInfo = new FriendActionInfo(22, userId, requestMessage);
        RequestInfo requestInfo = new RequestInfo(context, actionInfo);
        return JsonUtil.toJson(requestInfo);
    }

    @Override
    protected void handleResponse(JSONObject json) {
        Bundle bundle = new Bundle();
        Message msg = new Message();
        try {
            Logger.info("response success json: [" + getActionName() + "]: " + json.toString());
            ResponseInfo res = JsonUtil.fromJson(json.toString(), ResponseInfo.class);
            if (1 == res.getCode()) {
                msg.what = 1125;
                handler.sendMessage(msg);
                Logger.info("friend add req success");
            } else {
                // The "code" and "message" keys match those used by the failure messages of the
                // other friend actions here.
                bundle.putInt("code", res.getCode());
                bundle.putString("message", res.getMessage());
                msg.what = 1126;
                msg.setData(bundle);
                handler.sendMessage(msg);
                Logger.error("friend add req failure: code: " + res.getCode() + ",message: " + res.getMessage(), null);
            }
        } catch (Throwable tr) {
            handler.sendEmptyMessage(9999);
            Logger.error("friend add req error", tr);
        }
    }

    @Override
    protected String getUrl() {
        return ApiUrls.SERVER_URL;
    }

    @Override
    protected String getActionName() {
        return "friendAddReq";
    }
}
