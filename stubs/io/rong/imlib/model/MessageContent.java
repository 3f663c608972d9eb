package io.rong.imlib.model;

/**
 * Stand-in for the RongCloud IM message body base (io.rong.imlib.model.MessageContent).
 * A body turns itself into bytes with encode(); every type the client can receive (the built-in
 * ones and those given to RongIMClient.registerMessageType) has a public constructor taking those
 * bytes back. The sender card travels beside the body.
 */
public abstract class MessageContent {

    private UserInfo userInfo;

    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
