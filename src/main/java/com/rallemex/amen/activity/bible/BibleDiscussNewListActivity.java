package com.rallemex.amen.activity.bible;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.bible.BibleDiscuss;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.request.RecordRequests;
import com.rallemex.amen.view.dialog.PromptDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 圣经讨论新评论列表
 */
public class BibleDiscussNewListActivity extends BaseActivity {
    @ControlInjection(R.id.top_left)
    private TextView topLeftText;
    @ControlInjection(R.id.top_name)
    private TextView titleText;

    @ControlInjection(R.id.discussListLV)
    private ListView discussListView;
    @ControlInjection(R.id.empty)
    private LinearLayout emptyLayout;
    List<BibleDiscuss.Comment> comments;
    CommentViewHolder holder;

    BaseAdapter adapter = new BibleDiscussCommentAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biblediscuss_new_list);
        initData();
    }

    /**
     * Sets up the title bar and list, starts the fetch, then clears the badge state and announces
     * it. BibleHomeActivity listens for this same action.
     */
    private void initData() {
        topLeftText.setOnClickListener(this);
        topLeftText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.new_bible_discuss));

        comments = new ArrayList<BibleDiscuss.Comment>();
        discussListView.setAdapter(adapter);
        discussListView.setOnItemClickListener(new CommentItemClickListener(this));

        // The reply comes back through handleMessage: 1201 carries the list, while 1202, 500 and
        // 9999 show an error prompt.
        RecordRequests requests = new RecordRequests(getApplication(), handler);
        requests.getNewDiscussList();

        // The badge fields are cleared before the broadcast is sent, so any receiver reading
        // AppState already sees the reset values.
        AppState.newDiscussNotice = 0;
        AppState.newDiscussCount = "";
        AppState.newDiscussUserId = 0L;
        sendBroadcast(new Intent("wmgj.amen.action.bible_discuss_read_change"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_left:
            finish();
            break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle data = null;

        // Any open dialog is closed on every message, before the result is shown.
        if (dialog != null) {
            dialog.dismiss();
        }
        // A fresh PromptDialog is made when there is none or the current one is still on screen,
        // so a visible prompt is never reused for the next one.
        if (loadingDialog == null || loadingDialog.isShowing())
            loadingDialog = new PromptDialog(this);

        switch (msg.what) {
        case 1201:
            data = msg.getData();
            // This replaces the list reference. Null and empty results both show the empty layout,
            // and the adapter is only notified for a non-null list.
            comments = (List<BibleDiscuss.Comment>) data.getSerializable("commentList");
            if (comments != null) {
                adapter.notifyDataSetChanged();
            }

            if (comments == null || comments.isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }

            break;
        case 1202:
            data = msg.getData();
            int errorCode = data.getInt("code");
            String errorMsg = data.getString("message");
            loadingDialog.showPrompt(getString(R.string.bible_discuss_new_list_get_failure), errorMsg);
            loadingDialog.show();
            break;
        case 9999:
            loadingDialog.showPrompt(getString(R.string.bible_discuss_new_list_get_error), getString(R.string.unknown_error));
            loadingDialog.show();
            break;
        case 500:
            data = msg.getData();
            String message = data.getString("message");
            loadingDialog.showPrompt(getString(R.string.bible_discuss_new_list_get_error), message);
            loadingDialog.show();
            break;
        default:
            break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    class CommentViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView timeView;
        TextView contentView;
        TextView volumeView;
        TextView chapterView;
        TextView sectionView;
        TextView likeCountView;
        TextView replyCountView;
        TextView moreView;
        Button replyButton;
    }
}
