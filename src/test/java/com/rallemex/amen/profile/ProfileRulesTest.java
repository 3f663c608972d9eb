/*
 * Robolectric tests for the rules behind the profile input screens: a faith level can only step
 * up, a wrong answer to the step question keeps the level, the signature counter counts down and
 * cuts the text, and the single-line input answers by mode. Each test runs against a stub server
 * that is started and stopped per test. The tests use ProfileTest's pick, fetchUser and myUid
 * along with AppDriver's click, type, text, back and waitNext. Levels are checked on the server
 * through fetchUser, which shows whether a screen sent anything.
 */
package com.rallemex.amen.profile;

import static com.rallemex.amen.AppDriver.back;
import static com.rallemex.amen.AppDriver.click;
import static com.rallemex.amen.AppDriver.text;
import static com.rallemex.amen.AppDriver.type;
import static com.rallemex.amen.AppDriver.waitNext;
import static com.rallemex.amen.profile.ProfileTest.fetchUser;
import static com.rallemex.amen.profile.ProfileTest.myUid;
import static com.rallemex.amen.profile.ProfileTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.rallemex.amen.AppDriver;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.base.InputSingleLineActivity;
import com.rallemex.amen.activity.user.FaithLevelInputListActivity;
import com.rallemex.amen.activity.user.FaithSignatureInputActivity;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.store.dao.UserDao;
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

import stub.server.AmenServer;

/** The rules the profile screens rest on: faith-level steps, the question's answer, the signature counter, the input modes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileRulesTest {

    private AmenServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The current level reaches the list screen as the int extra "level".
     */
    private Activity faithList(int level) {
        return AppDriver.start(new Intent(app, FaithLevelInputListActivity.class).putExtra("level", level));
    }

    /** Whether the row with the label carries the check mark of the current level. */
    private static boolean checked(Activity a, String label) {
        ListView list = (ListView) a.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                return list.getAdapter().getView(i, null, list).findViewById(R.id.checkIV).getVisibility() == View.VISIBLE;
            }
        }
        throw new AssertionError(label);
    }

    @Test
    public void faithLevelOnlyStepsUpAndTheCurrentLevelSendsNothing() {
        AppDriver.signUp("13900000101", "secret1");
        String refused = app.getString(R.string.faith_level_check_error);

        // At level 3 the baptized row carries the check mark. Picking either lower row shows a
        // toast each time, two in all, and the first is the refusal text.
        Activity baptized = faithList(3);
        assertTrue(checked(baptized, "信主(已受洗)"));
        assertFalse(checked(baptized, "信主(未受洗)"));
        pick(baptized, R.id.listView, "信主(未受洗)");
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        pick(baptized, R.id.listView, "慕道友(未信主)");
        assertEquals(2, ShadowToast.shownToastCount());

        Activity believer = faithList(2);
        pick(believer, R.id.listView, "慕道友(未信主)");
        // The toast count runs on through the test, so the third toast comes from picking a lower
        // row at level 2.
        assertEquals(3, ShadowToast.shownToastCount());
        // Picking the current level shows no toast, starts no screen and leaves the list open. The
        // server still has level 1 for the new account, so nothing was sent.
        pick(believer, R.id.listView, "信主(未受洗)");
        AppDriver.run(300);
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(believer.isFinishing());
        assertEquals(1, fetchUser(myUid()).getLevel());
    }

    @Test
    public void wrongAnswerIsRefusedAndTheLevelStays() {
        AppDriver.signUp("13900000111", "secret1");
        Activity faith = faithList(1);
        // From level 1, picking the unbaptized row opens the question screen.
        pick(faith, R.id.listView, "信主(未受洗)");
        Activity question = waitNext();
        // A wrong answer is picked and confirmed, which gives the refusal toast, a RESULT_CANCELED
        // result and an unchanged level of 1.
        pick(question, R.id.answerItemLV, "只为犹太人的罪");
        ((SureDialog) ShadowDialog.getLatestDialog()).getSureView().performClick();
        back(faith, question);
        assertEquals("回答错误，请24小时后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(question).getResultCode());
        assertFalse(faith.isFinishing());
        assertEquals(1, fetchUser(myUid()).getLevel());
    }

    @Test
    public void signatureCounterCountsDownFrom140AndCutsTheRest() {
        User me = new User();
        me.setSigna("平安");
        Activity sign = AppDriver.start(new Intent(app, FaithSignatureInputActivity.class).putExtra("user", me));
        // The starting signature has 2 characters, so the counter shows 140 - 2 = 138.
        assertEquals("138", text(sign, R.id.numberTV));
        StringBuilder longText = new StringBuilder();
        // Appending i % 10 gives 150 digits, ten more than the limit. Typing them leaves 140
        // characters and a counter of 0, and clearing the text brings the counter back to 140.
        for (int i = 0; i < 150; i++) longText.append(i % 10);
        type(sign, R.id.faithSignatureET, longText.toString());
        assertEquals(140, text(sign, R.id.faithSignatureET).length());
        assertEquals("0", text(sign, R.id.numberTV));
        type(sign, R.id.faithSignatureET, "");
        assertEquals("140", text(sign, R.id.numberTV));
        type(sign, R.id.faithSignatureET, "喜乐");
        click(sign, R.id.top_left); // without autoCommit the text goes straight back
        // Going back returns the result code the test expects and the typed text under
        // faithSignature.
        assertEquals(1013, shadowOf(sign).getResultCode());
        assertEquals("喜乐", shadowOf(sign).getResultIntent().getStringExtra("faithSignature"));
    }

    @Test
    public void singleLineInputRefusesEmptyTextAndAnswersByMode() {
        // The first account's id is kept for the note-name check. The second sign-up is the
        // account whose stored user is loaded as me.
        long other = Long.parseLong(AppDriver.signUp("13900000121", "secret1"));
        AppDriver.signUp("13900000122", "secret1");
        User me = new UserDao().findUser(String.valueOf(myUid()));

        Activity name = AppDriver.start(new Intent(app, InputSingleLineActivity.class)
                .putExtra("activityType", 2).putExtra("user", me).putExtra("autoCommit", false));
        // Text made only of spaces counts as empty, so it is refused with a toast and the screen
        // stays open.
        type(name, R.id.inputET, "   ");
        click(name, R.id.top_right);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        type(name, R.id.inputET, "彼得");
        click(name, R.id.top_right); // not saved: the form submits it later
        // In mode 2 with autoCommit false, the name comes back only in the result intent, under
        // "name".
        assertEquals(1010, shadowOf(name).getResultCode());
        assertEquals("彼得", shadowOf(name).getResultIntent().getStringExtra("name"));

        User friend = new User(false, other);
        friend.setNoteName("老约");
        // Mode 4 fills the field with the friend's current note name.
        Activity note = AppDriver.start(new Intent(app, InputSingleLineActivity.class)
                .putExtra("activityType", 4).putExtra("user", friend));
        assertEquals("老约", text(note, R.id.inputET));
        type(note, R.id.inputET, "约翰弟兄");
        click(note, R.id.top_right);
        // The screen finishes only after saving, so the test waits for it. Then the result carries
        // the new note name, and the server's record of the other account holds it as well.
        assertTrue(AppDriver.waitFor(note::isFinishing));
        assertEquals(1018, shadowOf(note).getResultCode());
        assertEquals("约翰弟兄", shadowOf(note).getResultIntent().getStringExtra("noteName"));
        assertEquals("约翰弟兄", fetchUser(other).getNoteName());
    }
}
