/*
 * Creates a group on the server and stores the returned group and its member list locally. The
 * constructor creates a GroupDao and a GroupMemberDao (held as IdListDao) once per instance.
 * buildRequest sends action 18 with the group name and chosen member ids. On code 1,
 * handleResponse saves the group, turns the returned member uids into an int array, saves them
 * under the group id and posts 1137 with the group under "group". A non-1 code posts 1138 with
 * code and message.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.store.IdListDao;
import com.rallemex.amen.dao.GroupMemberDao;
import com.rallemex.amen.entity.net.request.CreateGroupActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.CreateGroupResponseInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import org.json.JSONObject;

public class GroupCreator extends ActionRequest {

    private String groupName;

    /**
     * Member ids chosen by the caller; they are only sent in the request, and the ids stored
     * locally come from the server's reply.
     */
    private int[] memberIds;

    private GroupDao groupStore;

    private IdListDao memberStore;

    public GroupCreator(Handler handler, Context ctx, String groupName,
                        int[] memberIds) {
        this.handler = handler;
        this.context = ctx;
        this.groupName = groupName;
        this.memberIds = memberIds;
        this.groupStore = new GroupDao();
        this.memberStore = new GroupMemberDao();
    }

    @Override
    protected String buildRequest() {
        CreateGroupActionInfo actionInfo = new CreateGroupActionInfo(18, groupName, memberIds);
        RequestInfo requestInfo = new RequestInfo(context, actionInfo);
        return JsonUtil.toJson(requestInfo);
    }

    /**
     * These are fields created with the instance, not new objects built inside handleResponse as
     * in the other classes here.
     */
    Message resultMessage = new Message();
    Bundle resultBundle = new Bundle();

    @Override
    protected void handleResponse(JSONObject json) {
        try {
            Logger.info("response success json: [" + getActionName() + "]: " + json.toString());
            CreateGroupResponseInfo res = JsonUtil.fromJson(json.toString(), CreateGroupResponseInfo.class);

            // The group is saved before its members, so saveMembers can use the group id the
            // server assigned.
            if (1 == res.getCode()) {

                //将返回的信息保存到数据
                groupStore.saveGroup(res.getGroup());
                //遍历作为一个数组
                int[] mbIds = new int[res.getGroup().getList().size()];
                for (int i = 0; i < mbIds.length; i++) {
                    // Each uid goes through String and then Integer.parseInt; a uid outside the
                    // int range throws NumberFormatException, which is reported as 9999 after
                    // saveGroup has already run.
                    mbIds[i] = Integer.parseInt(String.valueOf(res.getGroup().getList().get(i).getUid()));
                }
                memberStore.saveMembers(mbIds, res.getGroup().getGroupId());

                resultBundle.putSerializable("group", res.getGroup());
                resultMessage.what = 1137;
                resultMessage.setData(resultBundle);
                handler.sendMessage(resultMessage);

            } else {
                resultBundle.putInt("code", res.getCode());
                resultBundle.putString("message", res.getMessage());
                resultMessage.what = 1138;
                resultMessage.setData(resultBundle);
                handler.sendMessage(resultMessage);
            }
        } catch (Throwable tr) {
            // Like the other fetchers, this catch sends 9999 to the handler, so a parse failure
            // still gives the caller a reply.
            Logger.error("login error", tr);
            handler.sendEmptyMessage(9999);
        }

    }

    @Override
    protected String getUrl() {
        return ApiUrls.SERVER_URL;
    }

    @Override
    protected String getActionName() {
        return "createGroup";
    }
}
