/*
 * Asks the server to blacklist a user and, on success, updates local state to match. buildRequest
 * sends action 25 with the target userId. On code 1, handleResponse sets that user's stored status
 * to "4" and deletes the chat messages between the logged-in user and the target. It then sends
 * three broadcasts (clean_user_session, meesage_read_change and friend_add_blacklist) and finally
 * posts 1165 to the handler. A non-1 code posts 1166 with code and message, and any exception
 * posts an empty 9999.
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

public class FriendBlacklistAdder extends ActionRequest {

    /**
     * Target user id; it is turned into a String for the DAO calls and the session broadcast but
     * put as a long in the blacklist broadcast, so receivers must read each extra with the
     * matching type.
     */
    private long userId;

    public FriendBlacklistAdder(Handler handler, Context ctx, long userId) {
        this.handler = handler;
        this.context = ctx;
        this.userId = userId;
    }

    @Override
    protected String buildRequest() {
        FriendActionInfo actionInfo = new FriendActionInfo(25, userId);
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
                Logger.info("friend add blacklist success");

                // 更新db用户状态为被拉入黑名单
                UserDao userDBDao = new UserDao();
                // Local database changes come before the broadcasts, so receivers that reload from
                // storage already see the new status and the removed messages.
                userDBDao.updateUserStatus(String.valueOf(userId), "4");

                //清空和此人的聊天记录
                MessageDao messageDao = new MessageDao();
                // If either database step throws, the catch sends 9999 and none of the broadcasts
                // below go out, though the status update above may already be written.
                messageDao.deleteChatMessages(UserSession.getInstance().getUserId(), String.valueOf(userId));

                Intent intent = new Intent("wmgj.amen.action.clean_user_session");
                intent.putExtra("userId", String.valueOf(userId));
                context.sendBroadcast(intent);

                Intent meesageIntent = new Intent("wmgj.amen.action.meesage_read_change");
                context.sendBroadcast(meesageIntent);

                //发送消息更新列表状态
                Intent blacklistIntent = new Intent("wmgj.amen.action.friend_add_blacklist");
                blacklistIntent.putExtra("userId", userId);
                context.sendBroadcast(blacklistIntent);

                // The success message has no Bundle; the caller gets only the what code.
                msg.what = 1165;
                handler.sendMessage(msg);
            } else {
                bundle.putInt("code", res.getCode());
                bundle.putString("message", res.getMessage());
                msg.what = 1166;
                msg.setData(bundle);
                handler.sendMessage(msg);
                Logger.error("friend add blacklist failure: code: " + res.getCode() + ",message: " + res.getMessage(), null);
            }
        } catch (Throwable tr) {
            handler.sendEmptyMessage(9999);
            Logger.error("friend add blacklist error", tr);
        }
    }

    @Override
    protected String getUrl() {
        return ApiUrls.SERVER_URL;
    }

    @Override
    protected String getActionName() {
        return "friendAddBlacklist";
    }
}
