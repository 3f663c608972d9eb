/*
 * Queues a ShareMessageGetAction on the VolleyManager queue for a share type, a section id and a
 * news id, using the stored handler and context.
 */
package com.rallemex.amen.request;

import android.content.Context;
import android.os.Handler;

import com.rallemex.amen.net.action.ShareMessageGetAction;
import com.rallemex.amen.network.VolleyManager;
import com.rallemex.amen.entity.enums.ShareMessageType;

public class ShareRequests {

    /**
     * Passed to each ShareMessageGetAction built here.
     */
    private Handler handler;
    private Context context;

    public ShareRequests(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Sends a ShareMessageGetAction for the message type, sectionId and newsId, using
     * this handler and context.
     */
    public void shareMessage(ShareMessageType shareMessageType, String sectionId, String newsId) {
        ShareMessageGetAction requestAction = new ShareMessageGetAction(handler, context, shareMessageType,
                sectionId, newsId);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }
}
