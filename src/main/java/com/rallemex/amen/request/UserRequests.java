/*
 * Queues friend, blacklist, report and user-search actions on the VolleyManager singleton. Each
 * method builds one action from the stored handler and context plus its arguments, calls
 * createRequest(), enqueues the result and returns at once, so outcomes arrive through the
 * handler. Two methods share UserSearchRequest and differ in which of its constructors they use.
 * searchUsers searches by keyword and DataGetType. matchContacts sends a list of phone contacts
 * and a String pageType.
 */
package com.rallemex.amen.request;

import android.content.Context;
import android.os.Handler;

import com.rallemex.amen.net.action.FriendBlacklistAdder;
import com.rallemex.amen.net.action.FriendBlacklistRemover;
import com.rallemex.amen.net.action.FriendDeleter;
import com.rallemex.amen.net.action.FriendReporter;
import com.rallemex.amen.net.action.FriendRequestResponder;
import com.rallemex.amen.net.action.FriendRequestSender;
import com.rallemex.amen.net.action.UserSearchRequest;
import com.rallemex.amen.network.VolleyManager;
import com.rallemex.amen.entity.enums.DataGetType;
import com.rallemex.amen.entity.user.PhoneContact;
import com.rallemex.amen.entity.user.User;

import java.util.List;

public class UserRequests {

    /**
     * Passed into every action built by this class.
     */
    private Handler handler;
    private Context context;

    public UserRequests(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Sends a FriendDeleter for userId.
     */
    public void deleteFriend(long userId) {
        FriendDeleter requestAction = new FriendDeleter(handler, context, userId);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a FriendRequestSender with userId and message.
     */
    public void sendFriendRequest(long userId, String message) {
        FriendRequestSender requestAction = new FriendRequestSender(handler, context, userId, message);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a FriendRequestResponder with the User and type.
     */
    public void answerFriendRequest(User user, int type) {
        FriendRequestResponder requestAction = new FriendRequestResponder(handler, context, user, type);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Name search. currentPage and dataGetType pass through unchecked.
     */
    public void searchUsers(String keyword, int totalPage, int currentPage, DataGetType dataGetType) {
        // keyword is passed as given; it is not checked for null or empty here.
        UserSearchRequest requestAction = new UserSearchRequest(handler, context, keyword, totalPage, currentPage, dataGetType);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Uses the UserSearchRequest overload that takes a contact list and a String pageType, instead
     * of a keyword and a DataGetType. The list is handed over as is.
     */
    public void matchContacts(List<PhoneContact> contacts, int totalPage, int currentPage, String pageType) {
        UserSearchRequest requestAction = new UserSearchRequest(handler, context, contacts, totalPage, currentPage,
                pageType);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a FriendBlacklistAdder for userId.
     */
    public void addToBlacklist(long userId) {
        FriendBlacklistAdder requestAction = new FriendBlacklistAdder(handler, context, userId);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a FriendReporter with userId and reason.
     */
    public void reportUser(long userId, String reason) {
        FriendReporter requestAction = new FriendReporter(handler, context, userId, reason);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a FriendBlacklistRemover for userId.
     */
    public void removeFromBlacklist(long userId) {
        FriendBlacklistRemover requestAction = new FriendBlacklistRemover(handler, context, userId);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }
}
