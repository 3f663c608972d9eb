/*
 * End-to-end Robolectric tests of one-to-one and group chat, run against a stub server that each
 * test instance starts. Helpers log a user in, open screens through `open` and record their
 * controllers in `opened`, so that `closeAll` can end them before switching user and after each
 * test. Each message is sent through the real UI: the send button, the "+" panel tools, the record
 * button, and the album, camera and map screens. Results are checked twice: in the rows the lists
 * build (through `rows`) and in the local message DB (through `last` and `sent`). `receive` then
 * enters as the other user and checks the session row, its unread badge and the tab badge before
 * opening that chat.
 */
package com.rallemex.amen.message;

import static com.rallemex.amen.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ContentValues;
import android.net.Uri;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rallemex.amen.AppDriver;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.MainActivity;
import com.rallemex.amen.activity.group.GroupChatActivity;
import com.rallemex.amen.activity.message.SingleChatActivity;
import com.rallemex.amen.dao.MessageDao;
import com.rallemex.amen.entity.enums.MessageType;
import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.entity.message.AMLocationMessage;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.message.AMTextMessage;
import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.entity.enums.SessionType;
import com.rallemex.amen.dao.SessionDao;
import com.rallemex.amen.util.UserSession;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.request.SettingsRequests;
import com.rallemex.amen.request.TaskRequests;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.util.VoiceRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.AmenServer;

