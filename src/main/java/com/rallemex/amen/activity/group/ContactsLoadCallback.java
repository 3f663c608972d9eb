package com.rallemex.amen.activity.group;

import com.rallemex.amen.entity.sort.SortUser;
import com.rallemex.amen.adapter.SortUserAdapter;
import com.rallemex.amen.task2.AsyncTaskBase.ResultCallback;
import com.rallemex.amen.util.ListUtils;

import java.util.Collections;
import java.util.List;

/**
 * Receives loaded contacts for CreateGroupActivity, removes duplicates and sorts them with
 * pinyinComparator. It then installs a fresh SortUserAdapter that is given memberIds.
 */
class ContactsLoadCallback implements ResultCallback {
    final CreateGroupActivity activity;

    ContactsLoadCallback(CreateGroupActivity paramContactsActivity) {
        this.activity = paramContactsActivity;
    }

    public void onUsersLoaded(List<SortUser> users) {
        List<SortUser> localList1 = ListUtils.distinct(users);
        Collections.sort(localList1, this.activity.pinyinComparator);
        this.activity.sortUsers = localList1;
        this.activity.contactAdapter =
                new SortUserAdapter(this.activity, localList1, this.activity.memberIds);
        this.activity.listView.setAdapter(this.activity.contactAdapter);
        this.activity.contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void handle(Object o) {
        // The payload is expected to be a List of SortUser.
        onUsersLoaded((List) o);
    }
}
