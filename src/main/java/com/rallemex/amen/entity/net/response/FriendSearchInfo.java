/*
 * Paged friend search result: a list of User objects with currentPage and totalPage, the same
 * three fields NearbyGetInfo has.
 */
package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.net.response.base.ResponseInfo;
import com.rallemex.amen.entity.user.User;

import java.util.List;

public class FriendSearchInfo extends ResponseInfo {
    private int currentPage;
    private int totalPage;
    private List<User> userList;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * Returns the held list itself, null if never assigned; its size is not tied to the page
     * fields.
     */
    public List<User> getUserList() {
        return userList;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }
}
