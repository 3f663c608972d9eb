/*
 * Supplies the comments list held by BibleDiscussNewListActivity to a list view, one row per
 * comment. The adapter keeps no copy of its own, since count and items are read straight from that
 * list. getView inflates a row or reuses a recycled one. It keeps the row's child views in a
 * CommentViewHolder, which is both the row's tag and the activity's holder field. It then fills
 * the row from the comment and from the commenter's User record in the local store.
 */
package com.rallemex.amen.activity.bible;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.util.ImageOptions;

class BibleDiscussCommentAdapter extends BaseAdapter {
    final BibleDiscussNewListActivity activity;

    BibleDiscussCommentAdapter(BibleDiscussNewListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.comments.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so a row's id changes whenever comments are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A null convertView means there is no recycled row, so the row is inflated without a
            // parent and its child views are looked up once and cached in the tag.
            convertView = LayoutInflater.from(activity.getApplication()).inflate(R.layout.view_user_item, null);
            activity.holder = activity.new CommentViewHolder();
            activity.holder.avatarView = (ImageView) convertView.findViewById(R.id.user_icon);
            activity.holder.nameView = (TextView) convertView.findViewById(R.id.user_name);
            activity.holder.timeView = (TextView) convertView.findViewById(R.id.user_sex);
            activity.holder.contentView = (TextView) convertView.findViewById(R.id.space1);
            activity.holder.replyCountView = (TextView) convertView.findViewById(R.id.user_level);
            activity.holder.likeCountView = (TextView) convertView.findViewById(R.id.user_signa);
            activity.holder.chapterView = (TextView) convertView.findViewById(R.id.distance);
            activity.holder.sectionView = (TextView) convertView.findViewById(R.id.space2);
            activity.holder.volumeView = (TextView) convertView.findViewById(R.id.date);
            activity.holder.moreView = (TextView) convertView.findViewById(R.id.status);
            activity.holder.replyButton = (Button) convertView.findViewById(R.id.button);
            convertView.setTag(activity.holder);
        } else {
            // A reused row hands back its cached holder, and the activity's holder field is
            // repointed to it, so that field always refers to the row bound last.
            activity.holder = (BibleDiscussNewListActivity.CommentViewHolder) convertView.getTag();
        }
        // The commenter is looked up by uid, converted to a String, with a new UserDao on every
        // bind.
        User item = new UserDao().findUser(String.valueOf(activity.comments.get(position).getUid()));
        // Both text views are forced visible on every bind, which undoes any hiding on recycled
        // rows; here they carry the comment body and its date-time.
        activity.holder.replyCountView.setVisibility(View.VISIBLE);
        activity.holder.likeCountView.setVisibility(View.VISIBLE);
        activity.holder.nameView.setText(item.getNoteName());
        activity.holder.replyCountView.setText(activity.comments.get(position).getComment());
        activity.holder.likeCountView.setText(activity.comments.get(position).getDateTime());

        activity.imageLoader.displayImage(item.getHeadUrl(), activity.holder.avatarView, ImageOptions.defaultOptions());
        return convertView;
    }
}
