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

/**
 * Each method pairs with one action class and queues its request through VolleyManager with this
 * handler and context.
 */
public class UserRequests {

    private Handler handler;
    private Context context;

    public UserRequests(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Sends a FriendDeleter for friendId.
     */
    public void fetchUser(long friendId) {
        FriendDeleter requestAction = new FriendDeleter(handler, context, friendId);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a FriendRequestSender with designationId and originalName.
     */
    public void setUserNickname(long designationId, String originalName) {
        FriendRequestSender requestAction = new FriendRequestSender(handler, context, designationId, originalName);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a FriendRequestResponder with the User and applyId.
     */
    public void reportUserAction(User table, int applyId) {
        FriendRequestResponder requestAction = new FriendRequestResponder(handler, context, table, applyId);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Name search. size and dataGetType pass through unchecked.
     */
    public void searchUsers(String userName, int businessOp, int size, DataGetType dataGetType) {
        UserSearchRequest requestAction = new UserSearchRequest(handler, context, userName, businessOp, size, dataGetType);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Uses the UserSearchRequest constructor that takes a contact list, not the name-search
     * constructor used above.
     */
    public void matchContacts(List<PhoneContact> phoneContentList, int deviceType, int lastId, String requestIdentification) {
        UserSearchRequest requestAction = new UserSearchRequest(handler, context, phoneContentList, deviceType, lastId,
                requestIdentification);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a FriendBlacklistAdder for customerId.
     */
    public void fetchFriends(long customerId) {
        FriendBlacklistAdder requestAction = new FriendBlacklistAdder(handler, context, customerId);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a FriendReporter with customerId and alteredNickname.
     */
    public void fetchUserNotes(long customerId, String alteredNickname) {
        FriendReporter requestAction = new FriendReporter(handler, context, customerId, alteredNickname);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a FriendBlacklistRemover for customerId.
     */
    public void fetchUserCard(long customerId) {
        FriendBlacklistRemover requestAction = new FriendBlacklistRemover(handler, context, customerId);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }
}
