/*
 * Covers three content paths. The first is a Bible verse shared from the share sheet to a friend,
 * which the receiver's chat shows with its place and which opens the reader. The second is the
 * news session on a new user's main screen, leading to a news list and a web page served by
 * AmenServer. The third is a location sent from the map screen, shown as the receiver's session
 * preview and reopened on the position screen. setUp only starts the server, so each test creates
 * its own users: two friends for the sharing tests and a single sign-up for the news test.
 */
package com.rallemex.amen.message2;

import static com.rallemex.amen.AppDriver.app;
import static com.rallemex.amen.message2.Chats.become;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallemex.amen.AppDriver;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.MainActivity;
import com.rallemex.amen.activity.message.MapActivity;
import com.rallemex.amen.activity.message.PositionActivity;
import com.rallemex.amen.activity.message.SingleChatActivity;
import com.rallemex.amen.activity.message.SingleUserPickerActivity;
import com.rallemex.amen.activity.message.SystemMessageListActivity;
import com.rallemex.amen.activity.system.WebActivity;
import com.rallemex.amen.dao.SessionDao;
import com.rallemex.amen.entity.bible.BibleSection;
import com.rallemex.amen.entity.enums.MessageType;
import com.rallemex.amen.entity.enums.SessionType;
import com.rallemex.amen.entity.message.AMBibleMessage;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.store.BibleDao;
import com.rallemex.amen.store.dao.UserDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stub.server.AmenServer;

/** A verse shared inside Amen, the news, and a received location. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareNewsTest {
    static final String A = "13800000021", B = "13800000022";
    AmenServer server;

    @Before
    public void setUp() {
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        AppDriver.stopService();
        server.stop();
    }

    @Test
    public void shareVerseToAFriendInAmen() {
        String[] u = AppDriver.friends(Chats.PWD, A, B);
        become(A);
        ActivityController<SingleChatActivity> chat = Chats.open(SingleChatActivity.class, "user_id", u[1]);
        // A plain text is sent and its chat closed before the share sheet is opened.
        Chats.send(chat.get(), "平安");
        chat.pause().stop().destroy();

        // the verse popup's 分享 opens the share sheet with the verse
        BibleSection verse = new BibleDao(app()).findSection("3");
        // The verse is passed as the bibleSection extra, together with shareType 1.
        Activity share = Robolectric.buildActivity(com.rallemex.amen.activity.system.ShareActivity.class,
                new Intent(app(), com.rallemex.amen.activity.system.ShareActivity.class)
                        .putExtra("shareType", 1).putExtra("bibleSection", verse)).setup().get();
        // amenFriendLayout leads to the user picker. Confirming a user there returns dialog text
        // naming them by their note name, and then opens the chat.
        share.findViewById(R.id.amenFriendLayout).performClick();
        Activity picker = AppDriver.next();
        assertTrue(picker instanceof SingleUserPickerActivity);
        assertEquals(new UserDao().findUser(u[1]).getNoteName(), Chats.pickSession((SingleUserPickerActivity) picker, u[1]));
        assertEquals(SingleChatActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // The shared message is stored with the verse text as its content, so find locates it;
        // state 1 is the finished send.
        assertTrue(AppDriver.waitFor(() -> Chats.find(verse.getSectionContent()) != null
                && Chats.find(verse.getSectionContent()).getState() == 1));

        become(B);
        AMMessage got = Chats.received(verse.getSectionContent());
        // It arrives as a BIBLE-type message that carries the verse's section id.
        assertEquals(MessageType.BIBLE, got.getMessageType());
        assertEquals(verse.getSectionId(), ((AMBibleMessage) got).getSectionId());
        // B's chat shows the verse with where it stands; a tap opens the reader at it
        ListView list = Chats.open(SingleChatActivity.class, "user_id", u[0]).get().findViewById(R.id.message_listview);
        // The last adapter row is the newest message. Its text is the verse, a newline, then the
        // book, chapter and verse.
        TextView shown = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.mc_tv_chatcontent);
        assertEquals(verse.getSectionContent() + "\n创世记 第1章 第3节", shown.getText().toString());
        shown.performClick();
        assertEquals(com.rallemex.amen.activity.bible.BibleHomeActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // The tap starts BibleHomeActivity and leaves the verse's section id in
        // AppState.sectionId.
        assertEquals(verse.getSectionId(), com.rallemex.amen.config.AppState.sectionId);
    }

    @Test
    public void newsListOpensANewsPage() {
        AppDriver.signUp(A, Chats.PWD);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView sessions = main.findViewById(R.id.messageList);
        // The session list fills asynchronously, so it is polled until the adapter exists and has
        // a row.
        assertTrue(AppDriver.waitFor(() -> sessions.getAdapter() != null && sessions.getAdapter().getCount() > 0));
        Session news = (Session) sessions.getAdapter().getItem(0);
        assertEquals(SessionType.SYSTEMMESSAGE, news.getSessionType());
        sessions.performItemClick(sessions.getAdapter().getView(0, null, sessions), 0, 0);

        Activity list = AppDriver.next();
        assertTrue(list instanceof SystemMessageListActivity);
        assertEquals(news.getSessionName(), ((TextView) list.findViewById(R.id.top_name)).getText().toString());
        ListView rows = list.findViewById(R.id.nearbyList);
        // Data rows start after the header views. Waiting for more items than headers plus footers
        // ensures that at least one news item is there to click.
        int first = rows.getHeaderViewsCount();
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getCount() > first + rows.getFooterViewsCount()));
        rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, first);

        Activity page = AppDriver.next();
        assertTrue(page instanceof WebActivity);
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The opened page must come from the server, under pages/news/.
        assertTrue(url, url.startsWith(server.getBaseUrl() + "pages/news/"));
    }

    @Test
    public void receivedLocationOpensOnAMap() throws Exception {
        String[] u = AppDriver.friends(Chats.PWD, A, B);
        become(A);
        ActivityController<MapActivity> map = Chats.open(MapActivity.class, "target", u[1]);
        AppDriver.run(2500); // the first fix and its address
        // The address the map screen resolved is read by reflection, so it can be compared with
        // what B sees later.
        String address = (String) AppDriver.field(map.get(), "address");
        // top_right sends the location and finishes the map screen. The sent message is then found
        // through A's session with B and its last message id.
        map.get().findViewById(R.id.top_right).performClick();
        assertTrue(AppDriver.waitFor(() -> map.get().isFinishing()));
        assertTrue(AppDriver.waitFor(() -> {
            AMMessage sent = new com.rallemex.amen.dao.MessageDao().findMessage(new SessionDao().findSession(u[1]).getLastMessageId());
            return sent != null && sent.getState() == 1;
        }));

        become(B);
        assertTrue(AppDriver.waitFor(() -> new SessionDao().findSession(u[0]) != null));
        // B's session preview for A is the address text itself.
        assertEquals(address, new SessionDao().findSession(u[0]).getSessionContent());
        ActivityController<SingleChatActivity> chat = Chats.open(SingleChatActivity.class, "user_id", u[0]);
        ListView list = chat.get().findViewById(R.id.message_listview);
        // Clicking the content view of the newest row opens the position screen.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                .findViewById(R.id.mc_tv_chatcontent).performClick();
        Activity position = AppDriver.next();
        assertTrue(position instanceof PositionActivity);
        AppDriver.run(200);
        Object baiduMap = AppDriver.field(position, "baiduMap");
        // The map's info window view, reached by reflection through two fields, must show the same
        // address.
        assertEquals(address, ((TextView) AppDriver.field(AppDriver.field(baiduMap, "infoWindow"), "view")).getText().toString());
    }
}
