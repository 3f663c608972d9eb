/*
 * Queues group-management actions on the VolleyManager singleton: listing, reading, renaming,
 * creating, and changing membership. Each method wraps its arguments in one action together with
 * the stored handler and context, calls createRequest(), enqueues the request and returns
 * immediately. Callers therefore learn outcomes only through the handler. Member ids travel as int
 * arrays.
 */
package com.rallemex.amen.request;

import android.content.Context;
import android.os.Handler;

import com.rallemex.amen.net.action.GetGroupInfoTask;
import com.rallemex.amen.net.action.GetGroupListTask;
import com.rallemex.amen.net.action.GroupCreator;
import com.rallemex.amen.net.action.UpdateGroupMemberRequest;
import com.rallemex.amen.net.action.UpdateGroupRequest;
import com.rallemex.amen.network.VolleyManager;

public class SettingsRequests {

    private Handler handler;
    private Context context;

    public SettingsRequests(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void getGroupList() {
        // Needs no arguments beyond the handler and context.
        GetGroupListTask requestAction = new GetGroupListTask(handler, context);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a GetGroupInfoTask for groupId.
     */
    public void getGroupInfo(String groupId) {
        GetGroupInfoTask requestAction = new GetGroupInfoTask(handler, context, groupId);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends an UpdateGroupRequest with groupId and groupName.
     */
    public void renameGroup(String groupId, String groupName) {
        UpdateGroupRequest requestAction = new UpdateGroupRequest(handler, context, groupId, groupName);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a GroupCreator with groupName and memberIds. The same array reference goes to the action.
     */
    public void createGroup(String groupName, int[] memberIds) {
        GroupCreator requestAction = new GroupCreator(handler, context, groupName, memberIds);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends an UpdateGroupMemberRequest. addIds and removeIds are separate arrays and pass
     * unchanged, together with action.
     */
    public void updateGroupMembers(String groupId, int[] addIds, int[] removeIds, String action) {
        // One call can carry both additions and removals. No null or overlap check between addIds
        // and removeIds happens here.
        UpdateGroupMemberRequest requestAction = new UpdateGroupMemberRequest(handler, context, groupId, addIds, removeIds, action);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }
}
