package com.tencent.connect.auth;

/**
 * Stand-in for the QQ login session (com.tencent.connect.auth.QQToken): access token, openid and
 * when the token expires.
 */
public class QQToken {

    private String accessToken;
    private String openId;
    private long expiresAt;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** @param expiresIn seconds from now */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        this.expiresAt = System.currentTimeMillis() + seconds * 1000;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }
}
