/*
 * Drives verse discussions end to end through the reader, the discussion detail, the 同读 list and
 * the new-replies list, with two users signed up against the same stub server. Helpers chain
 * together: reader opens the Bible tab and records the acting user's name in me, and discuss opens
 * a verse's detail from its popup. comment posts a comment and waits for a row reading "name:
 * text". commentViews and comments read the rendered comment rows. A user's own comments are shown
 * under their own name, while another user's comments are shown under the fixed label 弟兄姐妹, and
 * the assertions depend on that split. Server-side state is read through detail, which sends the
 * detail request straight through RecordRequests.
 */
package com.rallemex.amen.bible;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rallemex.amen.AppDriver;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.bible.BibleDiscussDetailActivity;
import com.rallemex.amen.activity.bible.BibleDiscussListActivity;
import com.rallemex.amen.activity.bible.BibleDiscussNewListActivity;
import com.rallemex.amen.entity.bible.BibleDiscuss;
import com.rallemex.amen.entity.enums.DataGetType;
import com.rallemex.amen.request.RecordRequests;
import com.rallemex.amen.view.dialog.SureDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.AmenServer;

/** Verse discussions between two new users: comment, like, counts, list, detail, new replies, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BibleDiscussTest {
    /**
     * A new stub server per test, so comments and likes from one test never show up in another.
     */
    private AmenServer server;
    /** The name the signed-in user entered on the profile page. */
    private static String me;

    @Before
    public void setUp() {
        server = AppDriver.startServer();
        // Every test begins with the first user signed up; the tests that need a second user sign
        // one up themselves.
        AppDriver.signUp("13800000011", "secretA");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The reader's verse list of a user just come to the Bible tab. */
    private static ListView reader(String name) {
        // me is set before the screen opens because comment builds its expected row text from it.
        me = name;
        // openBible resets the reader to chapter 1 verse 1, so row i here is always the same
        // verse.
        return (ListView) BibleReadTest.openBible(name).findViewById(R.id.sectionListview);
    }

    /** The discussion of verse i, opened from the verse's popup, loaded. */
    private static Activity discuss(ListView reader, int i) {
        BibleReadTest.tap(reader, i, R.id.btn_pop_discuss);
        Activity detail = AppDriver.next();
        assertTrue(detail instanceof BibleDiscussDetailActivity);
        // Gives the detail screen time to load its comments before callers read or post.
        AppDriver.run(500);
        return detail;
    }

    private static void comment(Activity detail, String text) {
        ((EditText) detail.findViewById(R.id.commentET)).setText(text);
        detail.findViewById(R.id.submitBtn).performClick();
        // The wait passes only once the posted text has come back as a row under the acting user's
        // own name.
        assertTrue(AppDriver.waitFor(() -> comments(detail).contains(me + ": " + text)));
    }

    private static List<TextView> commentViews(View root) {
        // Every child of this layout is cast to TextView, so any other kind of child row would
        // throw ClassCastException here.
        LinearLayout rows = (LinearLayout) root.findViewById(R.id.commendLL);
        List<TextView> list = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) list.add((TextView) rows.getChildAt(i));
        return list;
    }

    private static List<String> comments(Activity a) {
        List<String> list = new ArrayList<>();
        // Searching from the decor view covers the whole window, not just the content view.
        for (TextView t : commentViews(a.getWindow().getDecorView())) list.add(t.getText().toString());
        return list;
    }

    /** A's discussion of 创世记 1:1 with one comment, then B signed up and on the Bible tab. */
    private ListView commentAsAThenOpenAsB(String text) {
        // Row 0 of a freshly opened reader is 创世记 1:1, so the comment lands on the verse the other
        // tests look at.
        comment(discuss(reader("约翰"), 0), text);
        AppDriver.signUp("13800000012", "secretB");
        return reader("彼得");
    }

    /** The 同读 list, loaded, with its first discussion row as laid out. */
    private static BibleDiscussListActivity discussions() {
        BibleReadTest.main.get().findViewById(R.id.findBible).performClick();
        BibleDiscussListActivity list = (BibleDiscussListActivity) AppDriver.next();
        ListView rows = (ListView) list.findViewById(R.id.bibleDiscussListView);
        // The list has header views, so its adapter is a HeaderViewListAdapter, and only the
        // wrapped adapter counts discussion rows. The 200 ms after that lets the rows be laid out
        // so that firstRow can find them.
        assertTrue(BibleReadTest.until(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() > 0));
        AppDriver.run(200);
        return list;
    }

    private static View firstRow(Activity list) {
        ListView rows = (ListView) list.findViewById(R.id.bibleDiscussListView);
        // getChildAt indexes only the visible children, headers included, so the first discussion
        // row is at header count minus the first visible position; for example, with one header
        // scrolled to the top, that is child 1.
        return rows.getChildAt(rows.getHeaderViewsCount() - rows.getFirstVisiblePosition());
    }

    @Test
    public void verseShowsItsDiscussionCountWhichOpensTheDiscussion() {
        ListView reader = commentAsAThenOpenAsB("要有光");
        TextView count = (TextView) ((ViewGroup) BibleReadTest.verse(reader, 0).getParent()).findViewById(R.id.btn_discuss_num);
        assertEquals(View.VISIBLE, count.getVisibility());
        // The count shown next to verse 0 is the single comment the first user left, while verse 1
        // has no discussion and its count is gone.
        assertEquals("1", count.getText().toString());
        assertEquals(View.GONE, ((ViewGroup) BibleReadTest.verse(reader, 1).getParent()).findViewById(R.id.btn_discuss_num).getVisibility());
        count.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The default of true means a missing extra would fail this check, so the count link must
        // explicitly ask for no keyboard. peekNextStartedActivity leaves the intent queued for
        // next() to open.
        assertFalse(opened.getBooleanExtra("isShowKeyboard", true));
        Activity detail = AppDriver.next();
        // Seen by the second user, the first user's comment is shown under the fixed label, not
        // under its author's name.
        assertTrue(AppDriver.waitFor(() -> comments(detail).contains("弟兄姐妹: 要有光")));
    }

    @Test
    public void discussionListShowsWhatOthersSaidAndALikeRedrawsTheLikes() {
        commentAsAThenOpenAsB("要有光");
        BibleDiscussListActivity list = discussions();
        View row = firstRow(list);
        assertEquals("起初，神创造天地。", ((TextView) row.findViewById(R.id.titleTV)).getText().toString());
        assertEquals("弟兄姐妹: 要有光", commentViews(row).get(0).getText().toString());
        // The like line stays hidden while a discussion has no likes.
        assertEquals(View.GONE, row.findViewById(R.id.likeTV).getVisibility());
        row.findViewById(R.id.moreActionsIV).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pop_like).performClick();
        assertEquals(list.getString(R.string.pop_like), ShadowToast.getTextOfLatestToast());
        TextView likes = (TextView) row.findViewById(R.id.likeTV);
        assertTrue(AppDriver.waitFor(() -> likes.getVisibility() == View.VISIBLE));
        // After the like, the row is redrawn with the liker's name in its like line.
        assertTrue(likes.getText().toString().contains("彼得"));
    }

    @Test
    public void discussionDetailFromTheListShowsCommentsAndLikes() {
        // Leaves two comments and one like from the first user on verse 0 for the second user to
        // find.
        discussAndLikeAsA();
        AppDriver.signUp("13800000012", "secretB");
        reader("彼得");
        BibleDiscussListActivity list = discussions();
        firstRow(list).findViewById(R.id.moreActionsIV).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pop_discuss).performClick();
        Activity detail = AppDriver.next();
        assertTrue(detail instanceof BibleDiscussDetailActivity);
        assertTrue(AppDriver.waitFor(() -> comments(detail).size() == 2));
        // The detail shows comments oldest first, under the fixed label because they are another
        // user's.
        assertEquals("弟兄姐妹: 第一句", comments(detail).get(0));
        // The like left by the first user makes the like line visible in the detail too.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.likeTV).getVisibility());
        assertEquals("起初，神创造天地。", ((TextView) detail.findViewById(R.id.titleTV)).getText().toString());
    }

    private void discussAndLikeAsA() {
        Activity detail = discuss(reader("约翰"), 0);
        comment(detail, "第一句");
        comment(detail, "第二句");
        detail.findViewById(R.id.moreActionsIV).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pop_like).performClick();
        TextView likes = (TextView) detail.findViewById(R.id.likeTV);
        assertTrue(AppDriver.waitFor(() -> likes.getVisibility() == View.VISIBLE));
        assertTrue(likes.getText().toString().contains("约翰"));
    }

    @Test
    public void commentIsAddedAndAnEmptyCommentIsRefused() {
        Activity detail = discuss(reader("约翰"), 2);
        detail.findViewById(R.id.submitBtn).performClick();
        // An empty comment is refused with a toast and never reaches the comment rows.
        assertEquals(detail.getString(R.string.comment_is_null), ShadowToast.getTextOfLatestToast());
        assertTrue(comments(detail).isEmpty());
        comment(detail, "光是好的");
        // After a successful send the input box is cleared.
        assertEquals("", ((EditText) detail.findViewById(R.id.commentET)).getText().toString());
    }

    @Test
    public void pullingTheDiscussionDownLoadsItsOlderComments() {
        ListView reader = reader("约翰");
        for (int i = 1; i <= 11; i++) {
            String text = "第" + i + "句";
            // Eleven comments are posted directly to the verse that reader row 2 opens, and each
            // post must be answered with message code 1193.
            assertEquals(1193, AppDriver.request(h -> new RecordRequests(RuntimeEnvironment.getApplication(), h)
                    .commentLike(1, 3, text, 0)).what);
        }
        BibleDiscussDetailActivity detail = (BibleDiscussDetailActivity) discuss(reader, 2);
        // The first load shows only the ten newest of the eleven, oldest first, so it starts at
        // 第2句.
        assertEquals(10, comments(detail).size());
        assertEquals("约翰: 第2句", comments(detail).get(0));
        detail.onRefresh(); // the pull down at the top of the comments
        // A pull fetches the one older comment and puts it at the top, so all 11 rows run from 第1句
        // at index 0 to 第11句 at index 10.
        assertTrue(AppDriver.waitFor(() -> comments(detail).size() == 11));
        assertEquals("约翰: 第1句", comments(detail).get(0));
        assertEquals("约翰: 第11句", comments(detail).get(10));
    }

    @Test
    public void anotherUsersReplyRaisesTheBadgeAndTheNewRepliesList() {
        ListView reader = commentAsAThenOpenAsB("要有光");
        // The second user replies on the discussion that the first user started.
        comment(discuss(reader, 0), "阿们");
        AppDriver.logIn("13800000011", "secretA");
        // openBible does not set me the way reader does, so the name is set by hand for any later
        // comment checks.
        me = "约翰";
        Activity main = BibleReadTest.openBible(me);
        TextView badge = (TextView) main.findViewById(R.id.redPointTV);
        assertTrue(AppDriver.waitFor(() -> badge.getVisibility() == View.VISIBLE));
        // The badge on the main screen counts the one reply waiting for the first user.
        assertEquals("1", badge.getText().toString());
        BibleDiscussListActivity list = discussions();
        assertEquals(View.VISIBLE, list.findViewById(R.id.newDiscussTV).getVisibility());
        assertTrue(((TextView) list.findViewById(R.id.newDiscussTV)).getText().toString().startsWith("1"));
        list.findViewById(R.id.newDiscussTV).performClick();
        BibleDiscussNewListActivity replies = (BibleDiscussNewListActivity) AppDriver.next();
        // Opening the new-replies list hides the badge as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        ListView rows = (ListView) replies.findViewById(R.id.discussListLV);
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getCount() == 1));
        rows.performItemClick(null, 0, 0);
        Activity detail = AppDriver.next();
        // Opening the reply's row leads to the detail that holds the second user's reply, under
        // the fixed label.
        assertTrue(AppDriver.waitFor(() -> comments(detail).contains("弟兄姐妹: 阿们")));
    }

    @Test
    public void onlyOnesOwnCommentCanBeDeleted() {
        ListView reader = commentAsAThenOpenAsB("要有光");
        Activity detail = discuss(reader, 0);
        comment(detail, "阿们");
        // The server lists comments newest first, so index 1 is the first user's older comment.
        BibleDiscuss.Comment ofA = detail(1, 1).getComments().get(1); // oldest last
        new RecordRequests(detail, new Handler()).deleteComment(1, 1, ofA.getCommentId()); // the server keeps it
        AppDriver.run(500);
        // The server still holds both comments, so the second user's delete of the first user's
        // comment had no effect.
        assertEquals(2, detail(1, 1).getComments().size());
        List<TextView> rows = commentViews(detail.getWindow().getDecorView());
        // The screen lists comments oldest first, so row 0 is the other user's comment, and
        // tapping its body offers no delete.
        body(rows.get(0)).onClick(rows.get(0)); // A's comment: nothing to confirm
        assertFalse(ShadowDialog.getLatestDialog() instanceof SureDialog);
        body(rows.get(1)).onClick(rows.get(1));
        SureDialog sure = (SureDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要删除当前评论？", ((TextView) sure.findViewById(R.id.contentTV)).getText().toString());
        // Confirming removes the row from the screen at once, before the server has answered.
        sure.getSureView().performClick();
        assertEquals(1, comments(detail).size());
        AppDriver.run(300);
        Activity again = discuss(reader, 0);
        // Reopening reloads from the server, which shows the delete was stored there as well.
        assertEquals(java.util.Arrays.asList("弟兄姐妹: 要有光"), comments(again));
    }

    /** The discussion of a verse as the server answers it to the detail request. */
    private static BibleDiscuss detail(int chapterId, int sectionId) {
        Message m = AppDriver.request(h -> new RecordRequests(RuntimeEnvironment.getApplication(), h)
                .getDiscussDetail(0, 0, chapterId, sectionId, 0, DataGetType.UPDATE));
        // The answer must carry message code 1189, and the discussion itself travels in the
        // message's data bundle under the key bibleDiscuss.
        assertEquals(1189, m.what);
        return (BibleDiscuss) m.getData().getSerializable("bibleDiscuss");
    }

    /** The part of a comment row after the name, which offers the delete. */
    private static ClickableSpan body(TextView row) {
        Spanned text = (Spanned) row.getText();
        for (ClickableSpan s : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // A comment row starts with the author's name, so a clickable span that starts after
            // position 0 is the comment body. The first such span is returned.
            if (text.getSpanStart(s) > 0) return s;
        }
        // Fails the test outright when a row has no body span, instead of returning null.
        throw new AssertionError("no comment body");
    }
}
