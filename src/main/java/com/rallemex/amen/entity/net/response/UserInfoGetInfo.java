/*
 * Response body for a user info request; getUserInfo returns the user parsed from the response
 * JSON.
 */
package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;

/**
 * 获取用户信息的响应
 */
public class UserInfoGetInfo extends ResponseInfo {
    private User userInfo;

    public User getUserInfo() {
        return userInfo;
    }
}
