package com.rallemex.amen.task;

import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.entity.sort.SortUser;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.task2.AsyncTaskBase;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.UserSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LoadSortUsersTask extends AsyncTaskBase<Integer, Void, List<SortUser>> {

	private UserDao userDao = new UserDao();

	@Override
	protected List<SortUser> executeInBackground(final Integer... params) {
		List<SortUser> list = new ArrayList<SortUser>();
		List<User> users = userDao.listUsersByStatus(User.STATUS_FRIEND);
		HashSet<String> set = new HashSet<String>();
		// A null or empty result gives an empty list.
		if (users != null && users.size() > 0) {
			for (User usr : users) {
				// An empty display name ends the scan and returns the users collected so far, and
				// the rest are not checked.
				if (StringHelper.isEmpty(usr.getNoteName())) {
					return list;
				}
				// 不是自己，也不是重复的人
				if (!String.valueOf(usr.getUid()).equals(UserSession.getInstance().getUserId()) && !set.contains(String.valueOf(usr.getUid()))) {
					list.add(new SortUser(usr));
					set.add(String.valueOf(usr.getUid()));
				}
			}
		}
		return list;
	}

}
