/*
 * Queues account actions on the VolleyManager singleton. Each public method builds one action from
 * the stored handler and context plus its own arguments, calls createRequest(), enqueues the
 * result and returns at once. Any outcome reaches the caller through the handler, not through a
 * return value. Phone numbers, passwords and tokens are passed to the actions exactly as given,
 * with no checks here.
 */
package com.rallemex.amen.request;

import android.content.Context;
import android.os.Handler;

import com.rallemex.amen.net.action.CheckUpdateRequest;
import com.rallemex.amen.net.action.ClearCacheRequest;
import com.rallemex.amen.net.action.OpenPlatformLoginTask;
import com.rallemex.amen.net.action.RemoveItemRequest;
import com.rallemex.amen.net.action.SaveItemRequest;
import com.rallemex.amen.network.VolleyManager;

public class ItemRequests {

    /**
     * Passed into every action built by this class.
     */
    private Handler handler;
    private Context context;

    public ItemRequests(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void loginByToken() {
        // Queues a ClearCacheRequest that takes nothing beyond the handler and context.
        ClearCacheRequest requestAction = new ClearCacheRequest(handler, context);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a CheckUpdateRequest for code.
     */
    public void getWeiXinUserInfo(String code) {
        CheckUpdateRequest requestAction = new CheckUpdateRequest(handler, context, code);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a SaveItemRequest with phone and password.
     */
    public void login(String phone, String password) {
        SaveItemRequest requestAction = new SaveItemRequest(handler, context, phone, password);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends an OpenPlatformLoginTask. platform, openId and the untyped userInfo pass
     * through unchanged.
     */
    public void loginFromOpenPlatform(String platform, String openId, Object userInfo) {
        OpenPlatformLoginTask requestAction = new OpenPlatformLoginTask(handler, context, platform, openId, userInfo);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a RemoveItemRequest with phone and password.
     */
    public void removeAccount(String phone, String password) {
        RemoveItemRequest requestAction = new RemoveItemRequest(handler, context, phone, password);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }
}
