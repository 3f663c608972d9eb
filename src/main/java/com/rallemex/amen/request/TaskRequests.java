/*
 * Queues task fetch and task report actions on the VolleyManager queue using only a Context. No
 * handler is involved, so neither method returns or posts a result from here.
 */
package com.rallemex.amen.request;

import android.content.Context;

import com.rallemex.amen.net.action.TaskGetRequest;
import com.rallemex.amen.net.action.TaskInformRequest;
import com.rallemex.amen.network.VolleyManager;
import com.rallemex.amen.entity.Task;

import java.util.List;

public class TaskRequests {

    private Context context;

    public TaskRequests(Context context) {
        this.context = context;
    }

    /**
     * synchronized locks on this instance, so concurrent calls on one TaskRequests build and
     * enqueue their requests one at a time. It does not order the network requests themselves.
     */
    public synchronized void getTasks(int causeType) {
        TaskGetRequest requestAction = new TaskGetRequest(context, causeType);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    public synchronized void informTasks(int causeType, List<Task> taskList) {
    	TaskInformRequest requestAction = new TaskInformRequest(context, causeType, taskList);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }


}
