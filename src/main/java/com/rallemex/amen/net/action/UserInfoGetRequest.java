/*
 * Fetches one user's profile by id, stores it locally and passes it to the caller's Handler.
 * buildRequestJson sends the userId with action code 16. On code 1, handleResponse writes the
 * returned User through UserDao.replaceUser, using the user's own status, then posts 1205 with the
 * User under "user". On a failure code or an exception only a log line is written and no Message
 * is posted, so a receiver hears nothing of those cases.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.net.request.UserInfoGetActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.UserInfoGetInfo;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.store.UserDao;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import org.json.JSONObject;

/**
 *         用户信息取得Action
 */
public class UserInfoGetRequest extends ActionRequest {

    private long userId;

    /**
     * Created per request: the UserDao type is filled with the implementation from the store.dao
     * package.
     */
    private UserDao userStore;

    public UserInfoGetRequest(Handler handler, Context context, long userId) {
        this.handler = handler;
        this.context = context;
        this.userId = userId;
        this.userStore = new com.rallemex.amen.store.dao.UserDao();
    }

    @Override
    protected String getServerUrl() {
        return ApiUrls.SERVER_URL;
    }

    @Override
    protected String buildRequestJson() {
        UserInfoGetActionInfo actionInfo = new UserInfoGetActionInfo(16, userId);
        return JsonUtil.toJson(new RequestInfo(context, actionInfo));
    }

    @Override
    protected String getActionName() {
        return "userInfoGet";
    }

    @Override
    protected void handleResponse(JSONObject responseJson) {
        Bundle bundle = new Bundle();
        Message msg = new Message();
        try {
            Logger.info("response success json: [" + getActionName() + "]: " + responseJson.toString());
            UserInfoGetInfo responseInfo = JsonUtil.fromJson(responseJson.toString(), UserInfoGetInfo.class);
            if (1 == responseInfo.getCode()) {
                User userInfo = responseInfo.getUserInfo();
                // The local store is updated before the Message is sent, so a receiver that reads
                // UserDao on 1205 sees the new data. A null userInfo throws here, and then nothing
                // is posted.
                userStore.replaceUser(userInfo, userInfo.getStatus());
                bundle.putSerializable("user", userInfo);
                msg.setData(bundle);
                msg.what = 1205;
                handler.sendMessage(msg);
                Logger.info("user info get success");
            } else {
                Logger.error("user info get failure: code: " + responseInfo.getCode() + ",message: " + responseInfo.getMessage(), null);
            }
        } catch (Throwable e) {
            Logger.error("user info get error", e);
        }
    }
}
