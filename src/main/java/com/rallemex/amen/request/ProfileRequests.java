package com.rallemex.amen.request;

import android.content.Context;
import android.os.Handler;

import com.rallemex.amen.net.action.RegisterAction;
import com.rallemex.amen.network.VolleyManager;

public class ProfileRequests {

    private Handler handler;
    private Context context;

    public ProfileRequests(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Sends a RegisterAction with phone, password and authCode, queued through
     * VolleyManager with this handler and context.
     */
    public void register(String phone, String password, String authCode) {
        RegisterAction requestAction = new RegisterAction(handler, context, phone, password, authCode);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }
}