/** Two friends (and a group) send each kind of message; the receiver's sessions list and chat show it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatTest {

    /**
     * Phone numbers used as logins; all three accounts share password PW.
     */
    static final String A = "13800000001", B = "13800000002", C = "13800000003", PW = "123456";
    /**
     * Started when the instance is built, and JUnit 4 builds one instance per test method, so each
     * test gets a fresh server that tearDown stops.
     */
    private final AmenServer server = startServer();
    /**
     * Controllers in opening order; the first test reads the main screen as `opened.get(0)`
     * because `enter` empties this list before opening it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Storage starts mounted so files under it can be written; the album test switches it to
        // removed and back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers Media as the provider for MediaStore.AUTHORITY, so the resolver insert in the
        // album test reaches it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        // Screens are ended before the server stops, and the location property is cleared so a
        // value set by one test cannot carry into the next in the same JVM.
        closeAll();
        server.stop();
        System.clearProperty("amen.location");
    }

    /** Ends the screens and the send service, as leaving the app does. */
    void closeAll() {
        // Each screen goes through pause, stop and destroy in that order, matching the lifecycle
        // of leaving it.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        opened.clear();
        stopService();
    }

    /**
     * Builds the activity class named by the intent's component by reflection and runs `setup()`,
     * so the screen is created and resumed; an unknown class name becomes IllegalStateException.
     * The caller's T must match that class, or the cast fails where the result is used.
     */
    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Intent intent) {
        try {
            ActivityController<?> c = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            opened.add(c);
            return (T) c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity the app started last, opened. */
    <T extends Activity> T opened() {
        // Takes the next intent queued on the application's shadow, so each call consumes one
        // started activity.
        return open(shadowOf(app()).getNextStartedActivity());
    }

    /** Everyone else asks the first for friendship, the first accepts; each side learns it through the task poll. */
    static String[] friends(String... phones) {
        // The returned ids follow the order of `phones`, so ids[0] is the first user, the one
        // every other user befriends.
        String[] ids = AppDriver.friends(PW, phones);
        // Starts at 1 because the first user only accepts and needs no poll here.
        for (int i = 1; i < phones.length; i++) {
            logIn(phones[i], PW);
            new TaskRequests(app()).getTasks(1);
            // The poll is taken as done once this user's local DB holds the first user with status
            // "1".
            assertTrue(waitFor(() -> "1".equals(new UserDao().getUserStatus(Long.parseLong(ids[0])))));
            run(1000); // the tasks' acknowledgement reaches the server
        }
        return ids;
    }

    /** Logs in, opens the main screen and starts the send service it asks for (which connects the IM client). */
    MainActivity enter(String phone) {
        // Closing first ensures no screen or service of the previous user keeps running once
        // another user logs in.
        closeAll();
        logIn(phone, PW);
        MainActivity main = open(new Intent(app(), MainActivity.class));
        startService();
        // Gives the send service time to connect before the caller sends or waits for messages.
        run(300);
        return main;
    }

    /**
     * The friend is passed under the "user_id" extra.
     */
    SingleChatActivity openChat(String uid) {
        return open(new Intent(app(), SingleChatActivity.class).putExtra("user_id", uid));
    }

    /** The texts of the rows a list shows, each row built as the list builds it. */
    static List<String> rows(ListView list, int textId) {
        // Rows come from the adapter rather than from the visible children, so rows scrolled out
        // of view are counted too.
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A negative view type marks an item the adapter asks the list to ignore, so it yields
            // no row.
            if (adapter.getItemViewType(i) < 0) continue;
            // With a null convertView each call builds a fresh row view from the current data.
            TextView text = adapter.getView(i, null, list).findViewById(textId);
            // Rows lacking the view are skipped, so an index taken from one call matches a row in
            // another call only when every row has both views.
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** Opens the chat's "+" panel and taps the tool with this title. */
    static void tool(Activity chat, String title) {
        // The face button opens the plugin box; the short run lets the panel show before it is
        // searched.
        chat.findViewById(R.id.btn_face).performClick();
        run(100);
        // `find` matches the view showing the title; the loop that follows climbs to the nearest
        // parent with a click listener, which is the tile that reacts to taps.
        View cell = find(chat.findViewById(R.id.message_plugin_box), title);
        while (!cell.hasOnClickListeners()) cell = (View) cell.getParent();
        cell.performClick();
    }

    /** The newest message of this one-to-one chat in the current user's DB. */
    static AMMessage last(String me, String other) {
        // Asks the DAO for at most one message of this pair; an empty chat gives null.
        List<AMMessage> list = new MessageDao().listChatMessages(me, other, 0, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    static void sent(String me, String other, MessageType type) {
        // Passes once the newest message has the expected type and state 1, the same state
        // `unreadFrom` stores; each `last` call is a fresh query.
        assertTrue(waitFor(() -> last(me, other) != null && last(me, other).getMessageType() == type && last(me, other).getState() == 1));
    }

    /** As the receiver: the sessions list shows the sender's row with this preview and unread count; its chat opens. */
    SingleChatActivity receive(String phone, String preview, String unread) {
        // Entering closes the previous user's screens, so the main screen opened here is the only
        // one left.
        MainActivity main = enter(phone);
        ListView sessions = main.findViewById(R.id.messageList);
        assertTrue(waitFor(() -> rows(sessions, R.id.message_tv_content).contains(preview)));
        // The index comes from the preview column and is reused for the badge column, so it relies
        // on every row having both views.
        int row = rows(sessions, R.id.message_tv_content).indexOf(preview);
        assertEquals(unread, rows(sessions, R.id.tv_badeView).get(row));
        assertEquals(unread, tabBadge(main));
        // Clicking the row starts the chat screen, which `opened()` then takes from the
        // started-activity queue.
        sessions.performItemClick(null, row, 0);
        return opened();
    }

    @Test
    public void textWithEmojiReachesFriendThenConversationIsDeleted() {
        String[] ids = friends(A, B);
        enter(A);
        SingleChatActivity chat = openChat(ids[1]);
        View send = chat.findViewById(R.id.btn_send);
        EditText input = chat.findViewById(R.id.et_sendmessage1);
        // The send button stays hidden while the input is empty and appears as soon as text is
        // set.
        assertEquals(View.GONE, send.getVisibility());
        input.setText("你好");
        assertEquals(View.VISIBLE, send.getVisibility());
        chat.findViewById(R.id.mc_chatting_mode).performClick();
        run(100);
        ((GridView) find(chat.findViewById(R.id.message_plugin_box), v -> v instanceof GridView && v.isShown())).performItemClick(null, 0, 0);
        String typed = input.getText().toString();
        assertTrue(typed.length() > 2);
        send.performClick();
        ListView list = chat.findViewById(R.id.message_listview);
        assertTrue(waitFor(() -> rows(list, R.id.mc_tv_chatcontent).contains(typed)));
        sent(ids[0], ids[1], MessageType.TEXT);
        // A successful send empties the input, and the empty input hides the send button again.
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, send.getVisibility());

        // with the greeting written when they became friends, two unread
        SingleChatActivity got = receive(B, typed, "2");
        assertTrue(rows(got.findViewById(R.id.message_listview), R.id.mc_tv_chatcontent).contains(typed));
        MainActivity main = (MainActivity) opened.get(0).get();
        // Reading the chat clears the tab badge, so tabBadge returns "".
        assertEquals("", tabBadge(main));

        ListView sessions = main.findViewById(R.id.messageList);
        int row = rows(sessions, R.id.message_tv_content).indexOf(typed);
        // The long click is driven through the listener with a null view, since only the position
        // is used here.
        sessions.getOnItemLongClickListener().onItemLongClick(sessions, null, row, 0);
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除此消息？", sure.<TextView>findViewById(R.id.contentTV).getText().toString());
        // Confirming removes the row from the sessions list and, as the null `last` shows, the
        // conversation's messages from B's DB.
        sure.findViewById(R.id.sureTV).performClick();
        assertFalse(rows(sessions, R.id.message_tv_content).contains(typed));
        assertNull(last(ids[1], ids[0]));
    }

    /** Holds the record button for the given (real) time; the recorder under test writes no file, so the test writes it. */
    static void record(Activity chat, long millis) throws Exception {
        View button = chat.findViewById(R.id.mBtnRcd);
        long start = System.currentTimeMillis();
        // The down and up events share `start` as their down time, so the press lasts the real
        // time elapsed between them.
        button.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The recorder is read from the message_sender view by reflection; its shadow gives the
        // output path the recording would use.
        MediaRecorder recorder = ((VoiceRecorder) field(chat.findViewById(R.id.message_sender), "recorder")).recorder;
        try (FileOutputStream out = new FileOutputStream(shadowOf(recorder).getOutputPath())) {
            // Writes a short AMR header so that a file exists at that path when the voice message
            // is sent.
            out.write("#!AMR\n".getBytes());
        }
        run(millis);
        long end = System.currentTimeMillis();
        // With millis 0 the press is only as long as the code between the events, which is the
        // too-short case.
        button.dispatchTouchEvent(MotionEvent.obtain(start, end, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** A friend whose unread text messages are already stored, with their session. */
    static void unreadFrom(long uid, String name, int count) {
        User friend = new User();
        friend.setUid(uid);
        friend.setNoteName(name);
        // Stored with status "1", the same value `friends` waits for once two users are friends.
        new UserDao().replaceUser(friend, "1");
        String me = UserSession.getInstance().getUserId();
        for (int i = 1; i <= count; i++) {
            AMTextMessage m = new AMTextMessage();
            // Ids run uid-1 to uid-count and timestamps rise one second per message, so message
            // `count` is the newest; for uid 200002 and count 100 it is "200002-100", with content
            // "彼得100".
            m.setMessageId(uid + "-" + i);
            m.setUserFrom(String.valueOf(uid));
            m.setUserTo(me);
            m.setContent(name + i);
            m.setTimestamp(1700000000000L + i * 1000L);
            // Every stored message is unread and has state 1, as a delivered message would.
            m.setIsRead(0);
            m.setState(1);
            new MessageDao().saveMessage(m);
        }
        Session session = new Session();
        session.setTargetId(String.valueOf(uid));
        session.setSessionType(SessionType.CHAT);
        session.setMessageType(MessageType.TEXT);
        session.setSessionName(name);
        // The session's preview, last message id and priority all point at the newest message; for
        // count 100 the priority is 1700000100000.
        session.setSessionContent(name + count);
        session.setLastMessageId(uid + "-" + count);
        session.setPriority(1700000000000L + count * 1000L);
        new SessionDao().saveSession(session);
    }

    /** The unread count on the message tab of the main screen's tab bar ("" when hidden). */
    static String tabBadge(MainActivity main) {
        // Walks the main layout by position: child 2 of the root holds the tab bar, whose first
        // tab's second child is the badge, so any change to the layout order breaks this lookup.
        ViewGroup root = (ViewGroup) main.<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
        TextView badge = (TextView) ((ViewGroup) ((ViewGroup) root.getChildAt(2)).getChildAt(0)).getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void unreadBadgesAndOlderMessagesPagedByFifteen() {
        signUp(A, PW);
        unreadFrom(200001, "约翰", 20);
        unreadFrom(200002, "彼得", 100);
        MainActivity main = open(new Intent(app(), MainActivity.class));
        ListView sessions = main.findViewById(R.id.messageList);
        List<String> names = rows(sessions, R.id.message_tv_who);
        int john = names.indexOf("约翰"), peter = names.indexOf("彼得");
        // 20 unread messages show as "20", but 100 show as "···".
        assertEquals("20", rows(sessions, R.id.tv_badeView).get(john));
        assertEquals("···", rows(sessions, R.id.tv_badeView).get(peter));
        // The tab sums both sessions: 120 messages, shown as "99+".
        assertEquals("99+", tabBadge(main));

        sessions.performItemClick(null, peter, 0);
        SingleChatActivity chat = opened();
        ListView list = chat.findViewById(R.id.message_listview);
        // The adapter holds one item beyond the messages, hence the minus one; 15 messages are
        // shown, 86 to 100, so the first row is "彼得86".
        assertEquals(15, list.getAdapter().getCount() - 1);
        assertEquals("彼得86", rows(list, R.id.mc_tv_chatcontent).get(0));
        chat.findViewById(R.id.bt_load).performClick();
        // Advances the main looper two seconds so the delayed load finishes; the list then holds
        // 30 messages, 71 to 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(30, list.getAdapter().getCount() - 1);
        assertEquals("彼得71", rows(list, R.id.mc_tv_chatcontent).get(0));
        // Opening the chat marked 彼得's messages read, so only 约翰's 20 remain on the tab and his
        // session row.
        assertEquals("20", tabBadge(main)); // only 约翰's are unread now
        assertEquals("20", rows(sessions, R.id.tv_badeView).get(john));
        assertEquals("", rows(sessions, R.id.tv_badeView).get(peter));
    }

    @Test
    public void voiceOfOneSecondOrMoreIsSentShorterIsNot() throws Exception {
        String[] ids = friends(A, B);
        enter(A);
        SingleChatActivity chat = openChat(ids[1]);
        chat.findViewById(R.id.btn_switch_to_voice).performClick();
        // The voice toggle swaps the text input for the record area.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_voiceAndBtn).getVisibility());
        record(chat, 2100);
        sent(ids[0], ids[1], MessageType.AUDIO);
        ListView list = chat.findViewById(R.id.message_listview);
        // A 2.1-second press shows its length in whole seconds, as "2\"".
        assertEquals(List.of("2\""), rows(list, R.id.mc_tv_chatcontent));
        record(chat, 0);
        run(500);
        // After the too-short press no dialog is left showing and the list still holds only the
        // first voice row.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("2\""), rows(list, R.id.mc_tv_chatcontent));

        SingleChatActivity got = receive(B, "[语音]", "2");
        assertTrue(rows(got.findViewById(R.id.message_listview), R.id.mc_tv_chatcontent).contains("2\""));
        // The receiver's stored content is a path to a file that exists after download.
        assertTrue(new File(last(ids[1], ids[0]).getContent()).isFile());
    }

    /** B's chat shows the picture A sent; its file came with the message. */
    void pictureReceived(String[] ids) {
        SingleChatActivity got = receive(B, "[图片]", "2");
        // Two messages minus the extra item: the greeting and the picture.
        assertEquals(2, got.<ListView>findViewById(R.id.message_listview).getAdapter().getCount() - 1);
        AMMessage image = last(ids[1], ids[0]);
        assertEquals(MessageType.IMAGE, image.getMessageType());
        // The image content is a URI, and the file at its path must be non-empty.
        assertTrue(new File(Uri.parse(image.getContent()).getPath()).length() > 0);
    }

    @Test
    public void groupMessageReachesEveryMember() {
        String[] ids = friends(A, B, C);
        enter(A);
        // `request` runs the group-creation call and hands back the Message it results in.
        Message made = request(h -> new SettingsRequests(app(), h)
                .createGroup("查经小组", new int[]{Integer.parseInt(ids[1]), Integer.parseInt(ids[2])}));
        // The what value is checked exactly, and the created group is then read from the "group"
        // extra of the reply.
        assertEquals(1137, made.what);
        String groupId = ((Group) made.getData().getSerializable("group")).getGroupId();
        GroupChatActivity chat = open(new Intent(app(), GroupChatActivity.class).putExtra("groupId", groupId));
        // The title counts three members: the creator and the two friends added.
        assertEquals("查经小组(3)", chat.<TextView>findViewById(R.id.top_name).getText().toString());
        chat.<EditText>findViewById(R.id.et_sendmessage1).setText("今晚七点查经");
        chat.findViewById(R.id.btn_send).performClick();
        // Sent once the newest group message has state 1.
        assertTrue(waitFor(() -> new MessageDao().listGroupMessages(groupId, 0, 1).get(0).getState() == 1));
        assertEquals(List.of("今晚七点查经"), rows(chat.findViewById(R.id.message_listview), R.id.mc_tv_chatcontent));

        // Each member enters in turn; `enter` closes the previous member's screens first.
        for (String member : new String[]{B, C}) {
            ListView sessions = enter(member).findViewById(R.id.messageList);
            assertTrue(waitFor(() -> rows(sessions, R.id.message_tv_who).contains("查经小组")));
            int row = rows(sessions, R.id.message_tv_who).indexOf("查经小组");
            assertEquals("今晚七点查经", rows(sessions, R.id.message_tv_content).get(row));
            // One unread message, since the group holds only this text.
            assertEquals("1", rows(sessions, R.id.tv_badeView).get(row));
            sessions.performItemClick(null, row, 0);
            GroupChatActivity got = opened();
            assertEquals(List.of("今晚七点查经"), rows(got.findViewById(R.id.message_listview), R.id.mc_tv_chatcontent));
        }
    }

    @Test
    public void albumPictureReachesFriend() throws Exception {
        String[] ids = friends(A, B);
        ContentValues row = new ContentValues();
        // The row gives the image a path under DCIM/Camera with a PNG mime type; writeImage then
        // fills the URI that the insert returns.
        row.put("_data", new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p1.png").getAbsolutePath());
        row.put("mime_type", "image/png");
        writeImage(app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row), 0xFF3366AA);
        enter(A);
        SingleChatActivity chat = openChat(ids[1]);
        // With storage removed, the album still opens but shows a toast and has nothing to list.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tool(chat, "图片");
        Activity album = opened();
        assertEquals("暂无外部存储", ShadowToast.getTextOfLatestToast());
        // The top-left button closes the album without sending.
        album.findViewById(R.id.top_left).performClick();
        assertTrue(album.isFinishing());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tool(chat, "图片");
        album = opened();
        GridView grid = album.findViewById(R.id.id_gridView);
        // After remounting, the grid loads in the background, so the test waits until it shows
        // exactly the one inserted image.
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1));
        // Tapping the image view selects the picture, and the top-right button then sends it and
        // closes the album.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_view).performClick();
        album.findViewById(R.id.top_right).performClick();
        assertTrue(album.isFinishing());
        sent(ids[0], ids[1], MessageType.IMAGE);
        assertEquals(1, chat.<ListView>findViewById(R.id.message_listview).getAdapter().getCount() - 1);
        pictureReceived(ids);
    }

    @Test
    public void cameraPhotoReachesFriend() throws Exception {
        String[] ids = friends(A, B);
        enter(A);
        SingleChatActivity chat = openChat(ids[1]);
        tool(chat, "拍照");
        // The camera tool starts an image-capture intent for a result, which carries the output
        // URI in EXTRA_OUTPUT.
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes the photo where it was asked to, then answers
        writeImage(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 0xFF3366AA);
        // RESULT_OK with no data makes the chat read the photo from that URI and open a preview
        // screen, whose send button closes it.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        Activity preview = opened();
        preview.findViewById(R.id.btn_send).performClick();
        assertTrue(preview.isFinishing());
        sent(ids[0], ids[1], MessageType.IMAGE);
        assertEquals(1, chat.<ListView>findViewById(R.id.message_listview).getAdapter().getCount() - 1);
        pictureReceived(ids);
    }

    @Test
    public void currentLocationReachesFriendAfterTheFix() {
        String[] ids = friends(A, B);
        enter(A);
        SingleChatActivity chat = openChat(ids[1]);
        System.setProperty("amen.location", "0,0"); // no fix: the point reads as unknown
        tool(chat, "位置");
        Activity map = opened();
        // Sending before a fix shows the "please wait" toast and leaves the map open.
        map.findViewById(R.id.top_right).performClick();
        assertEquals("正在定位中,请稍等..", ShadowToast.getTextOfLatestToast());
        map.findViewById(R.id.top_left).performClick();
        assertTrue(map.isFinishing());
        System.clearProperty("amen.location");
        tool(chat, "位置");
        map = opened();
        map.findViewById(R.id.top_right).performClick();
        // Once the property is cleared a position is found, and sending closes the map after the
        // address is resolved.
        assertTrue(waitFor(map::isFinishing));
        sent(ids[0], ids[1], MessageType.LOCATION);
        String address = ((AMLocationMessage) last(ids[0], ids[1])).getAddress();
        assertFalse(address.isEmpty());

        SingleChatActivity got = receive(B, "[位置]", "2");
        // The receiver's address row prefixes the address with two spaces.
        assertTrue(rows(got.findViewById(R.id.message_listview), R.id.mc_tv_address).contains("  " + address));
        AMLocationMessage location = (AMLocationMessage) last(ids[1], ids[0]);
        // Coordinates are compared within 1e-6.
        assertEquals(39.9042, location.getLat(), 1e-6);
        assertEquals(116.4074, location.getLng(), 1e-6);
    }
}
