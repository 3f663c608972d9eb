/*
 * Drives the app's contacts and friends screens end to end under Robolectric against a stub
 * server. Signed-up users tap through real activities, and asynchronous results are awaited with
 * waitFor or run. setUp starts a fresh server and empties the static PhoneBook rows before every
 * test, and tearDown stops the server. The private helpers find the contacts tab, its list and its
 * data rows, and read only visible texts. click returns whatever activity a tap started. PhoneBook
 * stands in for the device's contacts provider: a test fills its rows before the app queries it.
 */
package com.rallemex.amen.contacts;

import static com.rallemex.amen.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.MainActivity;
import com.rallemex.amen.activity.contacts.BlacklistActivity;
import com.rallemex.amen.activity.contacts.FriendAddContactsActivity;
import com.rallemex.amen.activity.contacts.FriendMoreOperateActivity;
import com.rallemex.amen.activity.contacts.FriendReportActivity;
import com.rallemex.amen.activity.contacts.FriendSearchActivity;
import com.rallemex.amen.activity.contacts.NewFriendListActivity;
import com.rallemex.amen.activity.system.ShareActivity;
import com.rallemex.amen.activity.user.LoginActivity;
import com.rallemex.amen.activity.user.PhoneBindActivity;
import com.rallemex.amen.activity.user.UserInfoActivity;
import com.rallemex.amen.entity.net.response.AuthGetInfo;
import com.rallemex.amen.entity.sort.SortUser;
import com.rallemex.amen.entity.user.PhoneContact;
import com.rallemex.amen.request.FormRequests;
import com.rallemex.amen.request.ItemRequests;
import com.rallemex.amen.request.PageRequestSender;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.util.UserSession;
import com.rallemex.amen.view.dialog.SureDialog;
import com.rallemex.amen.appmanager.DbConnectionManager;
import com.rallemex.amen.appmanager.RongCloudManager;

import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.server.AmenServer;

