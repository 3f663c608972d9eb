/*
 * Keeps a single Volley RequestQueue for the process, built on the application context.
 * getInstance creates the manager on its first call with double-checked locking, getRequestQueue
 * builds the queue lazily on first use, and addToRequestQueue sends requests into that queue.
 */
package com.rallemex.amen.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rallemex.amen.util.Logger;

public class VolleyManager {

    private static VolleyManager instance;

    private RequestQueue requestQueue;

    private Context context;

    private VolleyManager(Context context){
        // Keeping only the application context means a passed Activity is not held by this
        // long-lived singleton.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the application context from the first call is kept; later calls get the same instance and their
     * argument is ignored.
     */
    public static VolleyManager getInstance(Context context) {
        if(instance == null) {
            synchronized (VolleyManager.class) {
                if (instance == null) {
                    instance = new VolleyManager(context);
                }
            }
        }

        return instance;
    }

    public RequestQueue getRequestQueue() {
        if(requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // A null request is logged and dropped rather than thrown.
        if(request == null) {
            Logger.error("request is null", null);
        } else {
            getRequestQueue().add(request);
        }
    }
}
