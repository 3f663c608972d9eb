/*
 * Receives two broadcast actions for NewFriendListActivity. The first carries a batch of task ids,
 * each looked up through the activity's taskService and pushed to the top of its adapter. The
 * second names a user whose entry is marked as agreed. The checks are independent, so an intent
 * runs only the branch matching its action.
 */
package com.rallemex.amen.activity.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallemex.amen.entity.Task;
import com.rallemex.amen.util.Logger;

import java.util.ArrayList;

class FriendRequestReceiver extends BroadcastReceiver {
    final NewFriendListActivity activity;

    FriendRequestReceiver(NewFriendListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("wmgj.amen.action.friend_be_request")) {
            Logger.d("receive broadcast: action: wmgj.amen.action.friend_be_request");
            ArrayList<String> taskIds = intent.getStringArrayListExtra("taskIdList");
            for (String taskId : taskIds) {
                Task task = activity.taskService.findTask(taskId);
                activity.adapter.addTaskToTop(task);
            }
            activity.adapter.notifyDataSetChanged();
            // After the refresh the list jumps to its last row, index count minus one.
            activity.listView.setSelection(activity.listView.getCount() - 1);
        }
        if (action.equals("wmgj.amen.action.friend_is_friend")) {
            Logger.d("receive broadcast: action: wmgj.amen.action.friend_is_friend");
            // A missing userId extra yields 0.
            long userId = intent.getLongExtra("userId", 0L);
            activity.adapter.updateApplyStatus(userId, Task.APPLY_STATUS_MY_RESPONSE_AGREE);
        }
    }
}
