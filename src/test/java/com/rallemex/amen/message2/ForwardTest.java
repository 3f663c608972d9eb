/*
 * Drives three users who are friends through the message popup actions (copy, forward, delete),
 * the resend of a message that failed while disconnected, and a send that is refused after the
 * sender was removed from a group. setUp starts an AmenServer, makes the three phones friends, and
 * creates a group with B and C as members. tearDown stops the send service and then the server.
 * Within a test, become switches the logged-in user, so Chats.find and privateMessages read the
 * database of whoever switched in last. The waits poll until the IM service has stored or sent a
 * message.
 */
package com.rallemex.amen.message2;

import static com.rallemex.amen.AppDriver.app;
import static com.rallemex.amen.message2.Chats.become;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.rallemex.amen.AppDriver;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.group.GroupChatActivity;
import com.rallemex.amen.activity.message.MessageRepeatActivity;
import com.rallemex.amen.activity.message.SingleChatActivity;
import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.dao.MessageDao;
import com.rallemex.amen.dao.SessionDao;
import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.request.SettingsRequests;
import com.rallemex.amen.view.dialog.SureDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.server.AmenServer;

/** Message actions, resend, forward, and the refused send of a removed group member. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ForwardTest {
    static final String A = "13800000011", B = "13800000012", C = "13800000013";
    AmenServer server;
    String a, b, c, group;

    @Before
    public void setUp() {
        server = AppDriver.startServer();
        // a, b and c are read by position from the returned uid array and are then used as chat
        // targets and as group members.
        String[] uids = AppDriver.friends(Chats.PWD, A, B, C);
        a = uids[0];
        b = uids[1];
        c = uids[2];
        // createGroup takes an int array, so the string uids are parsed here; parseInt throws if a
        // uid is not numeric.
        int[] members = {Integer.parseInt(b), Integer.parseInt(c)};
        // The reply message carries the created Group serialized under the key "group" in its data
        // bundle, and only its id is kept for opening the group chat and as a forward target.
        group = ((Group) AppDriver.request(h -> new SettingsRequests(app(), h).createGroup("读经小组", members))
                .getData().getSerializable("group")).getGroupId();
    }

    @After
    public void tearDown() {
        AppDriver.stopService();
        server.stop();
    }

    @Test
    public void copyAndForwardToGroupAndToUser() {
        // A sends one message into the group and one to B before any popup action, so both rows
        // already exist when the popups are opened.
        become(A);
        ActivityController<GroupChatActivity> groupChat = Chats.open(GroupChatActivity.class, "groupId", group);
        Chats.send(groupChat.get(), "大家好");
        ActivityController<SingleChatActivity> chat = Chats.open(SingleChatActivity.class, "user_id", b);
        Chats.send(chat.get(), "阿们");

        // Copy must do two things: put the row's text on the clipboard and show the copy toast.
        Chats.popup(chat.get(), "阿们", R.id.btn_pop_copy);
        assertEquals(app().getString(R.string.message_copy_sucess), ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("阿们", clip.getText().toString());

        // forward "阿们" to the group: the chat closes, the forward screen lists the recent chats
        Chats.popup(chat.get(), "阿们", R.id.btn_pop_repeat);
        // The forward action finishes the chat, and the controller is then taken through pause,
        // stop and destroy so that the activity's lifecycle is closed before the forward screen is
        // used.
        assertTrue(chat.get().isFinishing());
        chat.pause().stop().destroy();
        Activity repeat = AppDriver.next();
        assertTrue(repeat instanceof MessageRepeatActivity);
        // pickSession returns the text of the confirmation dialog, and for a group target that
        // text names the group.
        assertEquals("群组:读经小组", Chats.pickSession((MessageRepeatActivity) repeat, group));
        assertTrue(repeat.isFinishing());
        assertEquals(GroupChatActivity.class.getName(), org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // The forwarded copy is the newest row with this content, so find returns it once it is
        // saved, and its group id must equal the group's.
        assertTrue(AppDriver.waitFor(() -> group.equals(Chats.find("阿们").getGroupId())));

        // forward "大家好" from the group chat to B
        Chats.popup(groupChat.get(), "大家好", R.id.btn_pop_repeat);
        groupChat.pause().stop().destroy();
        repeat = AppDriver.next();
        Chats.pickSession((MessageRepeatActivity) repeat, b);
        // find is called twice per poll, and each call returns the newest "大家好" row. That row is
        // the forwarded copy, which has no group id and state 1, the same state the resend test
        // waits for.
        assertTrue(AppDriver.waitFor(() -> Chats.find("大家好").getGroupId() == null && Chats.find("大家好").getState() == 1));

        become(C);
        // C got nothing one-to-one, so receiving "阿们" with the group id shows that the forward
        // reached the group's members.
        assertEquals(group, Chats.received("阿们").getGroupId());     // a group message reaches members
        become(B);
        // privateMessages reads B's database, so this looks in B's one-to-one thread with A rather
        // than at any row with that text.
        assertTrue(AppDriver.waitFor(() -> privateMessages(b, a).contains("大家好"))); // a user's message only them

        // forwarding a received message and going back returns to the chat it came from
        chat = Chats.open(SingleChatActivity.class, "user_id", a);
        Chats.popup(chat.get(), "阿们", R.id.btn_pop_repeat);
        chat.pause().stop().destroy();
        // top_left on the forward screen goes back, and the next started intent is built into a
        // fresh chat to check that it targets A.
        AppDriver.next().findViewById(R.id.top_left).performClick();
        ActivityController<SingleChatActivity> backChat =
                Robolectric.buildActivity(SingleChatActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        SingleChatActivity back = backChat.get();
        assertEquals(a, back.getIntent().getStringExtra("user_id"));
        // covered by another screen and shown again, the chat still takes each broadcast once
        backChat.pause().stop().restart().resume();

        // there B deletes both messages of the chat; the session shows what is left
        Chats.popup(back, "大家好", R.id.btn_pop_delete);
        // run(300) lets the work posted by the delete finish before the database and the session
        // are read.
        AppDriver.run(300);
        assertEquals(java.util.Arrays.asList("阿们"), privateMessages(b, a));
        // After the newer message is deleted, the session preview falls back to the one that
        // remains.
        assertEquals("阿们", new SessionDao().findSession(a).getSessionContent());
        Chats.popup(back, "阿们", R.id.btn_pop_delete);
        AppDriver.run(300);
        assertTrue(privateMessages(b, a).isEmpty());
        // With no messages left, the session still exists but its content is the empty string.
        assertEquals("", new SessionDao().findSession(a).getSessionContent());
    }

    @Test
    public void failedMessageIsResentAsANewOne() {
        become(A);
        ActivityController<SingleChatActivity> chat = Chats.open(SingleChatActivity.class, "user_id", b);
        // Disconnecting before the send means Chats.send returns as soon as the state is non-zero,
        // and here that state is 2.
        com.rallemex.amen.appmanager.RongCloudManager.getInstance().disconnect(); // the connection is lost
        AMMessage failed = Chats.send(chat.get(), "断线时发的");
        assertEquals(2, failed.getState());
        // The failed row shows the mc_sendfail marker. Tapping it opens a SureDialog whose confirm
        // button carries the resend label.
        View sendFail = Chats.row(chat.get(), "断线时发的").findViewById(R.id.mc_sendfail);
        assertEquals(View.VISIBLE, sendFail.getVisibility());

        // The connectivity broadcast goes out before the resend is confirmed, so the reconnect is
        // already under way.
        app().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE")); // network back: reconnects
        sendFail.performClick();
        SureDialog dialog = (SureDialog) ShadowDialog.getLatestDialog();
        assertEquals("重发", dialog.getSureView().getText().toString());
        dialog.getSureView().performClick();
        // The resend is stored as a new message with its own id and state 1, and the old row is
        // removed, which the null lookup below confirms.
        assertTrue(AppDriver.waitFor(() -> {
            AMMessage m = Chats.find("断线时发的");
            return m != null && m.getState() == 1 && !m.getMessageId().equals(failed.getMessageId());
        }));
        assertNull(new MessageDao().findMessage(failed.getMessageId()));
        chat.pause().stop().destroy();

        become(B);
        Chats.received("断线时发的");
        // run(1000) leaves time for any second delivery to arrive before B's copies are counted;
        // there must be exactly one.
        AppDriver.run(1000);
        assertEquals(1, java.util.Collections.frequency(privateMessages(b, a), "断线时发的"));
    }

    @Test
    public void removedMemberCannotSendToTheGroup() {
        become(A);
        ActivityController<GroupChatActivity> groupChat = Chats.open(GroupChatActivity.class, "groupId", group);
        Chats.send(groupChat.get(), "欢迎");
        groupChat.pause().stop().destroy();
        become(B);
        Chats.received("欢迎");
        // B must receive a group message and have the group stored locally before the removal, so
        // the deletion checked at the end can be seen.
        assertTrue(AppDriver.waitFor(() -> new GroupDao().findGroup(group) != null));
        become(A);
        int[] removed = {Integer.parseInt(b)};
        // The request is made with a bare Handler and its reply is not inspected; run(1500) waits
        // for it to take effect.
        new SettingsRequests(app(), new android.os.Handler()).updateGroupMembers(group, null, removed, "deleteMember");
        AppDriver.run(1500); // removing another member answers the screen nothing

        become(B);
        // The text is typed and sent by hand rather than through Chats.send, because what is
        // checked here is that the screen finishes, not that the send succeeds.
        GroupChatActivity chat = Chats.open(GroupChatActivity.class, "groupId", group).get();
        ((android.widget.EditText) chat.findViewById(R.id.et_sendmessage1)).setText("我还在");
        chat.findViewById(R.id.btn_send).performClick();
        // On the refusal the chat finishes and shows the removal toast. The group is also dropped
        // from B's database, and the message stays at state 2.
        assertTrue(AppDriver.waitFor(chat::isFinishing));
        assertEquals("您已被移除该群.", ShadowToast.getTextOfLatestToast());
        assertNull(new GroupDao().findGroup(group));
        assertEquals(2, Chats.find("我还在").getState());
    }

    /** The contents of the one-to-one messages between the two users, in the first one's DB. */
    static List<String> privateMessages(String self, String other) {
        // At most 50 messages from offset 0 are read, and only their contents are kept, in the
        // order listChatMessages returns them.
        List<String> texts = new java.util.ArrayList<>();
        for (AMMessage m : new MessageDao().listChatMessages(self, other, 0, 50)) {
            texts.add(m.getContent());
        }
        return texts;
    }
}
