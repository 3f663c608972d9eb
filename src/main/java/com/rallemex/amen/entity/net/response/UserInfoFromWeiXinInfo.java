/*
 * Parsed WeChat user profile. Besides the code and message inherited from ResponseInfo, only the
 * openid has a getter here.
 */
package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.net.response.base.ResponseInfo;

/**
 * 用微信授权码换取的微信用户信息
 */
public class UserInfoFromWeiXinInfo extends ResponseInfo {
    /** 微信用户标识 */
    private String openid;
    /** 昵称 */
    private String nickname;
    /** 性别：1男，2女，0未知 */
    private int sex;
    /** 头像地址 */
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }
}
