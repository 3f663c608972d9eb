/*
 * Uploads the nickname, sex and signature of a User, then mirrors the change into local storage
 * and the session. buildRequestJson sends only those three fields with action code 13; the other
 * User fields are not sent. On code 1, handleResponse saves the user through UserDao.replaceUser
 * with status "-1", posts 1113, and sets the session's user info status to 0. Other codes post
 * 1114 with the code and message, and exceptions post an empty 9999.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.net.request.UserInfoModifyActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.store.UserDao;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.util.UserSession;

import org.json.JSONObject;

/**
 *         用户信息修改Action
 */
public class UserInfoModifyRequest extends ActionRequest {

    /**
     * This object is read twice: once to build the request and again after success as the record
     * written to UserDao. Any edits made to it in between are what gets stored.
     */
    private User user;

    private UserDao userStore;

    public UserInfoModifyRequest(Handler handler, Context context, User user) {
        this.handler = handler;
        this.context = context;
        this.user = user;
        this.userStore = new com.rallemex.amen.store.dao.UserDao();
    }

    @Override
    protected String getServerUrl() {
        return ApiUrls.SERVER_URL;
    }

    @Override
    protected String buildRequestJson() {
        UserInfoModifyActionInfo actionInfo = new UserInfoModifyActionInfo(
                13, user.getNickname(), user.getSex(), user.getSigna());
        return JsonUtil.toJson(new RequestInfo(context, actionInfo));
    }

    @Override
    protected String getActionName() {
        return "userInfoModify";
    }

    @Override
    protected void handleResponse(JSONObject responseJson) {
        Bundle bundle = new Bundle();
        Message msg = new Message();
        try {
            Logger.info("response success json: [" + getActionName() + "]: " + responseJson.toString());
            ResponseInfo responseInfo = JsonUtil.fromJson(responseJson.toString(), ResponseInfo.class);
            if (1 == responseInfo.getCode()) {
                // The uid is compared as a string with the session's user id, so uid 42 matches
                // session id "42". When the edited user is the signed-in one, its note name is
                // blanked before saving. A null session id throws and ends in 9999.
                if (UserSession.getInstance().getUserId().equals(String.valueOf(user.getUid()))) {
                    user.setNoteName("");
                }

                userStore.replaceUser(user, "-1");

                msg.what = 1113;
                handler.sendMessage(msg);
                UserSession.getInstance().setUserInfoStatus(0);
                Logger.info("user info modify success");
            } else {
                bundle.putInt("code", responseInfo.getCode());
                bundle.putString("message", responseInfo.getMessage());
                msg.what = 1114;
                msg.setData(bundle);
                handler.sendMessage(msg);
                Logger.error("user info modify failure: code: " + responseInfo.getCode() + ",message: " + responseInfo.getMessage(), null);
            }
        } catch (Throwable e) {
            handler.sendEmptyMessage(9999);
            Logger.error("user info modify error", e);
        }
    }
}
