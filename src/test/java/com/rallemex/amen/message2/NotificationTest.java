/*
 * Checks how the receiving user is told about messages: notifications and the chat a tap opens,
 * the main screen's unread badge, do-not-disturb per chat and per group, the two-second spacing of
 * notification sounds, and reconnecting after a boot broadcast. setUp makes A and B friends on a
 * fresh AmenServer. sendAsA leaves B logged in after A has sent, so the later checks run in B's
 * database. The sound test skips the IM connection: save writes rows straight into the database,
 * and broadcast replays the ordered broadcasts the receivers handle, idling the main looper so
 * they are handled before the notifications are read.
 */
package com.rallemex.amen.message2;

import static com.rallemex.amen.AppDriver.app;
import static com.rallemex.amen.message2.Chats.become;
import static com.rallemex.amen.message2.Chats.notifications;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.rallemex.amen.AppDriver;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.MainActivity;
import com.rallemex.amen.activity.message.SingleChatActivity;
import com.rallemex.amen.activity.message.SingleChatInfoActivity;
import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.dao.MessageDao;
import com.rallemex.amen.dao.SessionDao;
import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.message.AMTextMessage;
import com.rallemex.amen.service.MessageSendService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.server.AmenServer;

/** Do-not-disturb, notifications, the send service, receiving, reconnecting and MainActivity's unread badge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationTest {
    static final String A = "13800000001", B = "13800000002";
    AmenServer server;
    String a, b;

    @Before
    public void setUp() {
        server = AppDriver.startServer();
        String[] uids = AppDriver.friends(Chats.PWD, A, B);
        a = uids[0];
        b = uids[1];
    }

    @After
    public void tearDown() {
        AppDriver.stopService();
        server.stop();
    }

    /**
     * Sends as A through a real chat screen, closes it, then switches to B; callers rely on B
     * being logged in afterwards.
     */
    void sendAsA(String text) {
        become(A);
        ActivityController<SingleChatActivity> chat = Chats.open(SingleChatActivity.class, "user_id", b);
        Chats.send(chat.get(), text);
        chat.pause().stop().destroy();
        become(B);
    }

    @Test
    public void receivedMessageNotifiesUnlessDoNotDisturb() throws Exception {
        sendAsA("你好，B");
        // B's pending tasks (the new friend) are fetched first: Robolectric cannot deliver their two back-to-back
        // ordered broadcasts to the one session receiver of the main screen
        new com.rallemex.amen.request.TaskRequests(app()).getTasks(1);
        AppDriver.run(1000);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Building MainActivity must start MessageSendService, which is read from the next started
        // service intent.
        assertEquals(MessageSendService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        Chats.received("你好，B");
        assertTrue(AppDriver.waitFor(() -> notifications().size() == 1));
        Notification n = notifications().get(0);
        assertEquals("你好，B", shadowOf(n).getContentText().toString());
        // The notification's content intent opens the one-to-one chat with the sender, A.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SingleChatActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(a, tap.getStringExtra("user_id"));
        TextView unread = (TextView) AppDriver.field(main.get(), "unreadView");
        assertEquals("2", unread.getText().toString()); // the new friend's greeting and the message

        // B opens the chat, its details, and turns do-not-disturb on for A
        ActivityController<SingleChatActivity> chat = Chats.open(SingleChatActivity.class, "user_id", a);
        assertEquals(android.view.View.INVISIBLE, unread.getVisibility()); // read now
        // top_right opens the chat's info screen, and the chat is destroyed only after next has
        // picked that screen up.
        chat.get().findViewById(R.id.top_right).performClick();
        Activity info = AppDriver.next();
        chat.pause().stop().destroy();
        assertTrue(info instanceof SingleChatInfoActivity);
        info.findViewById(R.id.btnNotice).performClick();
        assertEquals("开启免打扰", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.top_left).performClick(); // back to the chat
        assertEquals(a, shadowOf(app()).getNextStartedActivity().getStringExtra("user_id"));
        AppDriver.run(500);
        // The main screen is destroyed and notifications are cleared, so the check at the end sees
        // only what the second message produces.
        main.pause().stop().destroy();
        Chats.clearNotifications();

        sendAsA("还在吗");
        Chats.received("还在吗");
        AppDriver.run(1000);
        // run(1000) leaves time for a notification to be posted; none may appear, because
        // do-not-disturb is now on for A.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void soundIsSpacedTwoSecondsAndDoNotDisturbSilencesGroups() {
        become(B);
        // messages as the IM connection saves them before it broadcasts them
        String[] ids = {save(a, null), save(a, null), save(a, null), save(a, null), save(a, "900001")};
        // Waiting past 2 s first puts the clock beyond any earlier sound before the spacing is
        // measured.
        AppDriver.run(2100);
        // The last argument is how many messages are still to come in the batch. With 1 left the
        // notification is silent, and with 0 it sounds. Timeline: ids[1] sounds at t, ids[2] at
        // t+1.5 s is silent, and ids[3] at t+3.6 s sounds again.
        assertNull(notify(ids[0], 1).sound);        // not the last one of its batch: silent
        assertNotNull(notify(ids[1], 0).sound);     // last one: sounds
        AppDriver.run(1500);
        assertNull(notify(ids[2], 0).sound);        // within 2 s of the last sound
        AppDriver.run(2100);
        assertNotNull(notify(ids[3], 0).sound);

        Group group = new Group();
        group.setGroupId("900001");
        group.setGroupName("读经小组");
        // With dnd "1" the group broadcast leaves no notification; after it is saved as "0", the
        // same broadcast leaves exactly one.
        group.setDnd("1");
        new GroupDao().saveGroup(group);
        Chats.clearNotifications();
        broadcast("wmgj.amen.receiver_group_message", ids[4], 0);
        assertTrue(notifications().isEmpty());
        group.setDnd("0");
        new GroupDao().saveGroup(group);
        broadcast("wmgj.amen.receiver_group_message", ids[4], 0);
        assertEquals(1, notifications().size());
    }

    @Test
    public void bootOrUnlockReconnectsAndReceives() {
        // B's service is stopped and disconnected, and the message must not be in B's database
        // yet. Then the boot broadcast alone has to reconnect, deliver the message and update the
        // session preview.
        sendAsA("开机后收到");
        AppDriver.stopService();
        com.rallemex.amen.appmanager.RongCloudManager.getInstance().disconnect();
        AppDriver.run(1500);
        assertNull(Chats.find("开机后收到"));
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AMMessage got = Chats.received("开机后收到");
        assertEquals(a, got.getUserFrom());
        assertEquals("开机后收到", new SessionDao().findSession(a).getSessionContent());
    }

    /**
     * Counter shared by every call of save, so each saved message gets a different id.
     */
    private static int next = 1;

    private static String save(String from, String groupId) {
        AMTextMessage m = new AMTextMessage();
        // next++ yields the old value for the id, and the content line uses the incremented one.
        // Starting at 1, the first call stores id "77001" with content "消息2".
        m.setMessageId("7700" + next++);
        m.setUserFrom(from);
        // A group message is addressed to the group id, and a one-to-one message to the logged-in
        // user.
        m.setUserTo(groupId != null ? groupId : com.rallemex.amen.util.UserSession.getInstance().getUserId());
        m.setGroupId(groupId);
        m.setContent("消息" + next);
        m.setTimestamp(System.currentTimeMillis());
        m.setIsRead(AMMessage.msg_unread);
        m.setState(AMMessage.MessagePropertie.MSG_SENDSUS);
        new MessageDao().saveMessage(m);
        return m.getMessageId();
    }

    private static void broadcast(String action, String id, int left) {
        // The ordered broadcast needs no permission; its extras give the message id and how many
        // messages remain.
        app().sendOrderedBroadcast(new Intent(action).putExtra("messageID", id).putExtra("messageCount", left), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notify(String id, int left) {
        broadcast("wmgj.amen.receiver_single_message", id, left);
        // Sends a one-to-one broadcast and returns the first notification the manager lists.
        return notifications().get(0);
    }
}