/** Contacts and friends: from the main screen's contacts tab, as users would do it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = KeyboardUp.class)
public class ContactsTest {

    /**
     * One shared password and three phone numbers that serve as logins and search keys. PA's
     * digits also appear, with a country code and spaces, in the fake phone book.
     */
    private static final String PW = "pw123", PA = "13800000001", PB = "13800000002", PC = "13800000003";
    /**
     * Assigned in setUp and stopped in tearDown, so no server outlives its test.
     */
    private AmenServer server;

    @Before
    public void setUp() {
        server = startServer();
        // rows is static, so without this one test's address book would show up in the next.
        PhoneBook.rows.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** B finds A by search and asks with a message; A sees it (badge), accepts; both list each other. */
    @Test
    public void searchRequestAcceptAndBothListEachOther() {
        signUp(PA, PW);
        signUp(PB, PW);
        // Two nested clicks: the inner one opens the add screen from the tab's top-right button,
        // and the outer one taps its search field, which must open FriendSearchActivity.
        Activity search = click(click(contacts(main()).findViewById(R.id.top_right)).findViewById(R.id.search_editText));
        assertTrue(search instanceof FriendSearchActivity);
        EditText box = (EditText) search.findViewById(R.id.searchEditText);
        // A number no one signed up with is searched first, so the empty view has to appear before
        // a real match is tried.
        box.setText("13899999999");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> visible(search, R.id.empty)));
        box.setText(PA);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = (ListView) search.findViewById(R.id.searchFriendListview);
        // waitFor polls until the search reply has filled exactly one row.
        assertTrue(waitFor(() -> rows(found).size() == 1));
        Activity info = clickRow(found, 0);
        assertTrue(waitFor(() -> visible(info, R.id.btnAddFriend)));
        // The add button opens an input screen whose text becomes the request's message, checked
        // later on A's side.
        Activity input = click(info.findViewById(R.id.btnAddFriend));
        ((EditText) input.findViewById(R.id.inputET)).setText("我是B，加个好友");
        input.findViewById(R.id.top_right).performClick();
        assertTrue(waitFor(() -> "好友请求已发送".equals(ShadowToast.getTextOfLatestToast())));

        logIn(PA, PW);
        View tabA = contacts(main());
        // The badge reads "1" while one request is pending.
        assertTrue(waitFor(() -> "1".equals(text(badge(tabA)))));
        // Row 0 of the contacts list is the fixed new-friends entry, and tapping its view opens
        // the request list.
        Activity requests = click(list(tabA).getAdapter().getView(0, null, list(tabA)));
        assertTrue(requests instanceof NewFriendListActivity);
        run(200);
        // text returns null once the badge is hidden, so this checks that opening the request list
        // clears it.
        assertNull(text(badge(tabA)));
        ListView taskList = (ListView) requests.findViewById(R.id.newfriend_listview);
        assertEquals("我是B，加个好友", text(row(taskList, 0), R.id.message));
        // Accepting from the row's button turns its status into 已添加 and puts B in A's friends.
        row(taskList, 0).findViewById(R.id.button).performClick();
        assertTrue(waitFor(() -> "已添加".equals(text(row(taskList, 0), R.id.taskStatus))));
        assertTrue(waitFor(() -> names(list(tabA)).size() == 1));

        logIn(PB, PW);
        View tabB = contacts(main());
        assertTrue(waitFor(() -> names(list(tabB)).size() == 1));
        // the poll brought B the acceptance: A's default greeting waits unread
        assertTrue(waitFor(() -> new com.rallemex.amen.dao.MessageDao().countUnread() == 1));
    }

    /** Friends sorted by pinyin initial; the filter takes a note-name part or a pinyin prefix; side-bar letters find rows. */
    @Test
    public void friendsSortedAndFilteredByPinyin() {
        signUp(PA, PW, "腓利门"); // 腓 is a second-level GB2312 character
        signUp(PB, PW, "路得");
        signUp(PC, PW);
        // A and B each ask C, and C accepts, so C ends with two friends.
        befriend(PW, PC, PA, PB);
        logIn(PC, PW);
        View tab = contacts(main());
        ListView list = list(tab);
        // 腓 (F) sorts before 路 (L) by pinyin initial.
        assertEquals(java.util.Arrays.asList("腓利门", "路得"), names(list));
        EditText filter = (EditText) tab.findViewById(R.id.filter_edit);
        // "lu" is a pinyin prefix of 路得 only.
        filter.setText("lu");
        run(100);
        assertEquals(Collections.singletonList("路得"), names(list));
        // A plain character matches a part of the note name.
        filter.setText("利");
        run(100);
        assertEquals(Collections.singletonList("腓利门"), names(list));
        filter.setText("LU"); // the pinyin is compared in lower case
        run(100);
        assertEquals(Collections.emptyList(), names(list));
        filter.setText("");
        run(100);
        assertEquals(2, names(list).size());
        // Positions 0 and 1 hold the two fixed rows, so the first F friend sits at 2. No friend
        // starts with A, which gives -1.
        assertEquals(2, ((android.widget.SectionIndexer) list.getAdapter()).getPositionForSection('F'));
        assertEquals(-1, ((android.widget.SectionIndexer) list.getAdapter()).getPositionForSection('A'));
    }

    /** Phone contacts are cleaned, matched to users (friend / add / invite); add and invite mark their rows. */
    @Test
    public void phoneContactsMatchedAddedAndInvited() {
        signUp(PA, PW);
        signUp(PB, PW);
        signUp(PC, PW);
        befriend(PW, PC, PA);
        logIn(PC, PW);
        // Five rows go in, but only three reach the list (see the count below). Going by the
        // assertions, they are ordered 钱多 (invite), then a friend row, then a row with an add
        // button.
        PhoneBook.rows.add(new String[]{"王芳", "+86 138 0000 0001"});
        PhoneBook.rows.add(new String[]{"赵强", PB});
        PhoneBook.rows.add(new String[]{"钱多", "13900000009"});
        PhoneBook.rows.add(new String[]{"坏号", "139-0000-0008"});
        PhoneBook.rows.add(new String[]{"", "13900000007"});
        // PhoneBook reads rows at each query, so the rows only have to be filled before the
        // add-by-contacts screen opens, not before this registration.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // Without this grant the app could not read the address book.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity add = click(contacts(main()).findViewById(R.id.top_right));
        Activity phone = click(add.findViewById(R.id.addFriendByContacts));
        assertTrue(phone instanceof FriendAddContactsActivity);
        ListView list = (ListView) phone.findViewById(R.id.country_lvcountry);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("钱多", ((PhoneContact) list.getAdapter().getItem(0)).getNameInContacts());
        // The add button appears only after the server's match for 赵强 comes back, hence the wait.
        assertTrue(waitFor(() -> row(list, 2).findViewById(R.id.buttonAdd).getVisibility() == View.VISIBLE));
        assertEquals("已添加", text(row(list, 1), R.id.tvStatus));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.buttonInvite).getVisibility());

        // Invite opens the share screen; the message choice marks the row 已邀请 and starts an SMS
        // intent to the cleaned number.
        Activity share = click(row(list, 0).findViewById(R.id.buttonInvite));
        assertTrue(share instanceof ShareActivity);
        share.findViewById(R.id.messageLayout).performClick();
        assertTrue(waitFor(() -> "已邀请".equals(text(row(list, 0), R.id.tvStatus))));
        Intent sms = shadowOf(app()).getNextStartedActivity();
        assertEquals("smsto:13900000009", sms.getDataString());

        // The add button opens the request input; sending turns the row to 等待验证.
        Activity input = click(row(list, 2).findViewById(R.id.buttonAdd));
        input.findViewById(R.id.top_right).performClick();
        assertTrue(waitFor(() -> "等待验证".equals(text(row(list, 2), R.id.tvStatus))));

        EditText filter = (EditText) phone.findViewById(R.id.filter_edit);
        // "z" matches the pinyin of 赵强 and nothing else.
        filter.setText("z");
        run(100);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("赵强", ((PhoneContact) list.getAdapter().getItem(0)).getNameInContacts());
    }

    /** A note name set from the profile shows there and in the contacts list; an empty one is refused. */
    @Test
    public void noteNameShowsInProfileAndList() {
        // A has the nickname 张三, is C's friend, and C is logged in.
        friendOfC("张三");
        View tab = contacts(main());
        UserInfoActivity info = (UserInfoActivity) clickRow(list(tab), 0);
        Activity input = click(info.findViewById(R.id.noteNameModifyLL));
        EditText field = (EditText) input.findViewById(R.id.inputET);
        // A lone space counts as empty and is refused.
        field.setText(" ");
        input.findViewById(R.id.top_right).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        field.setText("老张");
        input.findViewById(R.id.top_right).performClick();
        back(info, input);
        // After the change, the note name takes the main name spot and the real name moves below
        // it with a 姓名： prefix.
        assertEquals("老张", text(info.getWindow().getDecorView(), R.id.nickNameTV));
        assertEquals("姓名：张三", text(info.getWindow().getDecorView(), R.id.noteNameTV));
        assertTrue(waitFor(() -> Collections.singletonList("老张").equals(names(list(tab)))));
    }

    /** Deleting a friend from the profile (after the confirm) drops it from the contacts list. */
    @Test
    public void deleteFriendDropsItFromList() {
        friendOfC(null);
        View tab = contacts(main());
        Activity info = clickRow(list(tab), 0);
        // A friend's profile hides the add button and offers messaging instead.
        assertEquals(View.GONE, info.findViewById(R.id.btnAddFriend).getVisibility());
        assertTrue(visible(info, R.id.btnMessage));
        info.findViewById(R.id.btnDeleteFriend).performClick();
        // Deleting asks first through a SureDialog; its sure view performs the delete.
        SureDialog confirm = (SureDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要删除好友？", text(confirm.getWindow().getDecorView(), R.id.contentTV));
        confirm.getSureView().performClick();
        assertTrue(waitFor(() -> "删除好友成功".equals(ShadowToast.getTextOfLatestToast())));
        // A successful delete closes the profile.
        assertTrue(info.isFinishing());
        run(100);
        assertEquals(0, names(list(tab)).size());
    }

    /** Blacklist from the profile's "more" menu; the blacklist in the settings removes it again. */
    @Test
    public void blacklistAndRemoveFromSettings() {
        friendOfC(null);
        Activity main = main();
        View tab = contacts(main);
        Activity info = clickRow(list(tab), 0);
        Activity more = click(info.findViewById(R.id.btnBlacklistReport));
        assertTrue(more instanceof FriendMoreOperateActivity);
        more.findViewById(R.id.btnAddBlacklist).performClick();
        ((SureDialog) ShadowDialog.getLatestDialog()).getSureView().performClick();
        assertTrue(waitFor(() -> "已加入黑名单".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(more.isFinishing());
        run(100);
        // The profile stays open, now offering removal from the blacklist and no messaging.
        assertTrue(visible(info, R.id.btnBlacklistRemove));
        assertEquals(View.GONE, info.findViewById(R.id.btnMessage).getVisibility());
        // A blacklisted friend drops out of the contacts list.
        assertEquals(0, names(list(tab)).size());

        // On the 我 tab, the top-right button opens the settings, where the blacklist lives.
        tab(main, main.getString(R.string.main_my));
        Activity settings = click(view(main, R.id.top_right));
        Activity black = click(settings.findViewById(R.id.blacklist));
        assertTrue(black instanceof BlacklistActivity);
        ListView users = (ListView) black.findViewById(R.id.userListView);
        assertEquals(1, users.getAdapter().getCount());
        // The long-click listener is called directly with a null view for position 0, the only
        // entry.
        users.getOnItemLongClickListener().onItemLongClick(users, null, 0, 0);
        SureDialog confirm = (SureDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要移除黑名单？", text(confirm.getWindow().getDecorView(), R.id.contentTV));
        confirm.getSureView().performClick();
        assertTrue(waitFor(() -> "已移出黑名单".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, users.getAdapter().getCount());
        // Once off the blacklist, the friend returns to the contacts list.
        assertTrue(waitFor(() -> names(list(tab)).size() == 1));
    }

    /** Report through the "more" menu; "other" with no text is refused with the code's message. */
    @Test
    public void reportNeedsAReason() {
        friendOfC(null);
        Activity info = clickRow(list(contacts(main())), 0);
        Activity more = click(info.findViewById(R.id.btnBlacklistReport));
        Activity report = click(more.findViewById(R.id.btnReport));
        assertTrue(report instanceof FriendReportActivity);
        android.widget.RadioGroup reasons = (android.widget.RadioGroup) report.findViewById(R.id.radioGroup);
        EditText other = (EditText) report.findViewById(R.id.otherText);
        // RadioGroup.check takes a view id, not an index. The next line shows that this id reveals
        // the free-text reason box.
        reasons.check(reasons.getChildCount());
        assertTrue(visible(report, R.id.otherText));
        // The other choice with an empty box is refused with the toast below.
        report.findViewById(R.id.top_right).performClick();
        assertEquals("请选择或填写举报原因", ShadowToast.getTextOfLatestToast());
        other.setText("冒充他人");
        report.findViewById(R.id.top_right).performClick();
        assertTrue(waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(report.isFinishing());
    }

    /** The bind-phone prompt: a user with no phone number and no friends is asked to bind one; a phone user is not. */
    @Test
    public void phoneBindPromptOnlyWithoutPhoneAndFriends() {
        signUp(PA, PW);
        contacts(main());
        // main() resets the dialogs, so null means this phone user was shown no prompt.
        assertNull(ShadowDialog.getLatestDialog());
        // An open-platform login gives a user with no phone number and no friends.
        request(h -> new ItemRequests(app(), h)
                .loginFromOpenPlatform("WeChat", "wx-openid-1", Collections.singletonMap("nickname", "微信用户")));
        contacts(main());
        SureDialog prompt = (SureDialog) ShadowDialog.getLatestDialog();
        assertEquals("绑定手机号，发现通讯录好友", text(prompt.getWindow().getDecorView(), R.id.contentTV));
        prompt.getSureView().performClick();
        // Confirming the prompt opens the phone binding screen.
        assertTrue(next() instanceof PhoneBindActivity);
    }

    /** When the server refuses the task poll (password changed elsewhere), the app shows why and logs out. */
    @Test
    public void taskPollRefusalLogsOut() {
        signUp(PA, PW);
        // Asks for an auth code of type 8 for PA and keeps its short code for the password change.
        String code = ((AuthGetInfo) request(h -> new PageRequestSender(app(), h)
                .getAuthCode(8, PA)).getData().getSerializable("auth")).getShortCode();
        // The password changes on the server while the app keeps its session, so its next task
        // poll gets refused.
        assertEquals(1149, request(h -> new FormRequests(app(), h)
                .updatePassword(PA, "newpw", code)).what);
        main();
        assertTrue(waitFor(() -> "密码已修改，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(next() instanceof LoginActivity);
        // After the logout the user id is the empty string.
        assertEquals("", UserSession.getInstance().getUserId());
    }

    /** A chat message from a user the app doesn't know yet makes the app poll its tasks, which brings the acceptance. */
    @Test
    public void messageFromUnknownUserPollsTasks() {
        // signUp returns the new user's id; the session token read next belongs to B, who signed
        // up last.
        String a = signUp(PA, PW), b = signUp(PB, PW);
        String tokenB = UserSession.getInstance().getToken();
        befriend(PW, PA, PB); // B asked without opening A's profile, so B's app never stored A
        RongCloudManager im = RongCloudManager.getInstance();
        // Connects the chat client with the token the session holds now; the message sent below is
        // A's to b.
        im.connect(UserSession.getInstance().getToken());
        // The connect result arrives as a broadcast, so the send waits for it.
        assertTrue(waitFor(() -> broadcasts("wmgj.amen.action.CONNECTION_SUCCESS") > 0));
        im.sendMessage(TextMessage.obtain("你好，我是A"), Conversation.ConversationType.PRIVATE, b, "", "m1");
        // The status-update broadcast shows the send finished before the client disconnects.
        assertTrue(waitFor(() -> broadcasts("wmgj.amen.update_message_status") > 0));

        im.disconnect(); // back on B's phone, still logged in
        // B's id and token go back into the session, and the database is reloaded before any DAO
        // check.
        UserSession.getInstance().setUserId(b);
        UserSession.getInstance().setToken(tokenB);
        DbConnectionManager.getInstance().reload();
        // B's store has no record of A yet, which is the case under test.
        assertFalse(new UserDao().findUser(a).isUserExist());
        im.connect(tokenB);
        // Connecting as B delivers A's message. Its unknown sender sets off a task poll, and the
        // user status saved for A reaches "1".
        assertTrue(waitFor(() -> "1".equals(new UserDao().getUserStatus(Long.parseLong(a)))));
        assertTrue(waitFor(() -> new com.rallemex.amen.dao.MessageDao().countUnread() == 2)); // A's words and the greeting
        im.disconnect();
    }

    // ---------------------------------------------------------------- helpers

    /** A (with this nickname, if any) and C sign up, A asks C to be friends and C accepts; C logs in. */
    private static void friendOfC(String nickname) {
        // A null nickname means a plain sign-up.
        if (nickname == null) signUp(PA, PW); else signUp(PA, PW, nickname);
        signUp(PC, PW);
        // A asks and C accepts.
        befriend(PW, PC, PA);
        logIn(PC, PW);
    }

    private static Activity main() {
        // Reset first, so getLatestDialog shows only dialogs this main screen brings up.
        ShadowDialog.reset();
        Activity main = start(new Intent(app(), MainActivity.class));
        // Gives the main screen's startup work 300 time units to run before tests read it.
        run(300);
        return main;
    }

    /** Opens the contacts tab; returns its view. */
    private static View contacts(Activity main) {
        tab(main, main.getString(R.string.main_contacts));
        // keyboardLayout is the contacts tab's root, where the list and filter are found.
        return main.findViewById(R.id.keyboardLayout);
    }

    private static ListView list(View contactsTab) {
        return (ListView) contactsTab.findViewById(R.id.friendLV);
    }

    /** The friends' names the contacts list shows, in order (after its two fixed rows). */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Every non-null item is a SortUser; the name shown is its note name.
        for (Object item : rows(list)) names.add(((SortUser) item).getUser().getNoteName());
        return names;
    }

    private static List<Object> rows(ListView list) {
        List<Object> items = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // Fixed rows have null items and are skipped, so only friends count.
        for (int i = 0; i < a.getCount(); i++) if (a.getItem(i) != null) items.add(a.getItem(i));
        return items;
    }

    /** The row view of the index-th data row (headers skipped). */
    private static View row(ListView list, int index) {
        // Header views come first in the adapter, so the data index is shifted by their count.
        int pos = index + list.getHeaderViewsCount();
        return list.getAdapter().getView(pos, null, list);
    }

    /** Taps the index-th data row (fixed and header rows skipped); returns the activity it opens. */
    private static Activity clickRow(ListView list, int index) {
        int pos = 0;
        // seen starts at -1 and grows only on non-null items, so the loop stops at the index-th
        // data row. For example, index 0 over items null, null, X gives pos 2. The list must hold
        // at least index + 1 data rows.
        for (int seen = -1; ; pos++) {
            if (list.getAdapter().getItem(pos) != null && ++seen == index) break;
        }
        // Position and id are both pos, matching how the adapter numbers rows.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        return next();
    }

    private static Activity click(View v) {
        v.performClick();
        // Lets the click's work run before the started activity is taken.
        run(100);
        return next();
    }

    private static String text(View root, int id) {
        return text((TextView) root.findViewById(id));
    }

    private static String text(TextView t) {
        // Hidden views give null, so tests can assert that something is hidden with assertNull.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
    }

    /** The pending-request badge on the contacts list's 新的朋友 row. */
    private static TextView badge(View contactsTab) {
        // The badge is reached through the adapter, so the list must use ContactAdapter.
        return ((com.rallemex.amen.adapter.ContactAdapter) list(contactsTab).getAdapter()).getNewFriendBadge();
    }

    /** The phone's address book as Android's contacts provider answers the app's query. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Each entry is {name, number}. The field is static and cleared in setUp.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the app's projection, so only what it asks for is filled.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Rows are numbered from 0, giving each contact its own id.
            int id = 0;
            for (String[] r : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    // The number column gets r[1] and the contact id gets the running id. sort_key
                    // falls back to the number when the name is empty, and every other column gets
                    // the name. For {"", "13900000007"}, sort_key is "13900000007".
                    if (column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER)) values[i] = r[1];
                    else if (column.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)) values[i] = id;
                    else values[i] = column.equals("sort_key") && r[0].isEmpty() ? r[1] : r[0];
                }
                id++;
                cursor.addRow(values);
            }
            // Selection, arguments and sort order are ignored, so rows come back in list order.
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only queries matter here; type, insert, delete and update do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
