/*
 * Builds profile and account network actions from a shared Handler and Context, and queues each
 * one on the VolleyManager singleton's request queue. Each public method creates one action, asks
 * it for a request with createRequest(), and adds that request to the queue. Methods return at
 * once, so results come back later through the handler rather than as return values. uploadAvatar
 * first reads the image file and Base64-encodes it in memory; if that fails, it posts to the
 * handler itself and queues nothing.
 */
package com.rallemex.amen.request;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.rallemex.amen.net.action.PhoneBindAction;
import com.rallemex.amen.net.action.UploadHeadRequest;
import com.rallemex.amen.net.action.UserInfoGetRequest;
import com.rallemex.amen.net.action.UserInfoModifyRequest;
import com.rallemex.amen.net.action.UserNoteNameModifyRequest;
import com.rallemex.amen.network.VolleyManager;
import com.rallemex.amen.entity.user.User;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AvatarRequests {

    /**
     * Passed into every action built here; uploadAvatar also posts to it directly when encoding
     * fails.
     */
    private Handler handler;
    private Context context;

    public AvatarRequests(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Returns the whole file as Base64 text encoded with Base64.DEFAULT, whose output wraps lines
     * at 76 characters.
     */
    private String encodeFileToBase64(String filePath) {
        byte[] data = null;
        // If opening or reading the file fails, null is returned.
        try {
            InputStream in = new FileInputStream(filePath);
            // The byte array is sized from available() before one read call fills it.
            int size = in.available();
            data = new byte[size];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        String base64EncodedStr = Base64.encodeToString(data, Base64.DEFAULT);
        return base64EncodedStr;
    }

    public void getUserInfo(long userId) {
        UserInfoGetRequest requestAction = new UserInfoGetRequest(handler, context, userId);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    public void modifyNoteName(long userId, String noteName) {
        UserNoteNameModifyRequest requestAction = new UserNoteNameModifyRequest(handler, context, userId, noteName);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * The User object goes to the action as is; UserInfoModifyRequest decides which of its fields
     * are sent.
     */
    public void modifyUserInfo(User user) {
        UserInfoModifyRequest requestAction = new UserInfoModifyRequest(handler, context, user);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    public void uploadAvatar(String filePath) {
        String encoded = encodeFileToBase64(filePath);
        // A null encoding means the file could not be opened or read. The handler then gets an
        // empty message with what 1116, and no upload request is queued.
        if (encoded == null) {
            handler.sendEmptyMessage(1116);
            return;
        }
        UploadHeadRequest requestAction = new UploadHeadRequest(handler, context, encoded);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    public void bindPhone(String phone, String verifyCode) {
        PhoneBindAction requestAction = new PhoneBindAction(handler, context, phone, verifyCode);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }
}
