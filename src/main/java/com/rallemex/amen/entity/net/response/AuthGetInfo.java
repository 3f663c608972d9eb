/*
 * Response to a phone authentication request, holding a verification code, how long it stays valid
 * and a user status, each behind a plain getter and setter.
 */
package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.net.response.base.ResponseInfo;

/**
 * 请求手机认证的响应
 */

public class AuthGetInfo extends ResponseInfo {
    /** 验证码过期时长 */
    private int duration;
    /** 验证码 */
    private String shortCode;
    /** 用户状态 */
    private int userStatus;

    public int getDuration() {
        return duration;
    }

    public String getShortCode() {
        return shortCode;
    }

    /**
     * Status stays a raw int; nothing here maps it to meanings.
     */
    public int getUserStatus() {
        return userStatus;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }



}
