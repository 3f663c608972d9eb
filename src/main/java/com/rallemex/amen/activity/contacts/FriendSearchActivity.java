/*
 * Searches users by keyword and lists the results page by page. Submitting from the search field
 * sends an UPDATE search, and loading more sends a PAGE_DOWN search with the same keyword. Both go
 * through the UserRequests built in onCreate with the activity's handler, and replies arrive in
 * handleMessage. handleMessage feeds the adapter, records totalPage and currentPage, and turns
 * load-more on or off. Those two counters are sent back with the next request, so paging depends
 * on the last reply. Tapping a result opens that user's profile.
 */
package com.rallemex.amen.activity.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.activity.user.UserInfoActivity;
import com.rallemex.amen.adapter.UserAdapter;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.entity.enums.DataGetType;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.request.UserRequests;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.view.ClearEditText;
import com.rallemex.amen.view.dialog.PromptDialog;
import com.rallemex.amen.view.pull2refresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.XListViewListener {
    @ControlInjection(value = R.id.top_name)
    private TextView titleText;

    @ControlInjection(value = R.id.top_left)
    private TextView backText;

    @ControlInjection(value = R.id.searchEditText)
    ClearEditText searchEditText;

    @ControlInjection(value = R.id.searchFriendListview)
    private XListView resultListView;

    @ControlInjection(value = R.id.empty)
    private LinearLayout emptyView;

    UserAdapter adapter;
    String keyword;
    private List<User> users;
    /**
     * Both counters start at 0 and are overwritten by each successful reply (1133).
     */
    int totalPage = 0;
    int currentPage = 0;

    /**
     * 停止search动画效果，更新时间
     */
    private void stopRefreshing() {
        resultListView.stopRefresh();
        resultListView.stopLoadMore();
        resultListView.updateRefreshTime();
    }

    /**
     * Created in onCreate before initView, because the editor listener set there sends its
     * searches through it.
     */
    UserRequests searchService;

    public void initView() {
        titleText.setText(getString(R.string.searchfriend));
        backText.setVisibility(View.VISIBLE);
        backText.setOnClickListener(this);

        users = new ArrayList<User>();
        adapter = new UserAdapter(getApplicationContext(), users);
        resultListView.setAdapter(adapter);
        resultListView.setOnItemClickListener(this);
        // Pull-refresh and load-more start off; handleMessage turns load-more on only when a reply
        // shows more pages.
        resultListView.setPullRefreshEnable(false);
        resultListView.setPullLoadEnable(false);
        resultListView.setAutoLoadEnable(false);
        resultListView.setXListViewListener(this);
        resultListView.updateRefreshTime();


        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager manager = ((InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE));
                // Only acts while the input method is active. An empty keyword sends nothing but
                // still consumes the action, because true is returned.
                if (manager.isActive()) {
                    manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    keyword = v.getText().toString();
                    if (StringHelper.isNotEmpty(keyword)) {
                        // The paging counters left by the last reply go with this request
                        // unchanged.
                        searchService.searchUsers(keyword, totalPage, currentPage, DataGetType.UPDATE);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        searchService = new UserRequests(getApplication(), handler);
        initView();
    }

    @Override
    public boolean handleMessage(Message msg) {

        if (dialog != null) {
            dialog.dismiss();
        }

        if (loadingDialog == null || loadingDialog.isShowing()) {
            loadingDialog = new PromptDialog(FriendSearchActivity.this);
        }

        switch (msg.what) {
            case 500:
                String message = msg.getData().getString("message");
                loadingDialog.showPrompt(getString(R.string.friend_search_error), message);
                loadingDialog.show();
                break;
            case 1133:
                totalPage = msg.getData().getInt("totalPage");
                currentPage = msg.getData().getInt("currentPage");
                users = (List<User>) msg.getData().getSerializable("userList");
                // A missing list is replaced by an empty one, so the adapter call below always
                // gets a list.
                if (users == null) {
                    users = new ArrayList<User>();
                }
                String dataGetType = msg.getData().getString("dataGetType");
                // UPDATE replies pass true and PAGE_DOWN replies pass false to updateUsers; any
                // other type leaves the adapter as it was.
                if (dataGetType.equals(DataGetType.UPDATE.getType())) {
                    adapter.updateUsers(users, true);
                } else if (dataGetType.equals(DataGetType.PAGE_DOWN.getType())) {
                    adapter.updateUsers(users, false);
                }
                // Load-more stays on only while pages remain: with totalPage 3 and currentPage 1
                // it is on, with currentPage 3 it is off, and with totalPage 0 (no results) it is
                // off.
                if (totalPage == 0) {
                    resultListView.setPullLoadEnable(false);
                } else if (totalPage == currentPage) {
                    resultListView.setPullLoadEnable(false);
                } else {
                    resultListView.setPullLoadEnable(true);
                }

                // This checks what the adapter holds after the reply is applied, not only the
                // list in this reply.
                if (adapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                break;
            case 1134:
                int code = msg.getData().getInt("code");
                String messagech = msg.getData().getString("message");
                loadingDialog.showPrompt(getString(R.string.friend_search_failure), messagech);
                loadingDialog.show();
                break;
            case 9999:
                loadingDialog.showPrompt(getString(R.string.friend_search_error), getString(R.string.unknown_error));
                loadingDialog.show();
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        User user = (User) arg0.getAdapter().getItem(arg2);
        if (user != null) {
            Intent intent = IntentManager.createIntent(getApplicationContext(), UserInfoActivity.class);
            intent.putExtra("user", user);
            startActivity(intent);
        }
    }

    @Override
    public void onLoadMore() {
        // Without a keyword nothing is requested. The refresh indicators are stopped at once in
        // either case, not when the reply arrives.
        if (StringHelper.isNotEmpty(keyword)) {
            searchService.searchUsers(String.valueOf(keyword), totalPage, currentPage, DataGetType.PAGE_DOWN);
        }
        stopRefreshing();
    }

    /**
     * Pull-refresh is turned off in initView, and this method does nothing.
     */
    @Override
    public void onRefresh() {
    }
}
