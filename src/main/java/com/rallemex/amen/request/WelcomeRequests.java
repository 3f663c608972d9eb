/*
 * Fetches welcome data from the network with readWelcome, and reads the stored copy synchronously
 * with loadWelcomeData.
 */
package com.rallemex.amen.request;

import android.content.Context;
import android.os.Handler;

import com.rallemex.amen.store.dao.WelcomeDao;
import com.rallemex.amen.net.action.WelcomeDataGetRequest;
import com.rallemex.amen.network.VolleyManager;
import com.rallemex.amen.entity.WelcomeData;

public class WelcomeRequests {

    private Handler handler;
    private Context context;

    public WelcomeRequests(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void readWelcome() {
        // Built from the context alone, so this request does not use the handler field.
        WelcomeDataGetRequest requestAction = new WelcomeDataGetRequest(context);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    public WelcomeData loadWelcomeData() {
        WelcomeDao dao = new WelcomeDao(context);
        // Runs on the calling thread and returns whatever WelcomeDao.getNewWelcome yields.
        WelcomeData welcomeData = dao.getNewWelcome();

        return welcomeData;
    }

}
