package com.rallemex.amen.group;

import static com.rallemex.amen.AppDriver.logIn;
import static com.rallemex.amen.AppDriver.request;
import static com.rallemex.amen.AppDriver.run;
import static com.rallemex.amen.AppDriver.signUp;
import static com.rallemex.amen.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallemex.amen.AppDriver;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.MainActivity;
import com.rallemex.amen.activity.base.InputSingleLineActivity;
import com.rallemex.amen.activity.contacts.GroupChatListActivity;
import com.rallemex.amen.activity.group.CreateGroupActivity;
import com.rallemex.amen.activity.group.GroupChatActivity;
import com.rallemex.amen.activity.group.GroupInfoActivity;
import com.rallemex.amen.activity.message.SingleChatActivity;
import com.rallemex.amen.activity.user.UserInfoActivity;
import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.dao.GroupMemberDao;
import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.request.ContactRequests;
import com.rallemex.amen.request.SettingsRequests;
import com.rallemex.amen.service.MessageSendService;
import com.rallemex.amen.view.dialog.SureDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stub.server.AmenServer;

/** Groups of three registered users who are friends: 约翰, 彼得 and 雅各. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupTest {
    static final String PW = "secret1", PA = "13900000001", PB = "13900000002", PC = "13900000003";

    AmenServer server;
    String a, b, c;
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = AppDriver.startServer();
        a = signUp(PA, PW, "约翰");
        b = signUp(PB, PW, "彼得");
        c = signUp(PC, PW, "雅各");
        AppDriver.befriend(PW, PA, PB, PC);
        AppDriver.befriend(PW, PB, PC);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the row or cell at this position. */
    static void tap(AbsListView list, int pos) {
        assertTrue(waitFor(() -> list.getChildCount() > pos - list.getFirstVisiblePosition()));
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
    }

    /** Taps the row or cell that shows this text. */
    static void tap(AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.find(list.getChildAt(i), text) != null) {
                tap(list, list.getFirstVisiblePosition() + i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The member names the group info grid shows. */
    static List<String> members(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView t = grid.getChildAt(i).findViewById(R.id.grid_textView);
            if (t.getVisibility() == View.VISIBLE) names.add(t.getText().toString());
        }
        return names;
    }

    static String started() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName() + ":" + next.getStringExtra("groupId");
    }

    /** As the user logged in now, creates a group of these members through the app's request; its id. */
    String makeGroup(String... members) {
        int[] ids = new int[members.length];
        for (int i = 0; i < ids.length; i++) ids[i] = Integer.parseInt(members[i]);
        Message m = request(h -> new SettingsRequests(app, h).createGroup("彼得、雅各", ids));
        assertEquals(1137, m.what);
        return ((Group) m.getData().getSerializable("group")).getGroupId();
    }

    /** The group info screen as the group chat opens it (the group on the device, as the app fetches it for a group
     *  message); waits until its grid shows these members (in uid order). */
    GroupInfoActivity info(String gid, String... members) {
        if (new GroupDao().findGroup(gid) == null) {
            assertEquals(1143, request(h -> new SettingsRequests(app, h).getGroupInfo(gid)).what);
        }
        GroupInfoActivity info = (GroupInfoActivity) AppDriver.start(new Intent(app, GroupInfoActivity.class).putExtra("groupId", gid));
        GridView grid = info.findViewById(R.id.gridView1);
        assertTrue(waitFor(() -> members(grid).equals(Arrays.asList(members))));
        return info;
    }

    /** Logs in with this phone and leaves the group through the app's request. */
    Message quit(String phone, String gid) {
        int[] me = {Integer.parseInt(logIn(phone, PW))};
        return request(h -> new SettingsRequests(app, h).updateGroupMembers(gid, null, me, "deleteMember"));
    }

    /** A group created from the launcher: contacts tab, row 群聊 (the group list), 建群, two friends picked (one through the filter). */
    @Test
    public void createGroupFromContacts() {
        logIn(PA, PW);
        Activity main = AppDriver.follow(AppDriver.launch(), 700);
        assertTrue(main instanceof MainActivity);
        AppDriver.tab(main, "通讯录");
        View header = AppDriver.find(main.getWindow().getDecorView(), "群聊");
        while (!(header.getParent() instanceof ListView)) header = (View) header.getParent();
        header.performClick();
        Activity groups = AppDriver.next();
        assertTrue(groups instanceof GroupChatListActivity);
        groups.findViewById(R.id.top_right).performClick();
        Activity create = AppDriver.next();
        assertTrue(create instanceof CreateGroupActivity);
        ListView list = create.findViewById(R.id.listview);
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        tap(list, "彼得");
        ((EditText) create.findViewById(R.id.filter_edit)).setText("雅");
        assertTrue(waitFor(() -> list.getChildCount() == 1));
        tap(list, "雅各");
        create.findViewById(R.id.top_right).performClick();
        assertTrue(waitFor(create::isFinishing));
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        String gid = chat.getStringExtra("groupId");
        assertEquals("彼得、雅各", new GroupDao().findGroup(gid).getGroupName());
        assertEquals(new HashSet<>(Arrays.asList(a, b, c)), new HashSet<>(new GroupMemberDao().listMemberIds(gid)));
        logIn(PC, PW);
        info(gid, "约翰", "彼得", "雅各");
    }

    /** The owner adds back a member who left, through the grid's add cell; one already in is refused. */
    @Test
    public void ownerAddsMember() {
        logIn(PA, PW);
        String gid = makeGroup(b, c);
        assertEquals(1131, quit(PC, gid).what);
        logIn(PA, PW);
        GroupInfoActivity info = info(gid, "约翰", "彼得");
        tap((GridView) info.findViewById(R.id.gridView1), 2);
        Activity add = AppDriver.next();
        assertEquals("添加群组成员", ((TextView) add.findViewById(R.id.top_name)).getText().toString());
        ListView list = add.findViewById(R.id.listview);
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        tap(list, "彼得");
        assertEquals("已添加", ShadowToast.getTextOfLatestToast());
        tap(list, "雅各");
        add.findViewById(R.id.top_right).performClick();
        assertTrue(waitFor(add::isFinishing));
        assertEquals(GroupChatActivity.class.getName() + ":" + gid, started());
        logIn(PC, PW);
        info(gid, "约翰", "彼得", "雅各");
    }

    /** A member opens the group's info: the name and members as the server holds them; a member's profile. */
    @Test
    public void memberSeesGroupInfo() {
        logIn(PA, PW);
        String gid = makeGroup(b, c);
        logIn(PB, PW);
        GroupInfoActivity info = info(gid, "约翰", "彼得", "雅各");
        assertEquals("彼得、雅各", ((TextView) info.findViewById(R.id.groupNameUIIV)).getText().toString());
        GridView grid = info.findViewById(R.id.gridView1);
        assertEquals(4, grid.getAdapter().getCount()); // the add cell, no delete cell for a member
        tap(grid, "约翰");
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(Long.parseLong(a), ((User) profile.getSerializableExtra("user")).getUid());
    }

    /** The owner removes a member in delete mode (not himself); the one removed is told so and loses the group. */
    @Test
    public void ownerRemovesMember() {
        logIn(PC, PW);
        String gid = makeGroup(a, b);
        logIn(PA, PW);
        assertEquals(1143, request(h -> new SettingsRequests(app, h).getGroupInfo(gid)).what);
        logIn(PC, PW);
        GroupInfoActivity info = info(gid, "约翰", "彼得", "雅各");
        GridView grid = info.findViewById(R.id.gridView1);
        tap(grid, 4);
        tap(grid, "雅各");
        assertEquals("群主不可删除...", ShadowToast.getTextOfLatestToast());
        tap(grid, "约翰");
        assertTrue(waitFor(() -> members(grid).equals(Arrays.asList("彼得", "雅各"))));
        info(gid, "彼得", "雅各");
        logIn(PA, PW);
        GroupInfoActivity gone = (GroupInfoActivity) AppDriver.start(new Intent(app, GroupInfoActivity.class).putExtra("groupId", gid));
        assertTrue(waitFor(gone::isFinishing));
        assertEquals("您已不在该群中", ShadowToast.getTextOfLatestToast());
        assertNull(new GroupDao().findGroup(gid));
    }

    /** A member quits from the info screen after confirming; the group leaves its device, the others see it without. */
    @Test
    public void memberQuits() {
        logIn(PA, PW);
        String gid = makeGroup(b, c);
        logIn(PB, PW);
        GroupInfoActivity info = info(gid, "约翰", "彼得", "雅各");
        info.findViewById(R.id.btn_quit).performClick();
        ((SureDialog) ShadowDialog.getLatestDialog()).getSureView().performClick();
        assertTrue(waitFor(info::isFinishing));
        assertNull(new GroupDao().findGroup(gid));
        logIn(PC, PW);
        info(gid, "约翰", "雅各");
    }

    /** The owner renames the group through the group-name input screen; the members see the new name. */
    @Test
    public void ownerRenamesGroup() {
        logIn(PA, PW);
        String gid = makeGroup(b, c);
        GroupInfoActivity info = info(gid, "约翰", "彼得", "雅各");
        info.findViewById(R.id.groupInfoLayout).performClick();
        Intent asked = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity input = Robolectric.buildActivity(InputSingleLineActivity.class, asked).setup().get();
        EditText name = input.findViewById(R.id.inputET);
        assertEquals("彼得、雅各", name.getText().toString());
        name.setText("查经小组");
        input.findViewById(R.id.top_right).performClick();
        AppDriver.back(info, input);
        assertEquals("查经小组", ((TextView) info.findViewById(R.id.groupNameUIIV)).getText().toString());
        assertEquals("查经小组", new GroupDao().findGroup(gid).getGroupName());
        logIn(PB, PW);
        TextView shown = info(gid, "约翰", "彼得", "雅各").findViewById(R.id.groupNameUIIV);
        assertEquals("查经小组", shown.getText().toString());
    }

    /** The three switches flip, and the server keeps them for this user only. */
    @Test
    public void switchesAreKeptPerUser() {
        logIn(PB, PW);
        String gid = makeGroup(a, c);
        GroupInfoActivity info = info(gid, "约翰", "彼得", "雅各");
        info.findViewById(R.id.btn_Notice).performClick();
        assertEquals("开启免打扰模式", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.btn_ShowName).performClick();
        assertEquals("关闭群名称显示", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.btn_addContacts).performClick();
        assertTrue(waitFor(() -> "1".equals(new GroupDao().findGroup(gid).getAddList())));
        run(500);
        new GroupDao().deleteGroup(gid);
        assertEquals(1143, request(h -> new SettingsRequests(app, h).getGroupInfo(gid)).what);
        Group g = new GroupDao().findGroup(gid);
        assertEquals(Arrays.asList("1", "0", "1"), Arrays.asList(g.getDnd(), g.getShowName(), g.getAddList()));
        logIn(PA, PW);
        assertEquals(1143, request(h -> new SettingsRequests(app, h).getGroupInfo(gid)).what);
        g = new GroupDao().findGroup(gid);
        assertEquals(Arrays.asList("0", "1", "0"), Arrays.asList(g.getDnd(), g.getShowName(), g.getAddList()));
    }

    /** A group saved to the contacts is listed on the group list screen; a tap opens its chat. */
    @Test
    public void savedGroupIsListed() {
        logIn(PA, PW);
        String gid = makeGroup(b, c);
        makeGroup(b, c);
        Group saved = new Group();
        saved.setGroupId(gid);
        saved.setAddList("1");
        assertEquals(1211, request(h -> new ContactRequests(app, h).updateGroupContactSetting(gid, saved, "isSaveContact")).what);
        Activity list = AppDriver.start(new Intent(app, GroupChatListActivity.class));
        ListView rows = list.findViewById(R.id.group_listview);
        assertTrue(waitFor(() -> rows.getChildCount() == 1));
        tap(rows, "彼得、雅各");
        assertEquals(GroupChatActivity.class.getName() + ":" + gid, started());
    }

    /** The message service, when it starts, fetches every group of the user with its members. */
    @Test
    public void serviceSyncsGroups() {
        logIn(PA, PW);
        String first = makeGroup(b, c);
        logIn(PB, PW);
        String second = makeGroup(a, c);
        logIn(PC, PW);
        Robolectric.buildService(MessageSendService.class).create();
        assertTrue(waitFor(() -> new GroupDao().findGroup(first) != null && new GroupDao().findGroup(second) != null));
        assertEquals(new HashSet<>(Arrays.asList(a, b, c)), new HashSet<>(new GroupMemberDao().listMemberIds(first)));
        assertEquals(b, new GroupDao().findGroup(second).getUid());
    }

    /** Creating: no one picked is refused, one picked opens a single chat, the server refuses fewer than two members. */
    @Test
    public void createNeedsTwoMembers() {
        logIn(PA, PW);
        Activity create = AppDriver.start(new Intent(app, CreateGroupActivity.class));
        ListView list = create.findViewById(R.id.listview);
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        create.findViewById(R.id.top_right).performClick();
        assertEquals("群成员不得低于2人", ShadowToast.getTextOfLatestToast());
        tap(list, "雅各");
        create.findViewById(R.id.top_right).performClick();
        Intent single = shadowOf(app).getNextStartedActivity();
        assertEquals(SingleChatActivity.class.getName(), single.getComponent().getClassName());
        assertEquals(c, single.getStringExtra("user_id"));
        int[] one = {Integer.parseInt(b)};
        assertEquals(1138, request(h -> new SettingsRequests(app, h).createGroup("彼得", one)).what);
    }

    /** Members: only the owner removes others; one who left is refused; a group all have left is gone (4200). */
    @Test
    public void memberRules() {
        logIn(PA, PW);
        String gid = makeGroup(b, c);
        int[] them = {Integer.parseInt(c)};
        logIn(PB, PW);
        Message refused = request(h -> new SettingsRequests(app, h).updateGroupMembers(gid, null, them, "deleteMember"));
        assertEquals(1136, refused.what);
        assertEquals("只有群主可以删除成员", refused.getData().getString("message"));
        assertEquals(1131, quit(PC, gid).what);
        refused = request(h -> new SettingsRequests(app, h).updateGroupMembers(gid, them, null, "addMember"));
        assertEquals("您已不在该群中", refused.getData().getString("message"));
        assertEquals(1131, quit(PA, gid).what);
        assertEquals(1131, quit(PB, gid).what);
        Message gone = request(h -> new SettingsRequests(app, h).getGroupInfo(gid));
        assertEquals(1144, gone.what);
        assertEquals(4200, gone.getData().getInt("code"));
    }
}
