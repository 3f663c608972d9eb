/*
 * Backs a contacts list view whose rows are phone contacts grouped under letter headers, each
 * showing an add button, an invite button or a status text. Contacts come in through the
 * constructor or setContacts. bindUsers then copies the server-side nickname, status and avatar
 * from users matched by phone number, and updateStatus changes one contact's status. Each row's
 * buttons get AddContactClickListener and InviteContactClickListener, which read the adapter's
 * context, userDao and usersByPhone and write the static sharedPhone that getSharedPhone exposes.
 */
package com.rallemex.amen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallemex.amen.R;
import com.rallemex.amen.entity.user.PhoneContact;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.store.UserDao;
import com.rallemex.amen.util.ImageOptions;
import com.rallemex.amen.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContactAdapter2 extends BaseAdapter implements SectionIndexer {
	private List<PhoneContact> contacts = new ArrayList<PhoneContact>();
	Context context;
	/**
	 * Server users keyed by phone number, filled by bindUsers; AddContactClickListener falls back
	 * to it.
	 */
	Map<String, User> usersByPhone;

	UserDao userDao;
	
	private ImageLoader imageLoader;

	/**
	 * This is static, so all instances share it. The invite and add clicks set it and clearSharedPhone
	 * empties it.
	 */
	static String sharedPhone;

	public ContactAdapter2(Context context, List<PhoneContact> contacts) {
		this.context = context;
		this.contacts = contacts;
		usersByPhone = new HashMap<String, User>();
		userDao = new com.rallemex.amen.store.dao.UserDao();

		imageLoader = ImageLoader.getInstance();
	}

	public String getSharedPhone() {
		return sharedPhone;
	}

	/**
	 * Sets the status of only the first contact whose phone equals phone, and refreshes the list
	 * even when none matches; an empty phone changes nothing.
	 */
	public void updateStatus(String phone, String status) {
		if (!StringHelper.isEmpty(phone)) {
			for (PhoneContact pc : contacts) {
				if (phone.equals(pc.getPhone())) {
					pc.setStatus(status);
					break;
				}
			}
			notifyDataSetChanged();
		}
	}

	public void setContacts(List<PhoneContact> phoneContacts) {
		this.contacts = phoneContacts;
		notifyDataSetChanged();
	}

	public void clearSharedPhone() {
		// Empties the field to "" rather than null, so getSharedPhone returns "" after a clear but
		// null until a click first sets it.
		sharedPhone = "";
	}

	/**
	 * Entries here are added or overwritten and never removed, so users from earlier calls stay
	 * matched. A later user with the same phone replaces the earlier one, and null users or users
	 * without a phone are skipped.
	 */
	public void bindUsers(List<User> users) {
		for (User user : users) {
			if (user != null && user.getPhoneNum() != null)
				usersByPhone.put(user.getPhoneNum(), user);
		}
		for (PhoneContact pc : contacts) {
			String phoneNum = pc.getPhone();

			if (usersByPhone.containsKey(phoneNum)) {
				String userStatus = usersByPhone.get(phoneNum).getStatus();
				String nickNameInAmen = usersByPhone.get(phoneNum)
						.getNickname();
				String headUrl = usersByPhone.get(phoneNum).getHeadUrl();

				// Missing values become "", so a matched contact never keeps a null name, status
				// or avatar URL; contacts with no matching user keep their old values.
				pc.setNameInServer(StringHelper.isEmpty(nickNameInAmen) ? ""
						: nickNameInAmen);
				pc.setStatus(userStatus == null ? "" : userStatus);
				pc.setHeadUrl(StringHelper.isEmpty(headUrl) ? "" : headUrl);
			}
		}

		notifyDataSetChanged();
	}

	public int getCount() {
		return contacts == null ? 0 : contacts.size();
	}

	public Object getItem(int position) {
		// Falls back to the boxed position when the list holds null at that index.
		return contacts.get(position) != null ? contacts.get(position)
				: position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the first index whose upper-cased first letter equals the section character, or -1
	 * if none; for letters "A","A","B", section 'B' gives 2.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (contacts.get(i).getLetters().toUpperCase(Locale.CHINA)
					.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	public int getSectionForPosition(int position) {
		// The section is the raw first char of the contact's letters, taken as its int code.
		return contacts.get(position).getLetters().charAt(0);
	}

	public Object[] getSections() {
		return null;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder = null;
		PhoneContact pc = contacts.get(position);

		if (convertView == null) {
			holder = new ContactViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.contacts_item, null);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.layout);
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.catalogLine=convertView.findViewById(R.id.cataline);
			holder.icon = (ImageView) convertView.findViewById(R.id.ivUserIcon);
			holder.nameInContacts = (TextView) convertView
					.findViewById(R.id.nameInContactsTV);
			holder.nameInServer = (TextView) convertView
					.findViewById(R.id.nameInServerTV);
			holder.status = (TextView) convertView.findViewById(R.id.tvStatus);
			holder.addButton = (Button) convertView
					.findViewById(R.id.buttonAdd);
			holder.inviteButton = (Button) convertView
					.findViewById(R.id.buttonInvite);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		// A header shows only on the first row of its letter group: with letters "A","A","B", row
		// 1 maps to section 'A', whose first row is 0, so its header is hidden.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalogLine.setVisibility(View.VISIBLE);
			holder.catalog.setText(pc.getLetters());
		} else {
			holder.catalog.setVisibility(View.GONE);
			holder.catalogLine.setVisibility(View.GONE);
		}
		holder.nameInContacts.setText(pc.getNameInContacts());
		holder.nameInServer.setText(pc.getNameInServer());
		 
		imageLoader.displayImage(pc.getHeadUrl(), holder.icon, ImageOptions.getOptions());
		// Both buttons and the status text are hidden before the status check so a recycled row
		// does not keep the previous contact's. "0" shows add, "5" shows invite, other known codes show a
		// status text, and unknown codes show neither.
		holder.inviteButton.setVisibility(View.GONE);
		holder.addButton.setVisibility(View.GONE);
		holder.status.setVisibility(View.GONE);
		// Listeners are replaced on every bind so a recycled row acts on its current contact.
		holder.addButton.setOnClickListener(new AddContactClickListener(this, pc));
		holder.inviteButton.setOnClickListener(new InviteContactClickListener(this, pc));
		// Statuses "1", "2" and "3" all show the add_ok text, "6" shows add_ing and "7" shows
		// invite_ok.
		if("0".equals(pc.getStatus())){
			holder.addButton.setVisibility(View.VISIBLE);
		}else if("1".equals(pc.getStatus())){
			holder.status.setText(context.getString(R.string.add_ok));
			holder.status.setVisibility(View.VISIBLE);
		}else if("2".equals(pc.getStatus())){
			holder.status.setText(context.getString(R.string.add_ok));
			holder.status.setVisibility(View.VISIBLE);
		}else if("3".equals(pc.getStatus())){
			holder.status.setText(context.getString(R.string.add_ok));
			holder.status.setVisibility(View.VISIBLE);
		}else if("5".equals(pc.getStatus())){
			holder.inviteButton.setVisibility(View.VISIBLE);
		}else if("6".equals(pc.getStatus())){
			holder.status.setText(context.getString(R.string.add_ing));
			holder.status.setVisibility(View.VISIBLE);
		}else if("7".equals(pc.getStatus())){
			holder.status.setText(context.getString(R.string.invite_ok));
			holder.status.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	final static class ContactViewHolder {
		public TextView catalog;
		public View catalogLine;
		public RelativeLayout layout;
		public ImageView icon;

		public TextView nameInContacts;
		public TextView nameInServer;
		public TextView status;
		public Button addButton;
		public Button inviteButton;
	}

}
