/*
 * Sends the current user's answer to a friend request and, on success, records the friendship
 * locally. buildRequest sends action 23 with the requester's uid and the type. On code 1,
 * handleResponse writes the user with status "1", updates that uid's task to
 * Task.APPLY_STATUS_MY_RESPONSE_AGREE, and broadcasts friend_is_friend with the uid. It then posts
 * 1129 with "userId" in the Bundle. A non-1 code posts 1130 with code and message, and any
 * exception posts an empty 9999.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.store.dao.TaskDao;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.entity.Task;
import com.rallemex.amen.entity.net.request.FriendActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import org.json.JSONObject;

public class FriendRequestResponder extends ActionRequest {

    /**
     * User who sent the request; both the outgoing action and the local updates on success use its
     * uid.
     */
    private User user;

    private int type;

    /**
     * type (agree or reject) is kept and sent with action 23. user must not be null, since both
     * the request and the reply read getUid.
     */
    public FriendRequestResponder(Handler handler, Context ctx, User user, int type) {
        this.handler = handler;
        this.context = ctx;
        this.user = user;
        this.type = type;
    }

    @Override
    protected String buildRequest() {
        FriendActionInfo actionInfo = new FriendActionInfo(23, user.getUid(), type);
        RequestInfo requestInfo = new RequestInfo(context, actionInfo);
        return JsonUtil.toJson(requestInfo);
    }

    @Override
    protected void handleResponse(JSONObject json) {
        Bundle bundle = new Bundle();
        Message msg = new Message();
        try {
            Logger.info("response success json: [" + getActionName() + "]: " + json.toString());
            ResponseInfo res = JsonUtil.fromJson(json.toString(), ResponseInfo.class);
            if (1 == res.getCode()) {

                // 更新用户表状态为通过
                UserDao userDBDao = new UserDao();
                // The status written here and the task status below do not depend on type; only
                // the reply code selects this branch.
                userDBDao.replaceUser(user, "1");

                //改变task状态
                TaskDao taskDao = new TaskDao();
                // The task is looked up by the requester's uid, the same key used in the request
                // and the broadcast.
                taskDao.updateTaskStatus(user.getUid(), Task.APPLY_STATUS_MY_RESPONSE_AGREE);

                //发送朋友状态改变广播
                Intent intent = new Intent("wmgj.amen.action.friend_is_friend");
                intent.putExtra("userId", user.getUid());
                context.sendBroadcast(intent);

                msg.what = 1129;
                // This success message carries the uid as a long under "userId", unlike the
                // success messages of the other friend actions here, which have no Bundle.
                bundle.putLong("userId", user.getUid());
                msg.setData(bundle);
                handler.sendMessage(msg);
                Logger.info("friend add rsp success");
            } else {
                bundle.putInt("code", res.getCode());
                bundle.putString("message", res.getMessage());
                msg.what = 1130;
                msg.setData(bundle);
                handler.sendMessage(msg);
                Logger.error("friend add rsp failure: code: " + res.getCode() + ",message: " + res.getMessage(), null);
            }
        } catch (Throwable tr) {
            handler.sendEmptyMessage(9999);
            Logger.error("friend add rsp error", tr);
        }
    }

    @Override
    protected String getUrl() {
        return ApiUrls.SERVER_URL;
    }

    @Override
    protected String getActionName() {
        return "friendAddRsp";
    }
}
