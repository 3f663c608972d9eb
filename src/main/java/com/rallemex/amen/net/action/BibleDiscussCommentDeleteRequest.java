/*
 * Sends a request to delete one Bible discussion comment, identified by chapter, section and
 * comment id, and logs the server's answer. The constructor stores the handler, context and ids.
 * buildRequestJson packs them with action code 36 into a RequestInfo serialized to JSON, and
 * handleResponse parses the reply as a plain ResponseInfo. No Message is posted to the handler on
 * any path, so the outcome shows only in the log.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Handler;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.net.request.BibleDiscussCommentDeleteActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import org.json.JSONObject;

/**
 *         删除圣经讨论评论或赞Action
 */
public class BibleDiscussCommentDeleteRequest extends ActionRequest {

    private int chapterId;

    private int sectionId;

    private long commentId;

    public BibleDiscussCommentDeleteRequest(Handler handler, Context context, int chapterId, int sectionId, long commentId) {
        this.handler = handler;
        this.context = context;
        this.chapterId = chapterId;
        this.sectionId = sectionId;
        this.commentId = commentId;
    }

    @Override
    protected String getServerUrl() {
        return ApiUrls.SERVER_URL;
    }

    @Override
    protected String buildRequestJson() {
        BibleDiscussCommentDeleteActionInfo actionInfo = new BibleDiscussCommentDeleteActionInfo(
                36, chapterId, sectionId, commentId);
        return JsonUtil.toJson(new RequestInfo(context, actionInfo));
    }

    @Override
    protected String getActionName() {
        return "bibleDiscussCommentDelete";
    }

    @Override
    protected void handleResponse(JSONObject responseJson) {
        // Any exception is caught and logged here, so a bad reply never reaches the caller; that
        // includes a parse error or a null responseJson.
        try {
            Logger.info("response success json: [" + getActionName() + "]: " + responseJson.toString());
            ResponseInfo responseInfo = JsonUtil.fromJson(responseJson.toString(), ResponseInfo.class);
            // Only code 1 counts as success; any other code is logged with the server's message.
            if (1 == responseInfo.getCode()) {
                Logger.info("bible discuss comment delete success");
            } else {
                Logger.error("bible discuss comment delete failure: code: " + responseInfo.getCode() + ",message: " + responseInfo.getMessage(), null);
            }
        } catch (Throwable e) {
            Logger.error("bible discuss comment delete error", e);
        }
    }
}
