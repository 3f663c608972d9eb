/*
 * Accepts a pending friend request when its row's action button is tapped, sending an agree answer
 * for that user through UserRequests with the adapter's context and handler.
 */
package com.rallemex.amen.adapter;

import android.view.View;

import com.rallemex.amen.entity.net.request.FriendActionInfo;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.request.UserRequests;

class FriendAddClickListener implements View.OnClickListener {
    final NewFriendAdapter adapter;
    final NewFriendAdapter.TaskHolder holder;
    final User user;

    FriendAddClickListener(NewFriendAdapter newFriendAdapter, NewFriendAdapter.TaskHolder taskHolder, User item) {
        adapter = newFriendAdapter;
        holder = taskHolder;
        user = item;
    }

    @Override
    public void onClick(View v) {
        // Taps on the button are blocked before the request is sent, so a double tap cannot answer
        // twice.
        holder.actionButton.setClickable(false);
        new UserRequests(adapter.context, adapter.handler).answerFriendRequest(user, FriendActionInfo.TYPE_AGREE);
    }
}
