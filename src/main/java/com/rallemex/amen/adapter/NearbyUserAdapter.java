/*
 * Binds nearby users into list rows showing avatar, note name and signature (both passed through
 * EmojiManager), sex, faith level, distance and a time-ago label. refreshNoteName copies the note
 * name stored in UserDao into the matching shown user. updateUsers either replaces the list or
 * appends to it. Rows are recycled through a NearbyUserHolder kept as the view tag.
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
import com.rallemex.amen.util.EmojiManager;
import com.rallemex.amen.util.ImageOptions;
import com.rallemex.amen.util.StringHelper;

import java.util.List;

public class NearbyUserAdapter extends BaseAdapter {
    private Context context;
    private List<User> users;
    private ImageLoader imageLoader;
    /**
     * Holds the holder of the row bound most recently; getView reassigns it on each call, so it
     * means nothing between calls.
     */
    private NearbyUserHolder holder;

    public NearbyUserAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
        imageLoader=ImageLoader.getInstance();
    }

    /**
     * Does nothing when the user is not in the local store; otherwise only the first shown user
     * with the same uid is updated, and the list redraws once.
     */
    public void refreshNoteName(long uid) {
        User entity = new UserDao().findUser(String.valueOf(uid));
        if (entity != null) {
            for (User shownUser : users) {
                if (shownUser.getUid() == entity.getUid()) {
                    shownUser.setNoteName(entity.getNoteName());
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * With overwriteOriginal true, the current list is cleared before the reference is replaced,
     * so a caller still holding the old list sees it emptied; with false, the new users are
     * appended to the current list in place.
     */
    public void updateUsers(List<User> users, boolean overwriteOriginal) {
        if (overwriteOriginal) {
            this.users.clear();
            this.users = users;
        } else {
            this.users.addAll(users);
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.users.size();
    }

    public Object getItem(int pos) {
        return this.users.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_nearby_item, null);

            this.holder = new NearbyUserHolder();
            holder.avatar = ((ImageView) convertView.findViewById(R.id.user_icon));
            holder.nameView = ((TextView) convertView.findViewById(R.id.user_name));
            holder.sexView = ((TextView) convertView.findViewById(R.id.user_sex));
            holder.space1View = ((TextView) convertView.findViewById(R.id.space1));
            holder.levelView = ((TextView) convertView.findViewById(R.id.user_level));
            holder.signaView = ((TextView) convertView.findViewById(R.id.user_signa));
            holder.distanceView = ((TextView) convertView.findViewById(R.id.distance));
            holder.space2View = ((TextView) convertView.findViewById(R.id.space2));
            holder.dateView = ((TextView) convertView.findViewById(R.id.date));
            holder.statusView = ((TextView) convertView.findViewById(R.id.status));
            holder.actionButton = ((Button) convertView.findViewById(R.id.button));
            convertView.setTag(holder);
        } else {
            holder = (NearbyUserHolder) convertView.getTag();
            // Clearing the avatar first stops a recycled row from showing the previous user's
            // picture while the new image loads.
            holder.avatar.setImageDrawable(null);
        }
        final User user = this.users.get(pos);
        if (user != null) {
            holder.sexView.setVisibility(View.VISIBLE);
            holder.space1View.setVisibility(View.VISIBLE);
            holder.levelView.setVisibility(View.VISIBLE);
            holder.signaView.setVisibility(View.VISIBLE);
            holder.nameView.setText(EmojiManager.getInstance().parseEmoji(context, user.getNoteName(), false));
            holder.sexView.setText(user.getSex());
            // FaithLevel.parse maps the stored level to an enum constant, and that constant's
            // message is what the row shows.
            holder.levelView.setText(FaithLevel.parse(user.getLevel()).getMsg());
            holder.signaView.setText(EmojiManager.getInstance().parseEmoji(context, user.getSigna(), false));
            holder.distanceView.setText(user.getKm());
            holder.dateView.setText(user.getTimeAgo());
            imageLoader.displayImage(user.getHeadUrl(), holder.avatar,ImageOptions.avatarOptions());
            // The separator shows only when both texts are non-empty. Example: distance and time
            // both set makes all three views visible; only a distance hides the separator and
            // makes just the distance view visible.
            if ((StringHelper.isNotEmpty(user.getKm())) && (StringHelper.isNotEmpty(user.getTimeAgo()))) {
                holder.distanceView.setVisibility(View.VISIBLE);
                holder.space2View.setVisibility(View.VISIBLE);
                holder.dateView.setVisibility(View.VISIBLE);
            } else {
                // A view whose text is empty keeps whatever visibility the layout or an earlier
                // binding gave it.
                holder.space2View.setVisibility(View.GONE);
                if (StringHelper.isNotEmpty(user.getKm())) {
                    holder.distanceView.setVisibility(View.VISIBLE);
                }
                if (StringHelper.isNotEmpty(user.getTimeAgo())) {
                    holder.dateView.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    private class NearbyUserHolder {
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

        private NearbyUserHolder() {
        }
    }

}
