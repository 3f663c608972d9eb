/*
 * Lets the user pick contacts and then create a group chat, add members to an existing group, or
 * open, share into or forward to a single chat. onCreate reads the mode flags and any Bible
 * section or message from the intent, then loads sorted contacts on a background task. The filter
 * box narrows that list through filterContacts. The confirm button in onClick turns the selection
 * into user ids and either acts locally or sends a SettingsRequests call. Its reply reaches
 * handleMessage, which opens GroupChatActivity or asks for confirmation before sharing or
 * forwarding.
 */
package com.rallemex.amen.activity.group;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.activity.message.SingleChatActivity;
import com.rallemex.amen.adapter.SortUserAdapter;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.appmanager.ThreadManager;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.dao.GroupMemberDao;
import com.rallemex.amen.dao.SessionDao;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.entity.bible.BibleSection;
import com.rallemex.amen.entity.enums.MessageType;
import com.rallemex.amen.entity.enums.SessionType;
import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.entity.sort.PinyinComparator;
import com.rallemex.amen.entity.sort.SortUser;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.request.SettingsRequests;
import com.rallemex.amen.task.LoadSortUsersTask;
import com.rallemex.amen.util.ListUtils;
import com.rallemex.amen.util.PinyinHelper;
import com.rallemex.amen.view.ClearEditText;
import com.rallemex.amen.view.SideBar;
import com.rallemex.amen.view.dialog.LoadingDialog;
import com.rallemex.amen.view.dialog.SureDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper classes such as ContactsLoadCallback, FilterTextWatcher, ContactItemClickListener,
 * SideBarLetterListener and GroupRefreshTask receive this activity and read or write its
 * package-private fields, so those fields are shared state.
 */
