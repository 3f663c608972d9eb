package com.rallemex.amen.request;

import android.content.Context;
import android.os.Handler;

import com.rallemex.amen.net.action.GetGroupInfoTask;
import com.rallemex.amen.net.action.GetGroupListTask;
import com.rallemex.amen.net.action.GroupCreator;
import com.rallemex.amen.net.action.UpdateGroupMemberRequest;
import com.rallemex.amen.net.action.UpdateGroupRequest;
import com.rallemex.amen.network.VolleyManager;

/**
 * Each method queues one action built with this handler and context.
 */
public class SettingsRequests {

    private Handler handler;
    private Context context;

    public SettingsRequests(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Sends a GetGroupListTask, which takes no arguments.
     */
    public void loadDefaults() {
        GetGroupListTask requestAction = new GetGroupListTask(handler, context);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a GetGroupInfoTask for planId.
     */
    public void loadPreference(String planId) {
        GetGroupInfoTask requestAction = new GetGroupInfoTask(handler, context, planId);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends an UpdateGroupRequest with itemId and name.
     */
    public void renameItem(String itemId, String name) {
        UpdateGroupRequest requestAction = new UpdateGroupRequest(handler, context, itemId, name);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a GroupCreator with name and idList. The same array reference goes to the action.
     */
    public void updateIdList(String name, int[] idList) {
        GroupCreator requestAction = new GroupCreator(handler, context, name, idList);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends an UpdateGroupMemberRequest. addId and deleteId are separate arrays and pass
     * unchanged, together with settings.
     */
    public void updateSettings(String itemId, int[] addId, int[] deleteId, String settings) {
        UpdateGroupMemberRequest requestAction = new UpdateGroupMemberRequest(handler, context, itemId, addId, deleteId, settings);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }
}
