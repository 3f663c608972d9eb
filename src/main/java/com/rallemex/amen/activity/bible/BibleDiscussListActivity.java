/*
 * Lists discussions page by page in a pull-to-refresh list, with a banner about new discussions
 * driven by shared AppState. Each load is posted to the handler as a DiscussLoadRunnable after 100
 * ms. The reply reaches handleMessage, which stores the paging state and passes the list to the
 * adapter, with true for UPDATE and false for PAGE_DOWN. onCreate builds the views and starts the
 * first UPDATE load behind a loading dialog that cannot be cancelled. onResume refreshes the
 * banner each time the activity returns to the front.
 */
package com.rallemex.amen.activity.bible;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.adapter.BibleDiscussListAdapter;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.bible.BibleDiscuss;
import com.rallemex.amen.entity.enums.DataGetType;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.request.RecordRequests;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.util.ImageOptions;
import com.rallemex.amen.view.dialog.LoadingDialog;
import com.rallemex.amen.view.dialog.PromptDialog;
import com.rallemex.amen.view.pull2refresh.XListView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class BibleDiscussListActivity extends BaseActivity implements XListView.XListViewListener {
    @ControlInjection(R.id.top_name)
    private TextView titleView;//标题

    @ControlInjection(R.id.top_left)
    private TextView topLeftView;//标题左

    @ControlInjection(R.id.bibleDiscussListView)
    XListView discussListView;

    @ControlInjection(R.id.newDiscussTV)
    private TextView newDiscussView;
    @ControlInjection(R.id.headIV)
    private ImageView headImage;
    @ControlInjection(R.id.nextTV)
    private TextView nextView;
    @ControlInjection(R.id.empty)
    private LinearLayout emptyView;

    String newDiscussName;
    /**
     * Taken from each reply's "listVer" value.
     */
    long listVersion; // 列表的版本号

    private BibleDiscussListAdapter discussAdapter;
    RecordRequests discussService;
    private List<BibleDiscuss> discusses;

    /**
     * Overwritten by each reply; onRefresh resets currentPage to 0.
     */
    int totalPage = 0;
    int currentPage = 0;

    private void loadDiscuss(DataGetType type) {
        handler.postDelayed(new DiscussLoadRunnable(this, type), 100);
    }


    private void initListView() {
        discusses = new ArrayList<>();
        discussAdapter = new BibleDiscussListAdapter(this, discusses);
        discussListView.setAdapter(discussAdapter);
        discussListView.setPullRefreshEnable(true);
        discussListView.setPullLoadEnable(true);

        //设置下两个属性不能设置错了
        discussListView.setItemsCanFocus(false); //列表中的控件能否获得焦点，也就是控件能否对点击事件进行响应
        discussListView.setClickable(false); //是否可点击
        discussListView.setFocusable(false); //是否获得焦点

        discussListView.setAutoLoadEnable(false);
        discussListView.setXListViewListener(this);

        discussListView.updateRefreshTime();

        //加载中
        dialog = new LoadingDialog(this, getString(R.string.loading));
        dialog.show();
        // The user cannot dismiss this dialog; it closes only when handleMessage receives a reply.
        dialog.setCancelable(false);
        loadDiscuss(DataGetType.UPDATE);
    }

    private void stopRefresh() {
        discussListView.stopRefresh();
        discussListView.stopLoadMore();
        discussListView.updateRefreshTime();
    }

    public void initViews() {
        titleView.setText(getString(R.string.bible_discuss));
        topLeftView.setVisibility(View.VISIBLE);
        topLeftView.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        currentPage = 0;//刷新时把当前页设为0
        loadDiscuss(DataGetType.UPDATE);
        // As with onLoadMore, the pull indicator stops as soon as the load is scheduled, without
        // waiting for the reply.
        stopRefresh();
    }

    @Override
    public void onLoadMore() {
        loadDiscuss(DataGetType.PAGE_DOWN);
        stopRefresh();
    }

    /**
     * Runs on every onResume. AppState.newDiscussNotice 1 clears the badge state and broadcasts once,
     * leaving the banner views as they were. Mode 2 shows the banner, and any other value hides
     * it.
     */
    public void updateNewDiscussBanner() {
        // This is read before mode 1 clears AppState.newDiscussCount, so it keeps the earlier text.
        newDiscussName = AppState.newDiscussCount;

        if (AppState.newDiscussNotice == 1) {
            AppState.newDiscussNotice = 0;
            AppState.newDiscussCount = "";
            AppState.newDiscussUserId = 0L;
            //显示过后发出广播
            sendBroadcast(new Intent("wmgj.amen.action.bible_discuss_read_change"));
        } else if (AppState.newDiscussNotice == 2) {
            newDiscussView.setText(AppState.newDiscussCount + getString(R.string.item) + getString(R.string.new_discuss));
            // Only the banner texts in mode 2 read the count; mode 1 only clears it.
            UserDao manager = new UserDao();
            // In mode 2 AppState.newDiscussUserId is passed as the user id. findUser must return a
            // user, because the result is used without a null check.
            User author = manager.findUser(String.valueOf(AppState.newDiscussUserId));
            imageLoader.displayImage(author.getHeadUrl(), headImage, ImageOptions.getDefaultOptions());

            newDiscussView.setVisibility(View.VISIBLE);
            nextView.setVisibility(View.VISIBLE);
            headImage.setVisibility(View.VISIBLE);
        } else {
            newDiscussView.setVisibility(View.GONE);
            nextView.setVisibility(View.GONE);
            headImage.setVisibility(View.GONE);
        }

        // Attached in every mode, and replaced with a new listener on each resume.
        newDiscussView.setOnClickListener(new DiscussNewClickListener(this));
    }

    @Override
    public boolean handleMessage(Message msg) {

        if (dialog != null) {
            dialog.dismiss();
        }

        if (loadingDialog == null || loadingDialog.isShowing()) {
            loadingDialog = new PromptDialog(this);
        }

        switch (msg.what) {
            case 1185:
                totalPage = msg.getData().getInt("totalPage");
                currentPage = msg.getData().getInt("currentPage");
                listVersion = msg.getData().getLong("listVer");
                discusses = (List<BibleDiscuss>) msg.getData().getSerializable("bibleDiscussList");

                String dataGetType = msg.getData().getString("dataGetType");
                // A null list is replaced with an empty one, so the adapter and the isEmpty check
                // below always get a list.
                if (discusses == null) {
                    discusses = new ArrayList<>();
                }

                // A type other than UPDATE or PAGE_DOWN leaves the adapter as it was. An UPDATE
                // also posts a scroll back to the top.
                if (dataGetType.equals(DataGetType.UPDATE.getType())) {
                    discussAdapter.setData(discusses, true);
                    handler.post(new DiscussScrollToTopRunnable(this));
                } else if (dataGetType.equals(DataGetType.PAGE_DOWN.getType())) {
                    discussAdapter.setData(discusses, false);
                }

                // Pull-up loading stays on only while pages remain. For example, totalPage 4 with
                // currentPage 2 keeps it on, while 4 with 4, or totalPage 0, turns it off.
                if (totalPage == 0) {
                    discussListView.setPullLoadEnable(false);
                } else if (totalPage == currentPage) {//最后一页不再能上拉加载
                    discussListView.setPullLoadEnable(false);
                } else {
                    discussListView.setPullLoadEnable(true);
                }

                // The empty view appears only when an UPDATE returns nothing. An empty PAGE_DOWN
                // hides it, so rows already shown stay visible.
                if (discusses.isEmpty() && dataGetType.equals(DataGetType.UPDATE.getType())) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                break;
            case 1186:
                int errorCode = msg.getData().getInt("code");
                String errorMsg = msg.getData().getString("message");
                loadingDialog.showPrompt(
                        getString(R.string.bible_discuss_get_failure), errorMsg);
                loadingDialog.show();
                break;
            case 9999:
                loadingDialog.showPrompt(
                        getString(R.string.bible_discuss_get_error), getString(R.string.unknown_error));
                loadingDialog.show();
                break;
            case 500:
                loadingDialog.showPrompt(
                        getString(R.string.bible_discuss_get_error), msg.getData().getString("message"));
                loadingDialog.show();
                break;
        }
        return false;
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biblediscuss_list);
        // RecordRequests replies through the shared handler, which BaseActivity appears to route
        // to handleMessage; it must exist before initListView schedules the first load.
        discussService = new RecordRequests(getApplication(), handler);

        initViews();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //更新banner的显示
        updateNewDiscussBanner();
    }
}
