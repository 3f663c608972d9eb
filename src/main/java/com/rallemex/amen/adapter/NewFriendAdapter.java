/*
 * Shows friend-request Task entries with the sender's avatar, note name and the task message; the
 * sender is looked up in UserDao by the task's userFrom. Depending on the task's apply status, a
 * row shows an action button wired to AcceptFriendListener or FriendAddClickListener, or a status
 * text. updateApplyStatus and addTaskToTop change the task list in place and then refresh.
 */
package com.rallemex.amen.adapter;

import android.content.Context;
import android.os.Handler;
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
import com.rallemex.amen.entity.Task;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class NewFriendAdapter extends BaseAdapter {
    private ImageLoader imageLoader;
    /**
     * Package-private so AcceptFriendListener can build UserRequests with this context and
     * handler.
     */
    Context context;
    Handler handler;
    private UserDao userDataSource;
    private List<Task> tasks;

    public NewFriendAdapter(Context context, Handler handler, List<Task> tasks) {
        this.context = context;
        this.handler = handler;
        this.tasks = tasks;
        this.imageLoader = ImageLoader.getInstance();
        this.userDataSource = new UserDao();
    }


    /**
     * Every task from that sender gets the new status, not just the first one, and the list
     * redraws once at the end.
     */
    public void updateApplyStatus(long userFrom, int applyStatus) {
        for (Task item : this.tasks) {
            if (item.getUserFrom() == userFrom) {
                item.setApplySta(applyStatus);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * A task matching on either id or sender is dropped before the new one goes first. Example:
     * [A(id 1, from 7), B(id 2, from 9)] plus C(id 3, from 7) drops A for sharing the sender,
     * giving [C, B].
     */
    public void addTaskToTop(Task task) {
        List<Task> duplicates = new ArrayList<Task>();
        for (Task existing : this.tasks) {
            // drop entries with the same task or from the same user
            if (existing.getTaskId() != task.getTaskId() && existing.getUserFrom() != task.getUserFrom()) {
                continue;
            }
            duplicates.add(existing);
        }
        // Matches are collected first and removed afterwards, because removing inside the for-each
        // loop can throw ConcurrentModificationException.
        this.tasks.removeAll(duplicates);
        this.tasks.add(0, task);
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.tasks.size();
    }

    public Object getItem(int pos) {
        return this.tasks.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        TaskHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_new_friend_item, null);
            holder = new TaskHolder();
            holder.avatar = ((ImageView) convertView.findViewById(R.id.userIcon));
            holder.nameView = ((TextView) convertView.findViewById(R.id.userName));
            holder.messageView = ((TextView) convertView.findViewById(R.id.message));
            holder.statusView = ((TextView) convertView.findViewById(R.id.taskStatus));
            holder.actionButton = ((Button) convertView.findViewById(R.id.button));
            convertView.setTag(holder);
        } else {
            holder = (TaskHolder) convertView.getTag();
        }

        Task task = this.tasks.get(pos);
        if (task != null) {
            // Rows whose task is null, or whose sender is missing from the local store, keep
            // whatever the recycled view last showed.
            User entity = this.userDataSource.findUser(String.valueOf(task.getUserFrom()));
            if (entity != null) {
                // The button and status text are hidden first so a recycled row starts blank;
                // setClickable(true) undoes the disabling done by AcceptFriendListener.
                holder.actionButton.setVisibility(View.GONE);
                holder.actionButton.setClickable(true);
                holder.statusView.setVisibility(View.GONE);
                holder.messageView.setText(task.getMessage());

                this.imageLoader.displayImage(entity.getHeadUrl(), holder.avatar,ImageOptions.avatarOptions());
                holder.nameView.setText(entity.getNoteName());
                // Apply status 1 shows the button, which sends an agree answer through
                // AcceptFriendListener.
                if (1 == task.getApplySta()) {
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setOnClickListener(new AcceptFriendListener(this, holder, entity));
                    return convertView;
                }
                if (3 == task.getApplySta()) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText(this.context.getString(R.string.addfriend_reject));
                    return convertView;
                }

                // Apply status 4 shows the add button only when the stored user's status is "0";
                // any other value shows the already-added text.
                if (4 == task.getApplySta()) {
                    if ("0".equals(entity.getStatus())) {
                        holder.actionButton.setVisibility(View.VISIBLE);
                        holder.actionButton.setOnClickListener(new FriendAddClickListener(this, holder, entity));
                        return convertView;
                    }

                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText(this.context.getString(R.string.addfriend_already_add));
                }
            }
        }
        return convertView;
    }

    /**
     * actionButton is package-visible so AcceptFriendListener can disable it on click.
     */
    class TaskHolder {
        private ImageView avatar;
        private TextView nameView;
        private TextView messageView;
        private TextView statusView;
        Button actionButton;

        private TaskHolder() {
        }

    }

}
