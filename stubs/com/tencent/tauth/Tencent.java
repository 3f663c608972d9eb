package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import stub.DeviceIds;

/**
 * Stand-in for the QQ open platform entry (com.tencent.tauth.Tencent). There is no QQ app here:
 * login answers, on the main thread through the listener, as a signed-in account would:
 * {ret:0, openid, access_token, expires_in, msg}. The openid is made from the app id and the device
 * (ANDROID_ID, else the package name): 32 upper-case hex digits, the same each time on one device.
 * shareToQQ answers success ({ret:0}).
 */
public class Tencent {

    private final String appId;
    private final QQToken token;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Tencent(String appId) {
        this.appId = appId;
        this.token = new QQToken();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject answer = new JSONObject();
        try {
            String openId = DeviceIds.of(activity, appId).toUpperCase();
            answer.put("ret", 0);
            answer.put("openid", openId);
            answer.put("access_token", DeviceIds.md5(openId + "|" + System.currentTimeMillis()).toUpperCase());
            answer.put("expires_in", "7776000");
            answer.put("msg", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
        return 0;
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage()));
                }
            }
        });
    }

    /**
     * Hands a login or share activity result to the listener. The stand-in answers its listeners
     * directly, so such a result only comes back when the user backs out (a cancel).
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null || (requestCode != Constants.REQUEST_LOGIN && requestCode != Constants.REQUEST_QQ_SHARE)) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        }
        return true;
    }
}
