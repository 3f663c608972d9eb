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
     * Sends a RegisterAction with username, telephone and registerCode, queued through
     * VolleyManager with this handler and context.
     */
    public void updateProfile(String username, String telephone, String registerCode) {
        RegisterAction requestAction = new RegisterAction(handler, context, username, telephone, registerCode);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }
}
