/*
 * Sets the note name a user keeps for a friend, both on the server and in the local store.
 * buildRequestJson sends userId and noteName with action code 21. On code 1, handleResponse loads
 * the friend through a new UserDao, writes the note name with the friend's existing status,
 * broadcasts the friend_update Intent with the userId, and posts 1209. Other codes post 1210 with
 * the code and message, and any exception posts an empty 9999.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.net.request.UserNoteNameModifyActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.store.UserDao;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import org.json.JSONObject;

/**
 *         好友备注名设置Action
 */
public class UserNoteNameModifyRequest extends ActionRequest {

    private long userId;

    private String noteName;

    public UserNoteNameModifyRequest(Handler handler, Context context, long userId, String noteName) {
        this.handler = handler;
        this.context = context;
        this.userId = userId;
        this.noteName = noteName;
    }

    @Override
    protected String getServerUrl() {
        return ApiUrls.SERVER_URL;
    }

    @Override
    protected String buildRequestJson() {
        UserNoteNameModifyActionInfo actionInfo = new UserNoteNameModifyActionInfo(21, userId, noteName);
        return JsonUtil.toJson(new RequestInfo(context, actionInfo));
    }

    @Override
    protected String getActionName() {
        return "userNoteNameModify";
    }

    @Override
    protected void handleResponse(JSONObject responseJson) {
        Bundle bundle = new Bundle();
        Message msg = new Message();
        try {
            Logger.info("response success json: [" + getActionName() + "]: " + responseJson.toString());
            ResponseInfo responseInfo = JsonUtil.fromJson(responseJson.toString(), ResponseInfo.class);
            if (1 == responseInfo.getCode()) {

                UserDao userStore = new com.rallemex.amen.store.dao.UserDao();
                // findUser takes the id as a String. If it returns null for a friend not stored
                // locally, the next line throws and nothing is broadcast. The caller then gets
                // 9999 even though the server already accepted the change.
                User user = userStore.findUser(String.valueOf(userId));
                user.setNoteName(noteName);
                userStore.replaceUser(user, user.getStatus());

                // The broadcast follows the local save, so receivers that reload the friend from
                // UserDao get the new note name. Sending it requires a non-null context.
                Intent intent = new Intent("wmgj.amen.action.friend_update");
                intent.putExtra("userId", userId);
                context.sendBroadcast(intent);

                msg.what = 1209;
                handler.sendMessage(msg);
                Logger.info("user note name modify success");
            } else {
                bundle.putInt("code", responseInfo.getCode());
                bundle.putString("message", responseInfo.getMessage());
                msg.what = 1210;
                msg.setData(bundle);
                handler.sendMessage(msg);
                Logger.error("user note name modify failure: code: " + responseInfo.getCode() + ",message: " + responseInfo.getMessage(), null);
            }
        } catch (Throwable e) {
            handler.sendEmptyMessage(9999);
            Logger.error("user note name modify error", e);
        }
    }
}
