/*
 * Click handler for a new-friend row's button that stops further taps and sends an agree answer
 * for the row's user through UserRequests.
 */
package com.rallemex.amen.adapter;

import android.view.View;

import com.rallemex.amen.entity.net.request.FriendActionInfo;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.request.UserRequests;

class AcceptFriendListener implements View.OnClickListener {
    final NewFriendAdapter adapter;
    final NewFriendAdapter.TaskHolder holder;
    final User user;

    AcceptFriendListener(NewFriendAdapter newFriendAdapter, NewFriendAdapter.TaskHolder taskHolder, User user) {
        this.adapter = newFriendAdapter;
        this.holder = taskHolder;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        // Blocking clicks stops one tap from sending the answer twice; NewFriendAdapter.getView
        // makes the button clickable again when it rebinds the row.
        this.holder.actionButton.setClickable(false);
        new UserRequests(this.adapter.context, this.adapter.handler).answerFriendRequest(this.user, FriendActionInfo.TYPE_AGREE);
    }

}
