/*
 * Response to login or registration that bundles the session token and timestamp, a
 * first-registration flag, a location value, the user's own record and a friend list. Each field
 * passes through a plain getter and setter with no checks.
 */
package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.net.response.base.ResponseInfo;
import com.rallemex.amen.entity.user.User;

import java.util.List;

/**
 * 用户登录注册的响应
 */

public class LoginRegisterInfo extends ResponseInfo {
    /** token 凭证 */
    private String token;
    /** 时间戳 */
    private long timestamp;
    /**是否第一次注册*/
    private int firstReg;
    
    /** location 位置 */
    private int location;
    /** userinfo用户信息 */
    private User userInfo;
    /** 好友列表 */
    private List<User> friendList;

    /**
     * firstReg is an int flag, not a boolean; nothing here says which value marks a first
     * registration.
     */
    public int getFirstReg() {
        return firstReg;
    }

    public List<User> getFriendList() {
        return friendList;
    }

    /**
     * location is a single int, unlike the double coordinates LocationInfo sends.
     */
    public int getLocation() {
        return location;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setFirstReg(int firstReg) {
        this.firstReg = firstReg;
    }

    public void setFriendList(List<User> friendList) {
        this.friendList = friendList;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

}
