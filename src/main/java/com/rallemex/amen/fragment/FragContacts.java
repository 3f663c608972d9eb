package com.rallemex.amen.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.contacts.FriendAddActivity;
import com.rallemex.amen.activity.user.UserInfoActivity;
import com.rallemex.amen.adapter.ContactAdapter;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.entity.sort.PinyinComparator;
import com.rallemex.amen.entity.sort.SortUser;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.store.TaskDao;
import com.rallemex.amen.store.UserDao;
import com.rallemex.amen.util.DimensionUtils;
import com.rallemex.amen.util.ListUtils;
import com.rallemex.amen.util.PinyinHelper;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.UserSession;
import com.rallemex.amen.view.ClearEditText;
import com.rallemex.amen.view.KeyboardLayout;
import com.rallemex.amen.view.SideBar;
import com.rallemex.amen.view.dialog.SureDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 通讯录Fragment
 *
 */
public class FragContacts extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    ListView listView;
    SideBar sideBar;
    ClearEditText filterEdit;
    String searchKey;
    BroadcastReceiver friendReceiver = new ContactsFriendReceiver(this);
    private View rootView;
    private KeyboardLayout keyboardLayout;

    private UserDao userStore;
    private TaskDao taskDao;
    private PinyinHelper pinyinHelper;
    ContactAdapter contactAdapter;
    private List<User> users;
    private List<SortUser> filteredUsers;
    private List<SortUser> sortedUsers;

    private PinyinComparator<SortUser> comparator;  // 拼音比较器

    /**
     * 初始化
     *
     * @param containerView
     */
    private void initViews(View containerView) {
        TextView topTitleTV = (TextView) containerView.findViewById(R.id.top_name);
        TextView topRight = (TextView) containerView.findViewById(R.id.top_right);
        keyboardLayout = (KeyboardLayout) containerView.findViewById(R.id.keyboardLayout);
        topRight.setVisibility(View.VISIBLE);

        topTitleTV.setText(getString(R.string.main_contacts));
        topRight.setTextSize(16);
        topRight.setText(getString(R.string.addfriend));
        topRight.setOnClickListener(this);
        filterEdit = (ClearEditText) containerView.findViewById(R.id.filter_edit);

        sideBar = (SideBar) containerView.findViewById(R.id.sidrbar);
        pinyinHelper = PinyinHelper.getInstance();
        comparator = new PinyinComparator<SortUser>();
        listView = (ListView) containerView.findViewById(R.id.friendLV);
    }

    /**
     * 通讯录好友加载
     */
    final void loadContacts() {
        // 用户列表读取
        filteredUsers = new ArrayList<>();
        // A null or empty list still yields an empty, usable adapter.
        users = userStore.listUsers();
        if (users != null && users.size() > 0) {
            for (User user : users) {
                SortUser sortUser = new SortUser(user);
                filteredUsers.add(sortUser);
            }
        }

        // Duplicates are removed before sorting, so each contact appears once, in pinyin order.
        List<SortUser> contact = ListUtils.distinct(filteredUsers);
        Collections.sort(contact, comparator);                    //排序
        sortedUsers = contact;
        // updateUnreadBadge reads this adapter, so loadContacts must run before it.
        contactAdapter = new ContactAdapter(getActivity(), contact);
        listView.setAdapter(contactAdapter);
        // The new adapter's badge starts hidden; pending requests show on it again.
        updateUnreadBadge();
        User user = userStore.findUser(UserSession.getInstance().getUserId());
        // The phone-binding prompt appears only when the current user has no phone number and no
        // contacts at all.
        if (user != null && StringHelper.isEmpty(user.getPhoneNum())) {
            if (users == null || users.size() == 0) {
                SureDialog dlg = new SureDialog(getActivity());
                dlg.showPrompt("", getString(R.string.phone_bind_label));
                dlg.getSureView().setOnClickListener(new ContactsBindDialogListener(this, dlg));
                dlg.show();
            }
        }
    }

    /**
     * 过滤通讯录
     *
     * @param filter
     */
    final void filterContacts(String filter) {
        List<SortUser> filterDateList = new ArrayList<SortUser>();
        // Does nothing until loadContacts has built the sorted list and the adapter.
        if (sortedUsers != null && contactAdapter != null) {
            if (TextUtils.isEmpty(filter)) {
                // An empty filter restores the full list.
                List<SortUser> contact = ListUtils.distinct(sortedUsers);
                contactAdapter.setUsers(contact);
            } else {
                filterDateList.clear();
                // Any exception, such as a contact with no note name, leaves the adapter showing
                // its previous list.
                try {
                    for (SortUser sortUser : sortedUsers) {
                        String name = sortUser.getUser().getNoteName();
                        // Matches a case-sensitive substring of the note name or a prefix of its
                        // pinyin.
                        if (name.indexOf(filter.toString()) != -1
                                || pinyinHelper.toPinyin(name).startsWith(filter.toString())) {
                            filterDateList.add(sortUser);
                        }
                    }
                    /**
                     * 根据拼音排序
                     */
                    Collections.sort(filterDateList, comparator);
                    contactAdapter.setUsers(filterDateList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Registered once, on the first inflation, and unregistered in onDestroy.
     */
    private void registerFriendReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wmgj.amen.action.friend_is_friend");
        intentFilter.addAction("wmgj.amen.action.friend_delete");
        intentFilter.addAction("wmgj.amen.action.friend_add_blacklist");
        intentFilter.addAction("wmgj.amen.action.friend_remove_blacklist");
        intentFilter.addAction("wmgj.amen.action.friend_update");
        intentFilter.addAction("wmgj.amen.action.task_read_change");
        getActivity().registerReceiver(friendReceiver, intentFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userStore = new com.rallemex.amen.store.dao.UserDao();
        taskDao = new com.rallemex.amen.store.dao.TaskDao();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is kept across recreations and must leave its old parent before it can be
        // attached again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.frag_contacts, null);
            // Order matters: initViews finds the views that loadContacts and bindListeners use,
            // and loadContacts creates the adapter that updateUnreadBadge reads.
            initViews(rootView);
            loadContacts();
            registerFriendReceiver();
            bindListeners();
            updateUnreadBadge();
        }
        return rootView;
    }

    private void bindListeners() {
        keyboardLayout.setOnkbdStateListener(new ContactsKeyboardListener(this));
        listView.setOnItemClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(new SectionSelectListener(this));
        filterEdit.addTextChangedListener(new ContactsTextWatcher(this));
    }

    public void updateUnreadBadge() {
        TextView textView = contactAdapter.getNewFriendBadge();
        if (taskDao != null && textView != null) {
            // 1 to 9 shows the digit in a 15dp circle. 10 to 99 shows the number on the 20x14dp
            // background. 100 and up shows "···". Zero or less hides the badge but keeps its
            // space.
            int count = taskDao.countUnread();
            if (count > 0) {
                textView.setVisibility(View.VISIBLE);
                int dp15 = DimensionUtils.dpToPx(getResources(), 15);
                int dp20 = DimensionUtils.dpToPx(getResources(), 20);
                int dp14 = DimensionUtils.dpToPx(getResources(), 14);
                if (count > 0 && count <= 9) {
                    textView.setWidth(dp15);
                    textView.setHeight(dp15);
                    textView.setBackgroundResource(R.drawable.shape_badeview);
                    textView.setTextSize(10);
                    textView.setText(String.valueOf(count));
                } else if (count > 9 && count < 100) {
                    textView.setWidth(dp20);
                    textView.setHeight(dp14);
                    textView.setBackgroundResource(R.mipmap.badeview_icon);
                    textView.setTextSize(10);
                    textView.setText(String.valueOf(count));
                } else if (count >= 100) {
                    textView.setWidth(dp20);
                    textView.setHeight(dp14);
                    textView.setBackgroundResource(R.mipmap.badeview_icon);
                    textView.setTextSize(10);
                    textView.setText("···");
                }
            } else {
                textView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 输入联系人时实时刷新通讯录
     *
     * @param input
     */
    public void refreshOnInput(String input) {
        // Refreshes only when the whole input is digits, CJK ideographs in U+4E00 to U+9FA5, or
        // ASCII letters. So "abc" refreshes once and "a1" not at all. "" matches all three
        // patterns and refreshes three times.
        if (Pattern.compile("[0-9]*").matcher(input).matches()) {
            // runOnUiThread runs at once when already on the UI thread, otherwise posts to it.
            getActivity().runOnUiThread(refreshRunnable);
        }
        if (Pattern.compile("[\u4e00-\u9fa5]*").matcher(input).matches()) {
            getActivity().runOnUiThread(refreshRunnable);
        }
        if (Pattern.compile("[a-zA-Z]*").matcher(input).matches()) {
            getActivity().runOnUiThread(refreshRunnable);
        }
    }

    /**
     * Set during construction, before any refreshOnInput call can use it.
     */
    private final Runnable refreshRunnable = new ContactsRefreshRunnable(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_right:
                Intent addFriend = IntentManager.createIntent(getActivity(), FriendAddActivity.class);
                startActivity(addFriend);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adpter, View view, int position, long id) {
        ListAdapter listAdapter = (ListAdapter) adpter.getAdapter();
        // The item comes from the clicked list's own adapter, so it matches the filtered rows on
        // screen.
        SortUser sortUser = (SortUser) listAdapter.getItem(position);
        Intent intent = IntentManager.createIntent(getActivity(), UserInfoActivity.class);
        intent.putExtra("user", sortUser.getUser());
        startActivityForResult(intent, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销广播接收器
        if (friendReceiver != null) {
            getActivity().unregisterReceiver(friendReceiver);
        }
    }


}
