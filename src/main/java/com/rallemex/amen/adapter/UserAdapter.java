/*
 * Binds users into rows showing avatar, note name, sex, faith level and signature, plus either a
 * status label or an action button chosen by the status UserDao stores for that uid. The button's
 * NoteNameClickListener reads the package-visible context field to start its activity. updateUsers
 * either replaces the list or extends it, then refreshes.
 */
package com.rallemex.amen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallemex.amen.R;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.entity.enums.FaithLevel;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.util.ImageOptions;

import java.util.List;

public class UserAdapter extends BaseAdapter {
	private List<User> users;
	private ImageLoader imageLoader;
	/**
	 * Package-private so NoteNameClickListener can start its activity from it.
	 */
	Context context;
	/**
	 * Points at the holder of the row bound last; each getView call reassigns it.
	 */
	private UserHolder holder;

	public UserAdapter(Context context, List<User> users) {
		this.context = context;
		this.users = users;
		this.imageLoader = ImageLoader.getInstance();
	}

	/**
	 * With needupdate true, the current list is cleared and the given one is adopted, so the old
	 * list object ends up empty; with false, the users are appended to the current list.
	 */
	public void updateUsers(List<User> users, boolean needupdate) {
		if (needupdate) {
			this.users.clear();
			this.users = users;
		} else {
			this.users.addAll(users);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.users.size();
	}

	@Override
	public Object getItem(int pos) {
		return this.users.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_user_item, null);
			this.holder = new UserHolder();
			this.holder.avatar = ((ImageView) convertView
					.findViewById(R.id.user_icon));
			this.holder.nameView = ((TextView) convertView
					.findViewById(R.id.user_name));
			this.holder.sexView = ((TextView) convertView
					.findViewById(R.id.user_sex));
			this.holder.space1View = ((TextView) convertView
					.findViewById(R.id.space1));
			this.holder.levelView = ((TextView) convertView
					.findViewById(R.id.user_level));
			this.holder.signaView = ((TextView) convertView
					.findViewById(R.id.user_signa));
			this.holder.distanceView = ((TextView) convertView
					.findViewById(R.id.distance));
			this.holder.space2View = ((TextView) convertView
					.findViewById(R.id.space2));
			this.holder.dateView = ((TextView) convertView
					.findViewById(R.id.date));
			this.holder.statusView = ((TextView) convertView
					.findViewById(R.id.status));
			this.holder.actionButton = ((Button) convertView
					.findViewById(R.id.button));
			convertView.setTag(this.holder);
		} else {
			this.holder = (UserHolder) convertView.getTag();
		}
		final User user = this.users.get(pos);
		this.holder.sexView.setVisibility(View.VISIBLE);
		this.holder.space1View.setVisibility(View.VISIBLE);
		this.holder.levelView.setVisibility(View.VISIBLE);
		this.holder.signaView.setVisibility(View.VISIBLE);
		this.holder.nameView.setText(user.getNoteName());
		this.holder.sexView.setText(user.getSex());
		this.holder.levelView.setText(FaithLevel.parse(user.getLevel())
				.getMsg());
		this.holder.signaView.setText(user.getSigna());
		this.imageLoader.displayImage(user.getHeadUrl(), this.holder.avatar,
				ImageOptions.avatarOptions());

		// A new listener is attached on every bind, so a recycled row's button acts on the user
		// now shown, not on the one it was first bound to.
		this.holder.actionButton.setOnClickListener(new NoteNameClickListener(this, user));

		// A UserDao is created and queried on every bind; the status comes from the local store,
		// not from the User object.
		UserDao userDao = new UserDao();
		String status = userDao.getUserStatus(user.getUid());
		// A recycled row may still show the other of the two.
		this.holder.statusView.setVisibility(View.GONE);
		this.holder.actionButton.setVisibility(View.GONE);
		// Status "1" shows the status label; any other value, null included, shows the button.
		if ("1".equals(status)) {
			this.holder.statusView.setVisibility(View.VISIBLE);
		} else {
			this.holder.actionButton.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views once per inflated row; the distance, date and second separator
	 * views are looked up but getView never sets them.
	 */
	private class UserHolder {
		private ImageView avatar;
		private TextView nameView;
		private TextView sexView;
		private TextView space1View;
		private TextView levelView;
		private TextView signaView;
		private TextView distanceView;
		private TextView space2View;
		private TextView dateView;
		private TextView statusView;
		private Button actionButton;

		private UserHolder() {
		}
	}


}