public class CreateGroupActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    @ControlInjection(R.id.top_name)
    private TextView titleView;
    @ControlInjection(R.id.top_left)
    private TextView leftView;
    @ControlInjection(R.id.top_right)
    private TextView rightView;
    @ControlInjection(R.id.listview)
    ListView listView;
    /**
     * 群组名称编辑框
     */
    @ControlInjection(R.id.ed_group_name)
    private EditText groupNameEdit;
    /**
     * 右侧字母拖动条
     */
    @ControlInjection(R.id.sidrbar)
    private SideBar sideBar;
    /**
     * 点击字母拖动条弹出的对话框
     */
    @ControlInjection(R.id.dialog)
    private TextView letterDialog;
    /**
     * 已选用户容器
     */
    @ControlInjection(R.id.selected_image_layout)
    LinearLayout selectedImageLayout;
    /**
     * 已选人员容器滑动视图
     */
    @ControlInjection(R.id.scrollview)
    HorizontalScrollView selectedScrollView;

    @ControlInjection(R.id.filter_edit)
    ClearEditText filterEdit;

    String keyword;

    /**
     * Created per request in onClick; handleMessage dismisses it, if present, before acting on any
     * reply.
     */
    LoadingDialog progressDialog;
    /**
     * 拼音转换工具
     */
    private PinyinHelper pinyinHelper;
    /**
     * 联系人列表
     */
    List<SortUser> sortUsers;
    /**
     * 已选中的用户
     */
    ArrayList<String> selectedIds;
    /**
     * 用户名排序工具
     */
    PinyinComparator<SortUser> pinyinComparator;
    /**
     * 联系人列表适配器
     */
    SortUserAdapter contactAdapter;
    /*
     * 已经选中的用户图片
	 */
    HashMap<String, ImageView> selectedImages = new HashMap<>();

    /**
     * Entries are removed by user id in removeSelected through removeItem.
     */
    ArrayList<String> selectedHeadUrls = new ArrayList<>();
    /**
     * 已选用户图片容器布局宽度
     */
    int layoutWidth;
    /**
     * 增加成员模式
     */
    boolean updateMode = false;
    /**
     * 单人聊天模式
     */
    boolean singleMode = false;
    /**
     * 群组ID
     */
    private String groupId;
    /**
     * 群组实体类
     */
    private Group group;
    /**
     * 群组成员
     */
    List<String> memberIds = new ArrayList<>();

    boolean alreadyMember = false;

    int lastPosition = 0;

    /**
     * Handles replies posted to this activity's handler by the SettingsRequests calls started in
     * onClick. Every message first dismisses the loading dialog and re-enables the confirm button,
     * whatever the outcome.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        rightView.setEnabled(true);
        switch (msg.what) {
            case 1135:
                // This local group shadows the field of the same name; case 1137 assigns to this
                // same local, because all cases share the switch block's scope.
                Group group = (Group) msg.getData().getSerializable("group");
                Intent intent1 = IntentManager.createIntent(this, GroupChatActivity.class);
                Bundle b1 = new Bundle();
                b1.putString("groupId", group.getGroupId());
                b1.putString("groupName", group.getGroupName());
                intent1.putExtras(b1);
                startActivity(intent1);
                finish();
                break;
            case 500:
                // Shows the text carried under the "message" key.
                String message = msg.getData().getString("message");
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                break;
            case 1137:
                group = (Group) msg.getData().getSerializable("group");
                // The branch depends on what the intent passed in. With neither extra, a session
                // is recorded and the new group chat opens. A Bible section asks to confirm
                // sharing, and a message asks to confirm forwarding. The follow-up then runs in
                // the listener attached to the dialog's confirm button.
                if (bibleSection == null && amMessage == null) {
                    createSessionFor(group);
                    Intent intent = IntentManager.createIntent(this, GroupChatActivity.class);
                    Bundle b = new Bundle();
                    b.putString("groupId", group.getGroupId());
                    b.putString("groupName", group.getGroupName());
                    intent.putExtras(b);
                    startActivity(intent);
                    finish();
                } else if (bibleSection != null && amMessage == null) {
                    SureDialog dialog = new SureDialog(this);
                    dialog.showPrompt("确认分享给", "群组:" + group.getGroupName());
                    dialog.getSureView().setOnClickListener(new GroupChatWithRecordListener(this, dialog, group));
                    dialog.show();
                } else if (bibleSection == null && amMessage != null) {
                    SureDialog dialog = new SureDialog(this);
                    dialog.showPrompt("确认转发给", "群组:" + group.getGroupName());
                    dialog.getSureView().setOnClickListener(new GroupChatStartListener(this, dialog, group));
                    dialog.show();
                }
                break;
            case 1136:
                int resultCode = msg.getData().getInt("code");
                String resultMsg = msg.getData().getString("message");
                Toast.makeText(this, msg.getData().getString("message"), Toast.LENGTH_LONG).show();
                break;
            case 1138:
                resultCode = msg.getData().getInt("code");
                resultMsg = msg.getData().getString("message");
                Toast.makeText(this, "群组建立失败", Toast.LENGTH_LONG).show();
                break;
        }
        return false;
    }

    /**
     * Records an empty group-chat session for the group. Its priority is the current time in
     * milliseconds, its content and last message id are empty, and its type is TEXT. After saving
     * it through SessionDao, it sends the ordered broadcast "wmgj.amen.session" with the group id
     * as targetId, which receivers get one at a time.
     */
    private void createSessionFor(Group group) {
        Session session = new Session();
        session.setLastMessageId("");
        session.setPriority(new Date().getTime());
        session.setTargetId(group.getGroupId());
        session.setMessageType(MessageType.TEXT);
        session.setSessionContent("");
        session.setSessionIcon(group.getIcon());
        session.setSessionType(SessionType.GROUP_CHAT);
        session.setSessionName(group.getGroupName());
        new SessionDao().saveSession(session);
        Intent intent = new Intent("wmgj.amen.session");
        Bundle b2 = new Bundle();
        b2.putString("targetId", session.getTargetId());
        intent.putExtras(b2);
        sendOrderedBroadcast(intent, null);
    }

    /**
     * Content passed in through the intent extras. onClick and handleMessage choose plain chat,
     * share (bibleSection set) or forward (amMessage set) by which one is non-null.
     */
    BibleSection bibleSection;
    AMMessage amMessage;

    /**
     * Back finishes the screen. Confirm turns selectedIds into int user ids, appending
     * singleUserId last in single mode. It then adds members (update mode), creates a group (two
     * or more ids), or handles one id as a single chat, share or forward. Zero ids shows a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right:
                String groupName = groupNameEdit.getText().toString();
                // Every id must be a decimal int string, or Integer.parseInt throws. Example:
                // selectedIds ["12","34"] with singleUserId "56" gives uids {12, 34, 56}.
                int[] uids;
                if (singleMode) {
                    uids = new int[selectedIds.size() + 1];
                    for (int i = 0; i < selectedIds.size(); i++) {
                        uids[i] = Integer.parseInt(selectedIds.get(i));
                    }
                    uids[selectedIds.size()] = Integer.parseInt(singleUserId);
                } else {
                    uids = new int[selectedIds.size()];
                    for (int i = 0; i < selectedIds.size(); i++) {
                        uids[i] = Integer.parseInt(selectedIds.get(i));
                    }

                }
                // groupNameEdit is hidden, but onCreate prefills it with "群聊" or the existing
                // group's name, so this check normally passes.
                if (TextUtils.isEmpty(groupName)) {
                    Toast.makeText(this, "请输入群组名", Toast.LENGTH_LONG).show();
                    return;
                }
                if (updateMode) {
                    // With no new members nothing is sent, and the existing group chat opens
                    // directly.
                    if (uids.length > 0) {
                        progressDialog = new LoadingDialog(this,
                                "正在添加成员...");
                        progressDialog.show();
                        // The reply comes back to handleMessage; the null argument and "addMember"
                        // are passed to SettingsRequests as given.
                        new SettingsRequests(getApplication(), handler).updateGroupMembers(groupId, uids, null, "addMember");
                    } else {
                        Intent intent = IntentManager.createIntent(this, GroupChatActivity.class);
                        Bundle b1 = new Bundle();
                        b1.putString("groupId", this.groupId);
                        b1.putString("groupName", this.group.getGroupName());
                        intent.putExtras(b1);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // Two or more ids make a group; in single mode, one picked contact plus
                    // singleUserId already makes two.
                    if (uids.length > 1) {
                        StringBuilder sb = new StringBuilder();
                        // The typed name is replaced by the members' note names joined with "、".
                        // The loop stops as soon as the text passes 20 characters, so later
                        // members are left out and the name is cut to 19 characters.
                        for (int i = 0; i < uids.length; i++) {
                            // Each id is looked up locally in UserDao, and its note name goes into
                            // the generated group name.
                            String name = new UserDao().findUser("" + uids[i]).getNoteName();
                            sb.append(name);
                            if (i < uids.length - 1) {
                                sb.append("、");
                            }
                            if (sb.length() > 20) {
                                sb.setLength(19);
                                break;
                            }
                        }
                        // Example: note names "aaaa", "bbb", "cccc" give "aaaa、bbb、cccc", 13
                        // characters, which is under the limit, so all three are kept.
                        groupName = sb.toString();
                        progressDialog = new LoadingDialog(this,
                                "正在创建群组...");
                        progressDialog.show();
                        // Not cancelable, so the dialog stays until handleMessage dismisses it on
                        // the reply.
                        progressDialog.setCancelable(false);
                        new SettingsRequests(getApplication(), this.handler).createGroup(groupName, uids);
                    } else if (uids.length == 1) {
                        // With exactly one id no request is sent: the user is looked up locally,
                        // and the choice between chat, share and forward is made here.
                        String userId = "" + uids[0];
                        User user = new UserDao().findUser(userId);
                        if (bibleSection == null && amMessage == null) {
                            Intent intent = new Intent();
                            intent.setClass(this, SingleChatActivity.class);
                            // SingleChatActivity receives the id as a string under "user_id".
                            intent.putExtra("user_id", userId);
                            startActivity(intent);
                            finish();
                        } else if (bibleSection != null && amMessage == null) {
                            SureDialog dialog = new SureDialog(this);
                            dialog.showPrompt("确认分享给", user.getNoteName());
                            dialog.getSureView().setOnClickListener(new SingleChatWithRecordListener(this, dialog, userId));
                            dialog.show();
                        } else if (bibleSection == null && amMessage != null) {
                            SureDialog dialog = new SureDialog(this);
                            dialog.showPrompt("确认转发给", user.getNoteName());
                            dialog.getSureView().setOnClickListener(new SingleChatStartListener(this, dialog, userId));
                            dialog.show();
                        }
                    } else {
                        Toast.makeText(this, "群成员不得低于2人", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Set from the "userId" extra in single mode, and parsed as an int in onClick only when
     * singleMode is set.
     */
    private String singleUserId = "";

    /**
     * initViews runs first and sets the create-mode title and button text. Update mode then
     * overwrites them, loads the group and its member ids from local DAOs, and locks the name
     * field. Single mode adds singleUserId to memberIds. Contacts load on a background task whose
     * result goes to ContactsLoadCallback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        initViews();
        updateMode = getIntent().getBooleanExtra("update", false);
        if (updateMode) {
            titleView.setText("添加群组成员");
            rightView.setText("添加");
            groupId = getIntent().getStringExtra("groupId");
            group = new GroupDao().findGroup(groupId);
            // memberIds is replaced here, so an id that single mode adds below lands in the loaded
            // list.
            memberIds = new GroupMemberDao().listMemberIds(groupId);
            groupNameEdit.setText(group.getGroupName());
            groupNameEdit.setEnabled(false);
        }
        singleMode = getIntent().getBooleanExtra("single", false);
        if (singleMode) {
            singleUserId = getIntent().getStringExtra("userId");
            memberIds.add(singleUserId);
        }
        // getSerializableExtra returns null when the extra is absent, which selects the plain-chat
        // branches.
        bibleSection = (BibleSection) getIntent().getSerializableExtra("bibleSection");
        amMessage = (AMMessage) getIntent().getSerializableExtra("amMessage");
        sortUsers = new ArrayList<>();
        selectedIds = new ArrayList<>();
        pinyinComparator = new PinyinComparator<>();
        LoadSortUsersTask loadSortUsersTask = new LoadSortUsersTask();
        loadSortUsersTask.setResultCallback(new ContactsLoadCallback(this));
        if (!updateMode) {
            groupNameEdit.setText("群聊");
        }
        // executeOnExecutor exists from API 11, so older devices use execute, and newer ones run
        // on the app's shared thread pool.
        if (Build.VERSION.SDK_INT < 11) {
            loadSortUsersTask.execute(1);
        } else {
            loadSortUsersTask.executeOnExecutor(ThreadManager.getInstance().getThreadPool(), 1);
        }

        // The name field is hidden after being filled, so group names come from the prefill or
        // from the generated note-name list.
        groupNameEdit.setVisibility(View.GONE);
        filterEdit.addTextChangedListener(new FilterTextWatcher(this));

    }

    /**
     * Removes only the first element equal to id and then stops; a missing id leaves the list
     * unchanged.
     */
    private void removeItem(ArrayList<String> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(id)) {
                list.remove(i);
                break;
            }
        }
    }

    /**
     * 根据输入筛选联系人列表
     */
    final void filterContacts(String keyStr) {
        List<SortUser> filterDateList = new ArrayList<>();
        // Returns without change while sortUsers or contactAdapter is still null, as before the
        // contacts have loaded.
        if (sortUsers == null || contactAdapter == null) {
            return;
        }
        // An empty key shows the whole list, with duplicates removed by ListUtils.distinct.
        if (TextUtils.isEmpty(keyStr)) {
            filterDateList = ListUtils.distinct(sortUsers);
            contactAdapter.updateUsers(filterDateList);
        } else {
            filterDateList.clear();
            try {
                for (SortUser sortUser : sortUsers) {
                    String name = sortUser.getUser().getNoteName();
                    // Matching is case-sensitive: a user matches if the key occurs anywhere in the
                    // note name, or if the name's pinyin starts with the key.
                    if (name.indexOf(keyStr.toString()) != -1
                            || pinyinHelper.toPinyin(name).startsWith(keyStr.toString())) {
                        filterDateList.add(sortUser);
                    }
                }
                Collections.sort(filterDateList, pinyinComparator);
                contactAdapter.updateUsers(filterDateList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 移除已选中用户的图片并调整容器布局
     */
    final boolean removeSelected(String id) {
        // Returns false when id was not selected, leaving the views untouched. Otherwise the
        // image, the map entry and the head-url entry are removed, and the scroll view is resized
        // from the layout's width.
        if (selectedImages.containsKey(id)) {
            ImageView view = selectedImages.get(id);
            selectedImageLayout.removeView(view);
            selectedImages.remove(id);
            removeItem(selectedHeadUrls, id);
            layoutWidth = selectedImageLayout.getWidth();
            // Example: with screenWidth 1080, the cap is 1080 - 270 = 810 and the threshold is
            // 948. A layout 1000 wide gives a scroll view 810 wide; one 600 wide gives 600 - 138 =
            // 462.
            if (layoutWidth > AppState.screenWidth - AppState.screenWidth / 4 + 138) {
                RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
                        AppState.screenWidth - AppState.screenWidth / 4, selectedImageLayout.getHeight());
                selectedScrollView.setLayoutParams(scrollViewParams);
            } else {
                RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
                        layoutWidth - 138, selectedImageLayout.getHeight());
                selectedScrollView.setLayoutParams(scrollViewParams);
            }
            // With nothing selected, the image layout collapses to zero width.
            if (selectedImages.size() == 0) {
                FrameLayout.LayoutParams scrollViewParams = new FrameLayout.LayoutParams(
                        0, selectedImageLayout.getHeight());
                selectedImageLayout.setLayoutParams(scrollViewParams);
                // 再次设置筛选图标
                Drawable drawable4 = getResources().getDrawable(R.mipmap.search_bar_icon_normal);
                drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
                filterEdit.setCompoundDrawables(drawable4, null, null, null);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * One runnable instance is shared by every refreshOnInput call.
     */
    private final Runnable refreshRunnable = new GroupRefreshTask(this);

    /**
     * Runs refreshRunnable on the UI thread when the input is all digits, all characters in U+4E00
     * to U+9FA5, or all ASCII letters. Mixed input such as "a1" runs nothing. Each pattern uses *,
     * so an empty string matches all three and the runnable runs three times.
     */
    public void refreshOnInput(String inputStr) {
        Pattern p;
        Matcher m;
        p = Pattern.compile("[0-9]*");
        m = p.matcher(inputStr);
        if (m.matches()) {
            runOnUiThread(refreshRunnable);
        }

        p = Pattern.compile("[\u4e00-\u9fa5]*");
        m = p.matcher(inputStr);
        if (m.matches()) {
            runOnUiThread(refreshRunnable);
        }

        p = Pattern.compile("[a-zA-Z]*");
        m = p.matcher(inputStr);
        if (m.matches()) {
            runOnUiThread(refreshRunnable);
        }
    }

    /**
     * Must run before any filtering, because filterContacts uses the pinyinHelper set here.
     */
    public void initViews() {
        titleView.setText("新建群聊");
        leftView.setVisibility(View.VISIBLE);
        rightView.setVisibility(View.VISIBLE);
        rightView.setText("确定");
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        sideBar.setTextView(letterDialog);
        this.pinyinHelper = PinyinHelper.getInstance();
        this.listView.setOnItemClickListener(new ContactItemClickListener(this));
        sideBar.setOnTouchingLetterChangedListener(new SideBarLetterListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> a, View view, int position, long id) {
        Intent intent = IntentManager.createIntent(getApplicationContext(), SingleChatActivity.class);
        startActivity(intent);
    }

    /**
     * 返回键直接关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the screen; held-key repeats and other keys go to the
        // default handling. Returning false leaves the event not marked as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            this.finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
