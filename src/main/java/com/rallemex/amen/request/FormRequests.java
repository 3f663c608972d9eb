/*
 * Queues a password update by wrapping phone, password and code in a SubmitFormRequest with the
 * stored handler and context, then adding its createRequest() result to the VolleyManager queue;
 * the method itself returns nothing.
 */
package com.rallemex.amen.request;

import android.content.Context;
import android.os.Handler;

import com.rallemex.amen.net.action.SubmitFormRequest;
import com.rallemex.amen.network.VolleyManager;

public class FormRequests {

    private Handler handler;
    private Context context;

    public FormRequests(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void updatePassword(String phone, String password, String code) {
        SubmitFormRequest requestAction = new SubmitFormRequest(handler, context, phone, password, code);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }
}
