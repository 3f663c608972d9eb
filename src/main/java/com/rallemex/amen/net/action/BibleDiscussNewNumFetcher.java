/*
 * Fetches the new-discussion notice for a given list version and publishes it app-wide instead of
 * to the handler. buildRequest sends action 31 carrying listVer. handleResponse parses
 * BibleDiscussNewNumInfo, and on code 1 with a notice of 1 or 2 it writes notice, count and uid
 * into static AppState fields, then broadcasts "wmgj.amen.action.bible_discuss_read_change". The
 * handler passed in is stored but this class never sends it a message, so failures and exceptions
 * are only logged.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.net.request.BibleDiscussListGetActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.BibleDiscussNewNumInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import org.json.JSONObject;

public class BibleDiscussNewNumFetcher extends ActionRequest {

    /**
     * Version value supplied by the caller, sent unchanged in every request this instance builds.
     */
    private long listVer;

    public BibleDiscussNewNumFetcher(Handler handler, Context ctx, long listVer) {
        this.handler = handler;
        this.context = ctx;
        this.listVer = listVer;
    }

    @Override
    protected String buildRequest() {
        // The list version travels inside BibleDiscussListGetActionInfo together with action 31.
        BibleDiscussListGetActionInfo actionInfo = new BibleDiscussListGetActionInfo(31, listVer);
        RequestInfo requestInfo = new RequestInfo(context, actionInfo);
        return JsonUtil.toJson(requestInfo);
    }

    @Override
    protected void handleResponse(JSONObject json) {
        try {
            Logger.info("response success json: [" + getActionName() + "]: " + json.toString());
            BibleDiscussNewNumInfo bibleDiscussNewNumInfo = JsonUtil.fromJson(json.toString(), BibleDiscussNewNumInfo.class);
            if (1 == bibleDiscussNewNumInfo.getCode()) {

                // Any other notice value, including 0, leaves AppState as it was and sends no
                // broadcast, so listeners keep the previous count.
                if (bibleDiscussNewNumInfo.getNotice() == 1 || bibleDiscussNewNumInfo.getNotice() == 2) {
                    AppState.newDiscussNotice = bibleDiscussNewNumInfo.getNotice();
                    AppState.newDiscussCount = bibleDiscussNewNumInfo.getCount();
                    AppState.newDiscussUserId = bibleDiscussNewNumInfo.getUid();

                    // AppState is filled in before this broadcast goes out, so a receiver that
                    // reads it when the intent arrives sees the new notice, count and uid.
                    Intent intent = new Intent("wmgj.amen.action.bible_discuss_read_change");

                    context.sendBroadcast(intent);
                }
                Logger.info("bible discuss new number get success");
            } else {
                Logger.error("bible discuss new number get failure: code: " + bibleDiscussNewNumInfo.getCode() + ",message: " + bibleDiscussNewNumInfo.getMessage(), null);
            }
        } catch (Throwable tr) {
            Logger.error("bible discuss new number get error", tr);
        }
    }

    @Override
    protected String getUrl() {
        return ApiUrls.SERVER_URL;
    }

    @Override
    protected String getActionName() {
        return "bibleDiscussNewNumGet";
    }


}
