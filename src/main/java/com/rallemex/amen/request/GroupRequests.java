/*
 * Queues a paged fetch of group records on the VolleyManager queue, using the handler given at
 * construction.
 */
package com.rallemex.amen.request;

import android.content.Context;
import android.os.Handler;

import com.rallemex.amen.net.action.FetchGroupRecordsRequest;
import com.rallemex.amen.network.VolleyManager;
import com.rallemex.amen.entity.enums.DataGetType;
import com.rallemex.amen.util.AppInitializer;

public class GroupRequests {

    private Handler handler;
    private Context context;

    public GroupRequests(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void getNearby(int totalPage, int currentPage, DataGetType dataGetType, Context context) {
        // AppInitializer.init runs on the context argument before every fetch. The action and
        // queue below use the constructor's context field instead, so the two contexts can differ.
        new AppInitializer().init(context);
        FetchGroupRecordsRequest requestAction = new FetchGroupRecordsRequest(handler, this.context, totalPage, currentPage, dataGetType);
        VolleyManager.getInstance(this.context).addToRequestQueue(requestAction.createRequest());
    }
}
