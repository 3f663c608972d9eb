/*
 * Queues an AuthCodeAction for a phone number on the VolleyManager queue. type is passed first,
 * ahead of the handler and context, matching that action's constructor order.
 */
package com.rallemex.amen.request;

import android.content.Context;
import android.os.Handler;

import com.rallemex.amen.net.action.AuthCodeAction;
import com.rallemex.amen.network.VolleyManager;

public class PageRequestSender {

    private Handler handler;
    private Context context;

    public PageRequestSender(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void getAuthCode(int type, String phone) {
        AuthCodeAction requestAction = new AuthCodeAction(type, handler, context, phone);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }
}
