/*
 * Asks the server to remove a user from the blacklist and restores that user's local record.
 * buildRequest sends action 26 with userId. On code 1, handleResponse looks the user up through
 * UserDao and writes it back with a status taken from the response's task list. It then broadcasts
 * friend_remove_blacklist with the id as a long and posts 1169. A non-1 code posts 1170 with code
 * and message, and any exception posts an empty 9999.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.entity.Task;
import com.rallemex.amen.entity.net.request.FriendActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.FriendRemoveBlacklistInfo;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import java.util.List;

import org.json.JSONObject;

public class FriendBlacklistRemover extends ActionRequest {

    private long userId;

    public FriendBlacklistRemover(Handler handler, Context ctx, long userId) {
        this.handler = handler;
        this.context = ctx;
        this.userId = userId;
    }

    @Override
    protected String buildRequest() {
        FriendActionInfo actionInfo = new FriendActionInfo(26, userId);
        RequestInfo requestInfo = new RequestInfo(context, actionInfo);
        return JsonUtil.toJson(requestInfo);
    }

    @Override
    protected void handleResponse(JSONObject json) {
        Bundle bundle = new Bundle();
        Message msg = new Message();
        try {
            Logger.info("response success json: [" + getActionName() + "]: " + json.toString());
            FriendRemoveBlacklistInfo res = JsonUtil.fromJson(json.toString(), FriendRemoveBlacklistInfo.class);
            if (1 == res.getCode()) {
                Logger.info("friend remove blacklist success");


                List<Task> tasks = res.getTaskList();
                UserDao userDBDao = new UserDao();
                // The local record is looked up first so that replaceUser can write it back with
                // the new status.
                User user = userDBDao.findUser(String.valueOf(userId));
                // 更新用户表状态
                if (tasks != null && tasks.size() != 0) {
                    // Only the first task's status is used; for example, a task list whose first
                    // entry has status 3 stores "3". A null or empty list falls back to "1" in the
                    // branch below.
                    userDBDao.replaceUser(user, String.valueOf(tasks.get(0).getStatus()));
                } else {
                    userDBDao.replaceUser(user, "1");
                }

                Intent intent = new Intent("wmgj.amen.action.friend_remove_blacklist");
                intent.putExtra("userId", userId);
                context.sendBroadcast(intent);

                // The success message carries no Bundle, only the what code.
                msg.what = 1169;
                handler.sendMessage(msg);
            } else {
                bundle.putInt("code", res.getCode());
                bundle.putString("message", res.getMessage());
                msg.what = 1170;
                msg.setData(bundle);
                handler.sendMessage(msg);
                Logger.error("friend remove blacklist failure: code: " + res.getCode() + ",message: " + res.getMessage(), null);
            }
        } catch (Throwable tr) {
            handler.sendEmptyMessage(9999);
            Logger.error("friend remove blacklist error", tr);
        }
    }

    @Override
    protected String getUrl() {
        return ApiUrls.SERVER_URL;
    }

    @Override
    protected String getActionName() {
        return "friendRemoveBlacklist";
    }
}
