package com.rallemex.amen.request;

import android.content.Context;
import android.os.Handler;

import com.rallemex.amen.net.action.CheckUpdateRequest;
import com.rallemex.amen.net.action.ClearCacheRequest;
import com.rallemex.amen.net.action.OpenPlatformLoginTask;
import com.rallemex.amen.net.action.RemoveItemRequest;
import com.rallemex.amen.net.action.SaveItemRequest;
import com.rallemex.amen.network.VolleyManager;

/**
 * Each method queues one action built with this handler and context.
 */
public class ItemRequests {

    private Handler handler;
    private Context context;

    public ItemRequests(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Sends a ClearCacheRequest with no other arguments.
     */
    public void clearCache() {
        ClearCacheRequest requestAction = new ClearCacheRequest(handler, context);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a CheckUpdateRequest for planName.
     */
    public void checkUpdate(String planName) {
        CheckUpdateRequest requestAction = new CheckUpdateRequest(handler, context, planName);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a SaveItemRequest with milestoneNeedId and itemNeedId.
     */
    public void saveItem(String milestoneNeedId, String itemNeedId) {
        SaveItemRequest requestAction = new SaveItemRequest(handler, context, milestoneNeedId, itemNeedId);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends an OpenPlatformLoginTask. address, phoneNumber and the untyped requestCode pass
     * through unchanged.
     */
    public void setValue(String address, String phoneNumber, Object requestCode) {
        OpenPlatformLoginTask requestAction = new OpenPlatformLoginTask(handler, context, address, phoneNumber, requestCode);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a RemoveItemRequest with statement and detail.
     */
    public void removeItem(String statement, String detail) {
        RemoveItemRequest requestAction = new RemoveItemRequest(handler, context, statement, detail);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }
}
