/*
 * Shows one group's settings and member grid, picked by the groupId intent extra. Switch states,
 * the owner flag, the title and the members are first read from local stores. onStart then asks
 * the server for group info when needsReload is set, and handleMessage applies replies by code,
 * dismissing any loading dialog first. The do-not-disturb and show-name switches flip and save at
 * once, while the save-to-contacts switch flips only on the server's reply. Grid taps are routed
 * by position against memberData's size: they edit the group, toggle delete mode, remove a member
 * or open a profile.
 */
package com.rallemex.amen.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.activity.base.InputSingleLineActivity;
import com.rallemex.amen.activity.user.UserInfoActivity;
import com.rallemex.amen.adapter.GroupMemberGridAdapter;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.request.ContactRequests;
import com.rallemex.amen.request.SettingsRequests;
import com.rallemex.amen.store.IdListDao;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.UserSession;
import com.rallemex.amen.view.dialog.LoadingDialog;
import com.rallemex.amen.view.dialog.SureDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupInfoActivity extends BaseActivity
        implements View.OnClickListener,
        android.widget.AdapterView.OnItemClickListener {
    @ControlInjection(R.id.btn_quit)
    private Button quitButton;
    @ControlInjection(R.id.btn_ShowName)
    private Button showNameButton;
    @ControlInjection(R.id.btn_addContacts)
    private Button addContactsButton;
    @ControlInjection(R.id.btn_Notice)
    private Button noticeButton;
    @ControlInjection(R.id.groupNameUIIV)
    private TextView groupNameView;
    @ControlInjection(R.id.top_name)
    private TextView titleText;
    @ControlInjection(R.id.top_left)
    private TextView topLeftView;
    @ControlInjection(R.id.gridView1)
    private GridView gridView;
    @ControlInjection(R.id.groupInfoLayout)
    private RelativeLayout groupInfoLayout;
    /**
     * Built in loadGroupInfo with the owner flag; memberData is its item list.
     */
    private GroupMemberGridAdapter memberAdapter;
    /**
     * Each entry maps "userId" to the uid, "name" to the note name and "header" to the head URL;
     * onItemClick reads "userId" back.
     */
    private List<HashMap<String, Object>> memberData = new ArrayList();


    /**
     * Snapshot from the local store taken in loadGroupInfo; onClick reads its name and id for the
     * rename screen.
     */
    private Group group;
    /**
     * Local stores: users by uid, groups for looking up and saving switch values, and member id
     * lists per group.
     */
    private com.rallemex.amen.store.UserDao userRepository = new com.rallemex.amen.store.dao.UserDao();
    private com.rallemex.amen.store.GroupDao groupRepository = new com.rallemex.amen.dao.GroupDao();
    private IdListDao groupMemberRepository = new com.rallemex.amen.dao.GroupMemberDao();
    /**
     * Static, so it is shared by all instances and by other code; loadGroupInfo sets it and
     * onStart clears it.
     */
    public static boolean needsReload = true;
    /**
     * True while the grid is out of delete mode; a tap on the last special cell uses it to decide
     * whether to enter or leave that mode.
     */
    private boolean isOwnerMode = true;

    /**
     * Each switch flag starts true only when the stored value is "1", and is flipped together with
     * its button image.
     */
    private boolean dndEnabled = false;//标记超级免打扰
    private boolean showNameEnabled = false;//标记超级显示群名称
    private boolean addListEnabled = false;//标记保存通讯录

    /**
     * Read from the intent in loadGroupInfo; it is null if the extra is missing.
     */
    String groupId;
    /**
     * Used by both the info fetch and the save-to-contacts request; handleMessage dismisses
     * whichever one was created last.
     */
    LoadingDialog progressDialog;

    protected void onStart() {
        super.onStart();
        // onCreate runs loadGroupInfo first, which sets the flag, so the first onStart always
        // fetches; later starts refetch only if the flag has been set again.
        if (needsReload) {
            GroupInfoActivity.needsReload = false;
            this.progressDialog =
                    new LoadingDialog(this, "正在获取群组信息...");
            this.progressDialog.show();
            // The dialog is not cancelable, so it stays until handleMessage dismisses it on any
            // reply.
            this.progressDialog.setCancelable(false);
            new SettingsRequests(getApplication(), this.handler)
                    .getGroupInfo(groupId);
        }

    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // The layout must be set before loadGroupInfo, which reads and wires the injected views.
        setContentView(R.layout.activity_group_groupinfo);
        loadGroupInfo();
    }

    private void loadGroupInfo() {
        GroupInfoActivity.needsReload = true;
        this.groupId = getIntent().getStringExtra("groupId");
        // The local copy is read through a new GroupDao. If it returns null, every try below
        // catches the NullPointerException: the switches stay off and the grid gets no items.
        this.group = new com.rallemex.amen.dao.GroupDao().findGroup(this.groupId);
        // Each switch sits in its own try, so a null value for one setting leaves only that switch
        // off.
        try {
            if (group.getAddList().equals("1")) {
                this.addContactsButton.setBackgroundResource(R.mipmap.switch_open);
                this.addListEnabled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (group.getShowName().equals("1")) {
                this.showNameButton.setBackgroundResource(R.mipmap.switch_open);
                this.showNameEnabled = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (group.getDnd().equals("1")) {
                this.noticeButton.setBackgroundResource(R.mipmap.switch_open);
                this.dndEnabled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The current user owns the group when their id equals the group uid.
            // AppState.isGroupOwner holds that result globally for the adapter and onItemClick. If
            // this throws, the previous value stays.
            if (UserSession.getInstance().getUserId().equals(group.getUid())) {
                AppState.isGroupOwner = true;
            } else {
                AppState.isGroupOwner = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is built after isGroupOwner is decided because it takes the owner flag at
        // construction.
        this.memberAdapter = new GroupMemberGridAdapter(this,
                AppState.isGroupOwner);
        try {
            if (StringHelper.isNotEmpty(this.group.getGroupName())) {
                // The title is the string resource followed by the count in brackets, so a count
                // of 8 ends in "(8)"; both it and the name label are set only when the group has a
                // name.
                this.titleText.setText(getString(R.string.group_info_title) + "(" + this.group.getCount() + ")");
                this.groupNameView.setText(this.group.getGroupName());
            }
            List<User> users = new ArrayList();

            // Member ids come from the local member list, and ids with no stored user are skipped,
            // so memberData can be shorter than the id list.
            List<String> keys = this.groupMemberRepository.listMemberIds(this.groupId);
            int n = keys.size();
            for (int i = 0; i < n; i++) {
                User u = this.userRepository.findUser(keys.get(i));
                if (u != null) {
                    users.add(u);
                }
            }
            if (users != null) {
                // Cleared before refilling so that repeated loads don't duplicate entries.
                this.memberData.clear();
                int i = users.size();
                for (int j = 0; j < i; j++) {
                    HashMap hashmap = new HashMap();
                    hashmap.put("userId", users.get(j).getUid());
                    hashmap.put("name", users.get(j).getNoteName());
                    hashmap.put("header", users.get(j).getHeadUrl());
                    this.memberData.add(hashmap);
                }
                this.memberAdapter.setItems(this.memberData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listeners are wired after loading, even if the member load above failed.
        this.gridView.setAdapter(this.memberAdapter);
        this.quitButton.setOnClickListener(this);
        this.showNameButton.setOnClickListener(this);
        this.addContactsButton.setOnClickListener(this);
        this.noticeButton.setOnClickListener(this);
        this.topLeftView.setVisibility(View.VISIBLE);
        this.topLeftView.setOnClickListener(this);
        this.gridView.setOnItemClickListener(this);
        this.groupInfoLayout.setOnClickListener(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        String message;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        switch (msg.what) {
            case 500:
                message = msg.getData().getString("message");
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                break;
            case 1131:

                finish();
                break;
            // Shows the new group name from the reply and rebuilds the grid from the local member
            // and user stores, the same way loadGroupInfo does.
            case 1143://修改群信息
                String groupName = msg.getData().getString("groupName");
                this.groupNameView.setText(groupName);
                List<User> users = new ArrayList();
                List<String> keys = this.groupMemberRepository.listMemberIds(this.groupId);
                int n = keys.size();
                for (int i = 0; i < n; i++) {
                    User u = this.userRepository.findUser(keys.get(i));
                    if (u != null) {
                        users.add(u);
                    }
                }
                if (users != null) {
                    this.memberData.clear();
                    int i = users.size();
                    for (int j = 0; j < i; j++) {
                        HashMap hashmap = new HashMap();
                        hashmap.put("userId", users.get(j).getUid());
                        hashmap.put("name", users.get(j).getNoteName());
                        hashmap.put("header", users.get(j).getHeadUrl());
                        this.memberData.add(hashmap);
                    }
                    this.memberAdapter.setItems(this.memberData);
                }
                break;
            case 1144://获取群信息失败
                int statusCode = msg.getData().getInt("code");
                String msgs = msg.getData().getString("message");
                // For codes 4200 and 4201 the screen finishes, the local group is deleted, and a
                // broadcast carries the group id under the "userId" extra along with the server
                // message. Any other code gets a generic toast.
                if (4200 == statusCode || 4201 == statusCode) {
                    finish();
                    com.rallemex.amen.dao.GroupDao dao = new com.rallemex.amen.dao.GroupDao();
                    dao.deleteGroup(this.groupId);
                    Intent itent = new Intent("wmgj.amen.action.clean_user_session");
                    itent.putExtra("userId", this.groupId);
                    sendBroadcast(itent);
                    Toast.makeText(this, msgs, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "获取信息失败", Toast.LENGTH_SHORT).show();
                }
                break;
            // Flips the save-to-contacts switch and flag; onClick does not flip them, so the
            // switch changes only after this reply.
            case 1211://保存通讯录
                if (this.addListEnabled) {
                    this.addContactsButton.setBackgroundResource(R.mipmap.switch_close);
                    this.addListEnabled = false;
                } else {
                    this.addContactsButton.setBackgroundResource(R.mipmap.switch_open);
                    this.addListEnabled = true;
                }
                break;
            // The switch stays as it was and only a failure toast is shown.
            case 1212:
                Toast.makeText(this, "保存通讯录失败", Toast.LENGTH_SHORT).show();
                break;
        }
        return false;
    }

    /**
     * Switches on the result code, not the request code: 1030 carries the new name under
     * "groupname", and only the label is updated, not this.group.
     */
    public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        switch (paramInt2) {
            case 1030:
                String groupName = paramIntent.getExtras().getString("groupname");
                this.groupNameView.setText(groupName);
                break;
            default:
                break;
        }
    }

    public void onClick(View paramView) {
        Intent localIntent;
        switch (paramView.getId()) {
            case R.id.groupInfoLayout:
                localIntent = IntentManager.createIntent(this, InputSingleLineActivity.class);
                // The rename screen is started with type 3, the current name and the id; its reply
                // comes back through onActivityResult.
                localIntent.putExtra("activityType", 3);
                localIntent.putExtra("groupName", this.group.getGroupName());
                localIntent.putExtra("groupId", this.group.getGroupId());
                startActivityForResult(localIntent, 0);
                break;
            case R.id.btn_Notice://超级免打扰
                // Do-not-disturb flips at once in this order: button, flag, a server request with
                // no handler (so no reply is handled), then the local store. It uses "1" for on
                // and "0" for off, as loadGroupInfo expects.
                if (this.dndEnabled) {
                    this.noticeButton.setBackgroundResource(R.mipmap.switch_close);
                    this.dndEnabled = false;
                    Group groupSetting = new Group();
                    groupSetting.setGroupId(this.groupId);
                    groupSetting.setDnd("0");
                    ContactRequests contactRequests = new ContactRequests(getApplication());
                    contactRequests.updateGroupContactSetting(groupSetting.getGroupId(), groupSetting, "isNotice");
                    this.groupRepository.updateDnd(this.groupId, "0");
                    Toast.makeText(getApplication(), "关闭免打扰模式", Toast.LENGTH_SHORT).show();
                } else {
                    this.noticeButton.setBackgroundResource(R.mipmap.switch_open);
                    this.dndEnabled = true;
                    Group groupSetting = new Group();
                    groupSetting.setGroupId(this.groupId);
                    groupSetting.setDnd("1");
                    ContactRequests contactRequests = new ContactRequests(getApplication());
                    contactRequests.updateGroupContactSetting(groupSetting.getGroupId(), groupSetting, "isNotice");
                    this.groupRepository.updateDnd(this.groupId, "1");
                    Toast.makeText(getApplication(), "开启免打扰模式", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_ShowName://超级显示群名称
                // Show-name follows the same immediate flip as do-not-disturb, with its own
                // request key.
                if (this.showNameEnabled) {
                    this.showNameButton.setBackgroundResource(R.mipmap.switch_close);
                    this.showNameEnabled = false;
                    Group groupSetting = new Group();
                    groupSetting.setGroupId(this.groupId);
                    groupSetting.setShowName("0");
                    ContactRequests contactRequests = new ContactRequests(getApplication());
                    contactRequests.updateGroupContactSetting(groupSetting.getGroupId(), groupSetting, "isShowName");
                    this.groupRepository.updateShowName(this.groupId, "0");
                    Toast.makeText(getApplication(), "关闭群名称显示", Toast.LENGTH_SHORT).show();
                } else {
                    this.showNameButton.setBackgroundResource(R.mipmap.switch_open);
                    this.showNameEnabled = true;
                    Group groupSetting = new Group();
                    groupSetting.setGroupId(this.groupId);
                    groupSetting.setShowName("1");
                    ContactRequests contactRequests = new ContactRequests(getApplication());
                    contactRequests.updateGroupContactSetting(groupSetting.getGroupId(), groupSetting, "isShowName");
                    this.groupRepository.updateShowName(this.groupId, "1");
                    Toast.makeText(getApplication(), "开启群名称显示", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_addContacts://保存通讯录
                // Only a loading dialog and a request are made here, with the handler attached;
                // the value sent is the opposite of the current flag, and the switch waits for
                // reply 1211.
                this.progressDialog =
                        new LoadingDialog(this,getString(R.string.loading));
                this.progressDialog.show();
                this.progressDialog.setCancelable(false);
                if (this.addListEnabled) {
                    Group groupSetting = new Group();
                    groupSetting.setGroupId(this.groupId);
                    groupSetting.setAddList("0");
                    new ContactRequests(getApplication(), this.handler)
                            .updateGroupContactSetting(groupSetting.getGroupId(), groupSetting, "isSaveContact");
                } else {
                    Group groupSetting = new Group();
                    groupSetting.setGroupId(this.groupId);
                    groupSetting.setAddList("1");
                    new ContactRequests(getApplication(), this.handler)
                            .updateGroupContactSetting(groupSetting.getGroupId(), groupSetting, "isSaveContact");
                }
                break;
            case R.id.btn_quit://退出群组
                SureDialog localDialog = new SureDialog(this);
                localDialog.showPrompt("", "退出后，将不再接收此群聊信息,确定要退出登录？");
                // The dialog's confirm view runs DeleteMemberClickListener, which is given this
                // activity and the dialog.
                localDialog.getSureView().setOnClickListener(new DeleteMemberClickListener(this, localDialog));
                localDialog.show();
                break;
            case R.id.top_left:
                // The title-bar back view opens the chat for this group and closes this screen,
                // the same as the back key.
                localIntent = IntentManager.createIntent(this, GroupChatActivity.class);
                Bundle localBundle = new Bundle();
                localBundle.putString("groupId", this.groupId);
                localIntent.putExtras(localBundle);
                startActivity(localIntent);
                finish();
                break;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Special cells are found by memberData's size, not by the adapter count: with 5 entries,
        // position 3 takes this branch and position 4 takes the next.
        if (position == -2 + this.memberData.size()) {
            // For the owner, this cell leaves delete mode and opens CreateGroupActivity in update
            // mode; for anyone else it opens the tapped member's profile.
            if (AppState.isGroupOwner) {
                this.memberAdapter.setEditMode(false);
                this.memberAdapter.notifyDataSetChanged();
                this.isOwnerMode = true;
                Group group = this.groupRepository.findGroup(this.groupId);
                Intent localIntent = IntentManager.createIntent(this, CreateGroupActivity.class);
                localIntent.putExtra("update", true);
                localIntent.putExtra("groupId", group.getGroupId());
                startActivity(localIntent);

            } else {
                String userId = ((HashMap) parent.getAdapter().getItem(position))
                        .get("userId").toString();
                User user = new com.rallemex.amen.store.dao.UserDao().findUser(userId);
                Intent intent = IntentManager.createIntent(this, UserInfoActivity.class);
                intent.putExtra("user", user);
                startActivity(intent);
            }
            return;
        }
        if (position == -1 + this.memberData.size()) {
            // For non-owners this cell opens CreateGroupActivity in update mode instead of
            // toggling delete mode.
            if (AppState.isGroupOwner) {
                GroupMemberGridAdapter gridAdapter = (GroupMemberGridAdapter) this.gridView.getAdapter();
                // Delete mode is entered only when it is not already on and the position is within
                // the adapter; otherwise it is left. isOwnerMode records the result.
                if ((position >= gridAdapter.getCount()) || (!this.isOwnerMode)) {
                    gridAdapter.setEditMode(false);
                    gridAdapter.notifyDataSetChanged();
                    this.isOwnerMode = true;
                } else {
                    gridAdapter.setEditMode(true);
                    gridAdapter.notifyDataSetChanged();
                    this.isOwnerMode = false;

                }
            } else {
                Group group = this.groupRepository.findGroup(this.groupId);
                Intent localIntent = IntentManager.createIntent(this, CreateGroupActivity.class);
                localIntent.putExtra("update", true);
                localIntent.putExtra("groupId", group.getGroupId());
                startActivity(localIntent);
            }
            return;
        }
        // Any other cell is a member: in delete mode it is removed, otherwise its profile opens.
        GroupMemberGridAdapter gridAdapter = (GroupMemberGridAdapter) this.gridView.getAdapter();

        String userId = ((HashMap) parent.getAdapter().getItem(position)).get("userId").toString();
        if (gridAdapter.isEditMode()) {
            // The current user's own cell can't be removed; the check compares string ids.
            if (UserSession.getInstance().getUserId().equals(userId)) {
                Toast.makeText(getApplication(), "群主不可删除...", Toast.LENGTH_SHORT).show();
                return;
            }
            // A position past the adapter's count toggles delete mode instead of removing an item;
            // the delete request below is sent in both cases.
            if (position >= gridAdapter.getCount()) {
                gridAdapter.setEditMode(!gridAdapter.isEditMode());
                gridAdapter.notifyDataSetChanged();
            } else {
                gridAdapter.removeItem(position);
            }

            // The id is parsed to int for the request, so a non-numeric id throws
            // NumberFormatException before anything is sent.
            int[] arrayOfInt = {Integer.parseInt(userId)};
            new SettingsRequests(getApplication(), this.handler)
                    .updateGroupMembers(this.groupId, null, arrayOfInt, "deleteMember");
        } else {

            // The user is looked up locally, and the profile screen gets whatever findUser
            // returns.
            User user = new com.rallemex.amen.store.dao.UserDao().findUser(userId);
            Intent intent = IntentManager.createIntent(this, UserInfoActivity.class);
            intent.putExtra("user", user);
            startActivity(intent);
        }
    }

    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Requiring repeat count 0 makes a held key act once. Delete
        // mode is reset and the group chat reopened, and super still receives the key.
        if ((paramInt == KeyEvent.KEYCODE_BACK) && (paramKeyEvent.getRepeatCount() == 0)) {
            this.memberAdapter.setEditMode(false);
            this.memberAdapter.notifyDataSetChanged();
            this.isOwnerMode = true;
            Intent localIntent = IntentManager.createIntent(this, GroupChatActivity.class);
            Bundle localBundle = new Bundle();
            localBundle.putString("groupId", this.groupId);
            localIntent.putExtras(localBundle);
            startActivity(localIntent);
            finish();
        }

        // super receives every key, so keys other than back keep their default handling.
        return super.onKeyDown(paramInt, paramKeyEvent);
    }
}
