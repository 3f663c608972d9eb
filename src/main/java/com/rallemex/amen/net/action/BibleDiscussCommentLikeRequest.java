/*
 * Posts a comment on a Bible discussion section and reports the result to the caller's Handler.
 * buildRequestJson wraps the chapter, section, comment text and uid with action code 35 in a
 * RequestInfo. handleResponse parses the reply into BibleDiscussCommentLikeInfo and posts 1193 on
 * code 1, 1194 on any other code, or an empty 9999 if anything throws.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.net.request.BibleDiscussCommentLikeActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.BibleDiscussCommentLikeInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *         圣经讨论评论或赞Action
 */
public class BibleDiscussCommentLikeRequest extends ActionRequest {

    private int chapterId;

    private int sectionId;

    /**
     * Kept after the request is built so that handleResponse can echo it back in the success
     * bundle under "comment".
     */
    private String commentContent;

    private long uid;

    public BibleDiscussCommentLikeRequest(Handler handler, Context context, int chapterId, int sectionId,
                                          String commentContent, long uid) {
        this.handler = handler;
        this.context = context;
        this.chapterId = chapterId;
        this.sectionId = sectionId;
        this.commentContent = commentContent;
        this.uid = uid;
    }

    @Override
    protected String getServerUrl() {
        return ApiUrls.SERVER_URL;
    }

    @Override
    protected String buildRequestJson() {
        BibleDiscussCommentLikeActionInfo actionInfo = new BibleDiscussCommentLikeActionInfo(
                35, chapterId, sectionId, commentContent, uid);
        return JsonUtil.toJson(new RequestInfo(context, actionInfo));
    }

    @Override
    protected String getActionName() {
        return "bibleDiscussCommentLike";
    }

    @Override
    protected void handleResponse(JSONObject responseJson) {
        Bundle bundle = new Bundle();
        Message msg = new Message();
        try {
            Logger.info("response success json: [" + getActionName() + "]: " + responseJson.toString());
            BibleDiscussCommentLikeInfo responseInfo = JsonUtil.fromJson(responseJson.toString(), BibleDiscussCommentLikeInfo.class);
            if (1 == responseInfo.getCode()) {
                // The success bundle carries the server's agreed list under "likeList", the
                // comment id returned by the server, and the local comment text. The cast throws
                // ClassCastException if getAgreed returns a non-Serializable object, which sends
                // the 9999 path; a null value passes the cast.
                bundle.putSerializable("likeList", (Serializable) responseInfo.getAgreed());
                bundle.putLong("commentId", responseInfo.getCommentId());
                bundle.putString("comment", commentContent);
                msg.what = 1193;
                msg.setData(bundle);
                handler.sendMessage(msg);
                Logger.info("bible discuss comment or like success");
            } else {
                // On failure the server's code and message pass through unchanged, so the receiver
                // can show them.
                bundle.putInt("code", responseInfo.getCode());
                bundle.putString("message", responseInfo.getMessage());
                msg.what = 1194;
                msg.setData(bundle);
                handler.sendMessage(msg);
                Logger.error("bible discuss comment or like failure: code: " + responseInfo.getCode() + ",message: " + responseInfo.getMessage(), null);
            }
        } catch (Throwable e) {
            // Parse errors and a null response both end here with a bare 9999 message that carries
            // no bundle.
            handler.sendEmptyMessage(9999);
            Logger.error("bible discuss comment or like error", e);
        }
    }
}
