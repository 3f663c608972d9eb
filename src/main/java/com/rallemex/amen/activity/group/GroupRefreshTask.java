package com.rallemex.amen.activity.group;

/**
 * Re-applies the contact filter with the current keyword.
 */
class GroupRefreshTask implements Runnable {

    final CreateGroupActivity activity;

    GroupRefreshTask(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The keyword is read when the task runs, so the latest typed value is used.
        activity.filterContacts(activity.keyword);
    }
}
