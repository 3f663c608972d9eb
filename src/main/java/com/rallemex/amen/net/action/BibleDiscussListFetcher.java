/*
 * Fetches the discussion comment list from the server and passes the result to a Handler.
 * buildRequest wraps action 33 and the Context in a RequestInfo and serializes it to JSON, while
 * getUrl and getActionName give ActionRequest the shared server URL and the name that appears in
 * log lines. handleResponse parses the reply into BibleDiscussNewListGetInfo and posts exactly one
 * message. That message is 1201 with the comments under "commentList", 1202 with the server code
 * and message, or an empty 9999 if parsing or dispatch throws.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.net.request.base.ActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.BibleDiscussNewListGetInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 讨论列表
 */
public class BibleDiscussListFetcher extends ActionRequest {

    /**
     * The handler and context fields set here are the ones buildRequest and handleResponse use,
     * and the handler receives every result message.
     */
    public BibleDiscussListFetcher(Handler handler, Context ctx) {
        this.handler = handler;
        this.context = ctx;
    }

    @Override
    protected String buildRequest() {
        ActionInfo actionInfo = new ActionInfo(33);
        RequestInfo requestInfo = new RequestInfo(context, actionInfo);
        return JsonUtil.toJson(requestInfo);
    }

    @Override
    protected void handleResponse(JSONObject json) {
        Bundle bundle = new Bundle();
        Message msg = new Message();
        try {
            Logger.info("response success json: [" + getActionName() + "]: " + json.toString());
            // 转码
            BibleDiscussNewListGetInfo res = JsonUtil.fromJson(json.toString(), BibleDiscussNewListGetInfo.class);
            if (1 == res.getCode()) {
                // The cast requires the object returned by getComments to be Serializable; if it
                // is not, the ClassCastException is caught below and the caller gets 9999 instead
                // of 1201.
                bundle.putSerializable("commentList", (Serializable) res.getComments());
                msg.what = 1201;
                msg.setData(bundle);
                handler.sendMessage(msg);
                Logger.info("bible discuss new list get success");
            } else {
                bundle.putInt("code", res.getCode());
                bundle.putString("message", res.getMessage());
                msg.what = 1202;
                msg.setData(bundle);
                handler.sendMessage(msg);
                Logger.error("bible discuss new list get failure: code: " + res.getCode() + ",message: " + res.getMessage(), null);
            }
        } catch (Throwable tr) {
            handler.sendEmptyMessage(9999);
            Logger.error("bible discuss new list get error", tr);
        }
    }

    @Override
    protected String getUrl() {
        return ApiUrls.SERVER_URL;
    }

    @Override
    protected String getActionName() {
        return "bibleDiscussNewListGet";
    }
}
