/*
 * Asks the server to delete a friend and clears that friend's local traces on success.
 * buildRequest sends action 24 with the target userId. On code 1, handleResponse sets the stored
 * user status to "0" and deletes the chat messages between the logged-in user and the target. It
 * then broadcasts clean_user_session, meesage_read_change and friend_delete, and posts 1145. A
 * non-1 code posts 1146 with code and message, and any exception posts an empty 9999.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.dao.MessageDao;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.entity.net.request.FriendActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.util.UserSession;

import org.json.JSONObject;

public class FriendDeleter extends ActionRequest {

    /**
     * Target user id, used as a String for storage and the session broadcast and as a long in the
     * friend_delete broadcast.
     */
    private long userId;

    public FriendDeleter(Handler handler, Context ctx, long userId) {
        this.handler = handler;
        this.context = ctx;
        this.userId = userId;
    }

    @Override
    protected String buildRequest() {
        FriendActionInfo actionInfo = new FriendActionInfo(24, userId);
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
                Logger.info("friend delete success");

                // 更新db用户状态为删除
                UserDao userDBDao = new UserDao();
                // The database is updated before any broadcast, so receivers that reload the
                // friend list or chats see the deleted state.
                userDBDao.updateUserStatus(String.valueOf(userId), "0");

                //清空和此人的聊天记录
                MessageDao messageDao = new MessageDao();
                // The first argument is the logged-in user's id from UserSession and the second is
                // the target, so only this pair's conversation is removed; a throw here skips
                // every broadcast and goes to the 9999 path.
                messageDao.deleteChatMessages(UserSession.getInstance().getUserId(), String.valueOf(userId));

                Intent intent = new Intent("wmgj.amen.action.clean_user_session");
                intent.putExtra("userId", String.valueOf(userId));
                context.sendBroadcast(intent);

                Intent meesageIntent = new Intent("wmgj.amen.action.meesage_read_change");
                context.sendBroadcast(meesageIntent);


                //发送消息更新好友列表状态
                Intent deleteIntent = new Intent("wmgj.amen.action.friend_delete");
                deleteIntent.putExtra("userId", userId);
                // The id is put as a long here but as a String in clean_user_session above, so
                // receivers must read each extra with the matching type.
                context.sendBroadcast(deleteIntent);

                // The success message carries no Bundle, only the what code.
                msg.what = 1145;
                handler.sendMessage(msg);
            } else {
                bundle.putInt("code", res.getCode());
                bundle.putString("message", res.getMessage());
                msg.what = 1146;
                msg.setData(bundle);
                handler.sendMessage(msg);
                Logger.error("friend delete failure: code: " + res.getCode() + ",message: " + res.getMessage(), null);
            }
        } catch (Throwable tr) {
            handler.sendEmptyMessage(9999);
            Logger.error("friend delete error", tr);
        }
    }

    @Override
    protected String getUrl() {
        return ApiUrls.SERVER_URL;
    }

    @Override
    protected String getActionName() {
        return "friendDelete";
    }
}
