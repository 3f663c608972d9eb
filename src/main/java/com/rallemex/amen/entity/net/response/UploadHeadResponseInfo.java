/*
 * Response body for a head image upload; getUserInfo returns the parsed user, which carries the
 * new head image address.
 */
package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;

/**
 * 上传头像的响应：含新头像地址的用户信息
 */
public class UploadHeadResponseInfo extends ResponseInfo {
    private User userInfo;

    public User getUserInfo() {
        return userInfo;
    }
}
