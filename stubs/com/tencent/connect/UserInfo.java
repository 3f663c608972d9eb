package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ user profile request (com.tencent.connect.UserInfo). getUserInfo answers, on
 * the main thread, the profile of the signed-in account: {ret:0, msg, nickname ("QQ用户" and the
 * end of the openid), gender, figureurl_qq_1, figureurl_qq_2 (no picture: empty)}; without a valid
 * session it answers an error.
 */
public class UserInfo {

    private final QQToken token;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (token == null || !token.isSessionValid()) {
                    listener.onError(new UiError(-1, "not logged in"));
                    return;
                }
                try {
                    String openId = token.getOpenId();
                    JSONObject profile = new JSONObject();
                    profile.put("ret", 0);
                    profile.put("msg", "");
                    profile.put("nickname", "QQ用户" + openId.substring(Math.max(0, openId.length() - 4)));
                    profile.put("gender", "男");
                    profile.put("figureurl_qq_1", "");
                    profile.put("figureurl_qq_2", "");
                    listener.onComplete(profile);
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage()));
                }
            }
        });
    }
}
