/*
 * Requests one page of the Bible discussion list and hands it to the caller's Handler. The
 * constructor fixes the paging fields and rewrites them for an UPDATE. buildRequestJson sends them
 * in a RequestInfo with action code 30, the count and listVer. handleResponse parses
 * BibleDiscussListGetInfo and posts 1185 with the page data, 1186 with the server's code and
 * message, or an empty 9999 when anything throws.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.enums.DataGetType;
import com.rallemex.amen.entity.net.request.BibleDiscussListGetActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.BibleDiscussListGetInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *         圣经讨论列表取得Action
 */
public class BibleDiscussListGetRequest extends ActionRequest {

    private int totalPage;

    private int currentPage;

    /**
     * count is a String and goes into the action info as given, without parsing.
     */
    private String count;

    /**
     * Sent unchanged. The success bundle carries the listVer from the reply, not this one.
     */
    private long listVer;

    /**
     * The caller's original type. It is kept even when an UPDATE is sent as PAGE_DOWN, and it is
     * echoed into the success bundle.
     */
    private DataGetType dataGetType;

    /**
     * The type name actually sent to the server; it differs from dataGetType only for UPDATE.
     */
    private String dataGetTypeName;

    public BibleDiscussListGetRequest(Handler handler, Context context, int totalPage, int currentPage, String count,
                                      long listVer, DataGetType dataGetType) {
        this.handler = handler;
        this.context = context;
        this.totalPage = totalPage;
        this.currentPage = currentPage;
        this.count = count;
        this.listVer = listVer;
        // dataGetType must be non-null, because the equals call below throws a
        // NullPointerException from the constructor otherwise.
        this.dataGetType = dataGetType;

        // An UPDATE goes to the server as a PAGE_DOWN with totalPage and currentPage set to 0. For
        // example, totalPage 3 and currentPage 2 are sent as 0, 0 and PAGE_DOWN's type name. The
        // bundle still reports UPDATE, so the receiver can tell a refresh from paging.
        if (dataGetType.equals(DataGetType.UPDATE)) {
            this.totalPage = 0;// 更新数据时,totalPage设置为0
            this.currentPage = 0;
            this.dataGetTypeName = DataGetType.PAGE_DOWN.getType();
        } else {
            this.dataGetTypeName = dataGetType.getType();
        }
    }

    @Override
    protected String getServerUrl() {
        return ApiUrls.SERVER_URL;
    }

    @Override
    protected String buildRequestJson() {
        BibleDiscussListGetActionInfo actionInfo = new BibleDiscussListGetActionInfo(30, totalPage,
                currentPage, count, listVer, dataGetTypeName);
        return JsonUtil.toJson(new RequestInfo(context, actionInfo));
    }

    @Override
    protected String getActionName() {
        return "bibleDiscussListGet";
    }

    @Override
    protected void handleResponse(JSONObject responseJson) {
        Bundle bundle = new Bundle();
        Message msg = new Message();
        try {
            Logger.info("response success json: [" + getActionName() + "]: " + responseJson.toString());
            BibleDiscussListGetInfo responseInfo = JsonUtil.fromJson(responseJson.toString(), BibleDiscussListGetInfo.class);
            if (1 == responseInfo.getCode()) {

                // The page numbers come from the server's reply, not from the fields sent. After
                // an UPDATE the receiver sees the server's paging, not the zeros that were sent.
                bundle.putInt("totalPage", responseInfo.getTotalPage());
                bundle.putInt("currentPage", responseInfo.getCurrentPage());
                bundle.putLong("listVer", responseInfo.getListVer());
                bundle.putString("dataGetType", dataGetType == null ? "" : dataGetType.getType());
                // A non-Serializable list from getBibleInfos throws ClassCastException here, which
                // is routed to 9999.
                bundle.putSerializable("bibleDiscussList", (Serializable) responseInfo.getBibleInfos());

                msg.what = 1185;
                msg.setData(bundle);
                handler.sendMessage(msg);
                Logger.info("bible discuss list get success");
            } else {
                bundle.putInt("code", responseInfo.getCode());
                bundle.putString("message", responseInfo.getMessage());
                msg.what = 1186;
                msg.setData(bundle);
                handler.sendMessage(msg);
                Logger.error("bible discuss list get failure: code: " + responseInfo.getCode() + ",message: " + responseInfo.getMessage(), null);
            }
        } catch (Throwable e) {
            handler.sendEmptyMessage(9999);
            Logger.error("bible discuss list get error", e);
        }
    }
}
