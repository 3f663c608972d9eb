/*
 * Receives the loaded contacts from an async task, drops duplicates with ListUtils.distinct, and
 * sorts them with the activity's pinyin comparator. It then stores them on the activity and
 * installs a new SortUserAdapter, given the existing member ids, on the activity's list view.
 */
package com.rallemex.amen.activity.group;

import com.rallemex.amen.entity.sort.SortUser;
import com.rallemex.amen.adapter.SortUserAdapter;
import com.rallemex.amen.task2.AsyncTaskBase.ResultCallback;
import com.rallemex.amen.util.ListUtils;

import java.util.Collections;
import java.util.List;

class ContactsLoadCallback implements ResultCallback {
    final CreateGroupActivity activity;

    ContactsLoadCallback(CreateGroupActivity activity) {
        this.activity = activity;
    }

    public void onUsersLoaded(List<SortUser> users) {
        List<SortUser> sortUsers = ListUtils.distinct(users);
        Collections.sort(sortUsers, this.activity.pinyinComparator);
        this.activity.sortUsers = sortUsers;
        this.activity.contactAdapter =
                new SortUserAdapter(this.activity, sortUsers, this.activity.memberIds);
        this.activity.listView.setAdapter(this.activity.contactAdapter);
        this.activity.contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void handle(Object o) {
        // The task result arrives as Object and is cast to a raw List, so it must be a list of
        // SortUser for the sort and adapter to work.
        onUsersLoaded((List) o);
    }
}
