package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.net.response.base.AbstractResponseInfo;

/**
 * QQ开放平台返回的用户信息，登录时原样发给服务器
 */
public class UserInfoFromQQInfo extends AbstractResponseInfo {
    /** 昵称 */
    private String nickname;
    /** 性别："男"或"女" */
    private String gender;
    /** 头像地址（100x100） */
    private String figureurl_qq_2;
}
