/*
 * Feeds a list view with the users held by the owning BlacklistActivity, reading that activity's
 * users list for the count, the items and each row's contents. Rows come from view_user_item, with
 * a ViewHolder kept as the view's tag so that recycled rows skip the findViewById lookups. The
 * current holder is written into the activity's shared holder field, so the adapter and the
 * activity share that state. Item ids are simply positions.
 */
package com.rallemex.amen.activity.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.util.ImageOptions;

class BlacklistAdapter extends BaseAdapter {
    final BlacklistActivity blacklistActivity;

    BlacklistAdapter(BlacklistActivity blacklistActivity) {
        this.blacklistActivity = blacklistActivity;
    }

    @Override
    public int getCount() {
        return blacklistActivity.users.size();
    }

    @Override
    public Object getItem(int arg0) {
        return blacklistActivity.users.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        // With no recycled row, inflate one and cache its four child views in a new ViewHolder
        // tag; otherwise reuse the holder tagged on the recycled row.
        if (arg1 == null) {
            arg1 = LayoutInflater.from(blacklistActivity.getApplication()).inflate(R.layout.view_user_item, null);
            blacklistActivity.holder = blacklistActivity.new ViewHolder();
            blacklistActivity.holder.avatar = (ImageView) arg1.findViewById(R.id.user_icon);
            blacklistActivity.holder.name = (TextView) arg1.findViewById(R.id.user_name);
            blacklistActivity.holder.subtitle = (TextView) arg1.findViewById(R.id.user_signa);
            blacklistActivity.holder.info = (TextView) arg1.findViewById(R.id.status);
            arg1.setTag(blacklistActivity.holder);
        } else {
            blacklistActivity.holder = (BlacklistActivity.ViewHolder) arg1.getTag();
        }
        User user = blacklistActivity.users.get(arg0);
        // Visibility, text and background are set on every bind because a recycled row may still
        // show an earlier user's state; the info view keeps only the arrow background with empty
        // text.
        blacklistActivity.holder.subtitle.setVisibility(View.VISIBLE);
        blacklistActivity.holder.info.setVisibility(View.VISIBLE);
        blacklistActivity.holder.info.setText("");
        blacklistActivity.holder.info.setBackgroundResource(R.mipmap.arrow_next);
        blacklistActivity.holder.name.setText(user.getNoteName());
        blacklistActivity.holder.subtitle.setText(user.getSigna());
        blacklistActivity.imageLoader.displayImage(user.getHeadUrl(), blacklistActivity.holder.avatar, ImageOptions.defaultOptions());
        return arg1;
    }
}
