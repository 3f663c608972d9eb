package com.rallemex.amen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

    /**
     * The context argument only feeds AppInitializer.init, which runs first. The request itself
     * uses the constructor's context, and the two may differ.
     */
    public void fetchGroupRecords(int pageIndex, int size, DataGetType dataGetType, Context context) {
        new AppInitializer().init(context);
        final FetchGroupRecordsRequest requestAction = new FetchGroupRecordsRequest(handler, this.context, pageIndex, size, dataGetType);
        // 定位结果在主线程送达 AppState，请求排在其后发出，才带上本次的位置
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                VolleyManager.getInstance(GroupRequests.this.context).addToRequestQueue(requestAction.createRequest());
            }
        });
    }
}
