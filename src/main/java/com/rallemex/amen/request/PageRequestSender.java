package com.rallemex.amen.request;

import android.content.Context;
import android.os.Handler;

import com.rallemex.amen.net.action.AuthCodeAction;
import com.rallemex.amen.network.VolleyManager;

/**
 * Each call builds one AuthCodeAction and queues its request through VolleyManager. The handler
 * and context given here are passed to every action.
 */
public class PageRequestSender {

    private Handler handler;
    private Context context;

    public PageRequestSender(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void sendPageLoad(int businessOp, String authenticationCode) {
        AuthCodeAction requestAction = new AuthCodeAction(businessOp, handler, context, authenticationCode);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }
}
