/*
 * Puts two header rows, built once in the constructor, ahead of the friends, so every friend's
 * position is its list index plus HEADER_COUNT. The section methods work on the upper-cased first
 * char of each friend's letters. getView shows a letter header on a row only when it is the first
 * friend of its letter, and a side index can use getPositionForSection to jump there. Because the
 * header rows are never recycled, convertView in getView is always a friend row with a
 * ContactHolder tag.
 */
package com.rallemex.amen.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.contacts.GroupChatListActivity;
import com.rallemex.amen.activity.contacts.NewFriendListActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.entity.sort.SortUser;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.util.ImageOptions;

import java.util.List;
import java.util.Locale;

/**
 * Friend list of the contacts tab. Two fixed rows come first: 新的朋友 (with the unread request
 * badge, see getNewFriendBadge) and 群聊; each opens its own screen. Then the friends sorted by letter, each
 * letter group under its header.
 */
public class ContactAdapter extends BaseAdapter implements SectionIndexer {
	/** 固定的头部行数 */
	private static final int HEADER_COUNT = 2;

	private Context context;
	private List<SortUser> users;
	private ImageLoader imageLoader;
	/**
	 * Kept as fields and returned for positions 0 and 1 on every call, so the badge state set
	 * through getNewFriendBadge survives scrolling.
	 */
	private View newFriendView;
	private View groupView;
	private TextView newFriendBadge;

	public ContactAdapter(Context context, List<SortUser> users) {
		this.context = context;
		this.users = users;
		this.imageLoader = ImageLoader.getInstance();
		newFriendView = createHeader("新的朋友", R.mipmap.default_head, NewFriendListActivity.class);
		groupView = createHeader(context.getString(R.string.group_chat), R.mipmap.groupmessage_info,
				GroupChatListActivity.class);
		// The header reuses the row's status view as its badge; friend rows hide that view
		// instead.
		newFriendBadge = (TextView) newFriendView.findViewById(R.id.tvStatus);
		newFriendBadge.setTextColor(Color.WHITE);
		newFriendBadge.setGravity(Gravity.CENTER);
		newFriendBadge.setVisibility(View.INVISIBLE);
	}

	private View createHeader(String title, int iconRes, final Class<?> target) {
		View view = LayoutInflater.from(context).inflate(R.layout.contacts_item, null);
		// A header row has no letter title, signature or buttons, so those parts of the shared row
		// layout are hidden.
		view.findViewById(R.id.catalog).setVisibility(View.GONE);
		view.findViewById(R.id.cataline).setVisibility(View.GONE);
		view.findViewById(R.id.nameInServerTV).setVisibility(View.GONE);
		view.findViewById(R.id.buttonAdd).setVisibility(View.GONE);
		view.findViewById(R.id.buttonInvite).setVisibility(View.GONE);
		((ImageView) view.findViewById(R.id.ivUserIcon)).setImageResource(iconRes);
		((TextView) view.findViewById(R.id.nameInContactsTV)).setText(title);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The target class is fixed for each header when its listener is made, so each
				// header opens its own screen.
				Intent intent = IntentManager.createIntent(context, target);
				context.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * The badge of the 新的朋友 row.
	 */
	public TextView getNewFriendBadge() {
		return newFriendBadge;
	}

	public void setUsers(List<SortUser> users) {
		this.users = users;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null list still counts the two headers, so the fixed rows show before any friends are
		// loaded.
		return HEADER_COUNT + (users == null ? 0 : users.size());
	}

	/**
	 * The fixed rows have no item and give null.
	 */
	public Object getItem(int position) {
		// Position 2 maps to users index 0.
		return position < HEADER_COUNT ? null : users.get(position - HEADER_COUNT);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The fixed rows are never recycled.
		return position < HEADER_COUNT ? AdapterView.ITEM_VIEW_TYPE_IGNORE : 0;
	}

	/**
	 * section is a letter's char code; returns the list position of the first friend under it, or
	 * -1 when there is none.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; users != null && i < users.size(); i++) {
			// Compares a char with the int section by its code: for section 'B' (66), if the first
			// B friend is at users index 3, this returns 5.
			if (users.get(i).getLetters().toUpperCase(Locale.CHINA).charAt(0) == section)
				return i + HEADER_COUNT;
		}
		return -1;
	}

	public int getSectionForPosition(int position) {
		// Gives -1 for the headers, which matches no letter, and the letter's code for friend
		// rows.
		return position < HEADER_COUNT ? -1 : users.get(position - HEADER_COUNT).getLetters().toUpperCase(Locale.CHINA).charAt(0);
	}

	public Object[] getSections() {
		return null;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0)
			return newFriendView;
		if (position == 1)
			return groupView;
		ContactHolder holder;
		if (convertView == null) {
			holder = new ContactHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.contacts_item, null);
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.catalogLine = convertView.findViewById(R.id.cataline);
			holder.icon = (ImageView) convertView.findViewById(R.id.ivUserIcon);
			holder.name = (TextView) convertView.findViewById(R.id.nameInContactsTV);
			holder.signature = (TextView) convertView.findViewById(R.id.nameInServerTV);
			// Hidden once at inflation; friend rows are never reused as headers, so the view stays
			// hidden.
			convertView.findViewById(R.id.tvStatus).setVisibility(View.GONE);
			convertView.findViewById(R.id.buttonAdd).setVisibility(View.GONE);
			convertView.findViewById(R.id.buttonInvite).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ContactHolder) convertView.getTag();
		}
		SortUser sortUser = users.get(position - HEADER_COUNT);
		User user = sortUser.getUser();
		// 每个字母的第一位好友显示字母标题
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalogLine.setVisibility(View.VISIBLE);
			// The header text is the whole letters string, while sectioning uses only its
			// upper-cased first character.
			holder.catalog.setText(sortUser.getLetters());
		} else {
			holder.catalog.setVisibility(View.GONE);
			holder.catalogLine.setVisibility(View.GONE);
		}
		holder.name.setText(user.getNoteName());
		holder.signature.setText(user.getSigna());
		imageLoader.displayImage(user.getHeadUrl(), holder.icon, ImageOptions.avatarOptions());
		return convertView;
	}

	/**
	 * Holds one friend row's views, so binding a recycled row needs no findViewById.
	 */
	static final class ContactHolder {
		TextView catalog;
		View catalogLine;
		ImageView icon;
		TextView name;
		TextView signature;
	}
}
