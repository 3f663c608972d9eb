/*
 * Queues a paged fetch of system messages on the VolleyManager queue, using the stored handler.
 */
package com.rallemex.amen.request;

import android.content.Context;
import android.os.Handler;

import com.rallemex.amen.net.action.SystemMessageGetAction;
import com.rallemex.amen.network.VolleyManager;
import com.rallemex.amen.entity.enums.DataGetType;

public class LocalRecordRequests {

    private Handler handler;
    private Context context;

    public LocalRecordRequests(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void getSystemMessages(int totalPage, int currentPage, DataGetType dataGetType, Context context) {
        // Both the action and VolleyManager.getInstance use the context argument here, not the
        // constructor's context field.
        SystemMessageGetAction requestAction = new SystemMessageGetAction(handler, context, totalPage, currentPage, dataGetType);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }
}
