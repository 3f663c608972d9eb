/*
 * Exercises the Bible tab as a new user meets it: reading and turning chapters, the catalog,
 * search, collecting and marking verses, and the chapter arrows at the ends of each testament.
 * openBible walks a fresh launch from the splash screen through login and the profile page to
 * MainActivity's Bible tab. It stores the controller in the static main, which BibleDiscussTest
 * also uses through these package-level helpers. The helpers verse, popup and tap scroll a reader
 * row into view and work its popup. backToMain cycles MainActivity's lifecycle so that what a
 * closed screen stored shows up in the reader.
 */
package com.rallemex.amen.bible;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallemex.amen.AppDriver;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.MainActivity;
import com.rallemex.amen.activity.bible.BibleCatalogActivity;
import com.rallemex.amen.activity.bible.BibleCollectActivity;
import com.rallemex.amen.activity.bible.BibleSearchActivity;
import com.rallemex.amen.activity.system.ShareActivity;
import com.rallemex.amen.activity.user.UserInfoModifyActivity;
import com.rallemex.amen.adapter.BibleSectionListAdapter;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.bible.BibleRecord;
import com.rallemex.amen.entity.bible.BibleSection;
import com.rallemex.amen.store.BibleDao;
import com.rallemex.amen.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.server.AmenServer;

/** The reader, catalog, search, collect and mark as a new user meets them on the Bible tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BibleReadTest {
    /**
     * Static so BibleDiscussTest can reach the main screen that openBible built; each call to
     * openBible replaces it.
     */
    static ActivityController<MainActivity> main;
    private AmenServer server;
    /**
     * The reader's verse list of the main screen built in setUp, which the tests keep using after
     * backToMain.
     */
    private ListView list;

    @Before
    public void setUp() {
        server = AppDriver.startServer();
        AppDriver.signUp("13800000001", "secret1");
        // Every test starts signed up and on the Bible tab, at chapter 1 verse 1.
        list = (ListView) openBible("约翰").findViewById(R.id.sectionListview);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A fresh process: the launcher, the profile page where a new user enters the name, then the main screen's Bible tab. */
    static Activity openBible(String name) {
        // These fields are static, so they are reset here to make each opening start at chapter 1
        // verse 1 with no new-discussion notice, whatever an earlier caller left in them.
        AppState.volumeId = AppState.chapterId = AppState.sectionId = "1";
        AppState.newDiscussNotice = 0;
        Application app = RuntimeEnvironment.getApplication();
        Activity a = AppDriver.launch();
        Intent intent;
        // Each pass waits for the screen in front to finish, takes the intent it started, and
        // stops at MainActivity; any other screen is started and, if it is the profile page,
        // filled in and submitted.
        while (true) { // the splash, the login page with the stored session, the profile page a new user submits
            final Activity shown = a;
            // until fails the assertion if the screen is still open after its ten-second limit.
            assertTrue(until(shown::isFinishing));
            intent = shadowOf(app).getNextStartedActivity();
            if (intent.getComponent().getClassName().equals(MainActivity.class.getName())) break;
            a = AppDriver.start(intent);
            if (a instanceof UserInfoModifyActivity) {
                a.findViewById(R.id.nameUIIV).performClick();
                Intent asked = shadowOf(a).getNextStartedActivity();
                Activity input = AppDriver.start(asked);
                ((EditText) input.findViewById(R.id.inputET)).setText(name);
                // Confirms the typed name in the input screen before its result is handed back to
                // the profile page.
                input.findViewById(R.id.top_right).performClick();
                AppDriver.back(a, input);
                // Submitting the profile finishes it and starts MainActivity, which ends the loop
                // on the next pass.
                a.findViewById(R.id.top_right).performClick();
            }
        }
        // MainActivity is built from the captured intent, with its full setup lifecycle, so the
        // main controller exists for backToMain to reuse.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        while (shadowOf(app).getNextStartedActivity() != null) ; // the contacts match a new user is offered
        AppDriver.tab(main.get(), "圣经");
        return main.get();
    }

    /** Runs the looper and its clock until the condition holds, for at most ten seconds. */
    static boolean until(java.util.function.BooleanSupplier condition) {
        // Up to 100 rounds of 100 ms, with the condition checked before each round and once more
        // at the end, so a condition that first holds after the last round still returns true.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) AppDriver.run(100);
        return condition.getAsBoolean();
    }

    /** The main screen back in front after a screen it opened has closed. */
    static void backToMain() {
        // A full pause, stop, restart and resume, so that MainActivity's resume reloads the reader
        // from what the closed catalog, search or collect screen stored.
        main.pause().stop().restart().resume();
        AppDriver.run(300);
    }

    /** The text view of the reader's verse row i, as laid out on screen. */
    static TextView verse(ListView list, int i) {
        // setSelection scrolls row i into view, and the run lays it out; the child index is then i
        // minus the first visible position, for example child 6 for row 26 when row 20 is at the
        // top.
        list.setSelection(i);
        AppDriver.run(100);
        return (TextView) list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.tv_section_content);
    }

    /** Taps verse i and the popup button with the given id; answers the popup's button for a look first. */
    static Button popup(ListView list, int i, int button) {
        verse(list, i).performClick();
        // The popup belongs to the list's adapter, so its buttons are read from the adapter's
        // popup, not from the activity.
        return (Button) ((BibleSectionListAdapter) list.getAdapter()).getPopup().getContentView().findViewById(button);
    }

    static void tap(ListView list, int i, int button) {
        popup(list, i, button).performClick();
        AppDriver.run(200);
    }

    static void pick(AdapterView<?> grid, int position) {
        // A null view is passed, and the position doubles as the item id.
        grid.performItemClick(null, position, position);
    }

    @Test
    public void readsAChapterAndTurnsPages() {
        // Chapter 1 has 31 verses, and the previous-chapter arrow is hidden on the first chapter.
        assertEquals(31, list.getAdapter().getCount());
        assertTrue(verse(list, 0).getText().toString().contains("起初，神创造天地"));
        assertEquals(View.GONE, main.get().findViewById(R.id.lastChapter).getVisibility());
        main.get().findViewById(R.id.nextChapter).performClick();
        AppDriver.run(300);
        assertEquals(25, list.getAdapter().getCount());
        assertTrue(verse(list, 0).getText().toString().startsWith("2:1"));
        // Turning the page stores the new chapter in the user's reading record.
        assertEquals("2", new BibleDao(main.get()).findRecordByUser(UserSession.getInstance().getUserId()).getChapterId());
        main.get().findViewById(R.id.lastChapter).performClick();
        AppDriver.run(300);
        assertTrue(verse(list, 0).getText().toString().startsWith("1:1"));
        assertEquals(View.GONE, main.get().findViewById(R.id.lastChapter).getVisibility());
    }

    @Test
    public void picksAVerseFromTheCatalog() {
        main.get().findViewById(R.id.btnCatalog).performClick();
        BibleCatalogActivity catalog = (BibleCatalogActivity) AppDriver.next();
        View pages = catalog.findViewById(R.id.viewpager);
        pick((AdapterView<?>) pages.findViewById(R.id.newGridView), 3); // 约翰福音
        pick((AdapterView<?>) pages.findViewById(R.id.chapterGridView), 2); // 第3章
        AdapterView<?> verses = (AdapterView<?>) pages.findViewById(R.id.sectionGridView);
        // John 3 has 36 verses, so the verse grid for the chosen chapter has 36 cells.
        assertEquals(36, verses.getAdapter().getCount());
        pick(verses, 15); // 3:16
        assertTrue(catalog.isFinishing());
        backToMain();
        // After the catalog closes, the reader has been reloaded with that chapter's 36 verses.
        assertEquals(36, list.getAdapter().getCount());
        assertTrue(verse(list, 15).getText().toString().startsWith("3:16 “神爱世人"));
    }

    @Test
    public void searchesAndJumpsToAVerse() {
        main.get().findViewById(R.id.btnSearch).performClick();
        BibleSearchActivity search = (BibleSearchActivity) AppDriver.next();
        ((EditText) search.findViewById(R.id.searchEditText)).setText("永生");
        ListView found = (ListView) search.findViewById(R.id.searchBibleListview);
        // Three verses contain 永生, and the second of them is 3:16.
        assertEquals(3, found.getAdapter().getCount());
        assertEquals("3:16", ((BibleSection) found.getAdapter().getItem(1)).getSectionPrefix());
        found.performItemClick(null, 1, 1);
        assertTrue(search.isFinishing());
        backToMain();
        TextView v = verse(list, 15);
        assertTrue(v.getText().toString().startsWith("3:16"));
        Spanned text = (Spanned) v.getText();
        UnderlineSpan u = text.getSpans(0, text.length(), UnderlineSpan.class)[0];
        // The jump underlines the matched word in the verse, and the first underline covers
        // exactly the query text.
        assertEquals("永生", text.subSequence(text.getSpanStart(u), text.getSpanEnd(u)).toString());
    }

    @Test
    public void searchClearsOnEmptyOrAInputAndTellsWhenNothingMatches() {
        main.get().findViewById(R.id.btnSearch).performClick();
        BibleSearchActivity search = (BibleSearchActivity) AppDriver.next();
        EditText box = (EditText) search.findViewById(R.id.searchEditText);
        ListView found = (ListView) search.findViewById(R.id.searchBibleListview);
        View empty = search.findViewById(R.id.empty);
        box.setText("神");
        assertTrue(found.getAdapter().getCount() > 10);
        // A single Latin letter clears the results without showing the empty message.
        box.setText("a");
        assertEquals(0, found.getAdapter().getCount());
        assertEquals(View.GONE, empty.getVisibility());
        box.setText("光");
        assertTrue(found.getAdapter().getCount() > 0);
        box.setText("");
        // An empty query also clears the results.
        assertEquals(0, found.getAdapter().getCount());
        box.setText("无此经文");
        // Only a query that finds nothing shows the empty view with its message.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(search.getString(R.string.empty_search), ((TextView) search.findViewById(R.id.emptyTV)).getText().toString());
    }

    @Test
    public void versePopupOffersShareDiscussCollectAndMark() {
        String[] labels = {"分享", "讨论", "收藏", "标注"};
        int[] ids = {R.id.btn_pop_share, R.id.btn_pop_discuss, R.id.btn_pop_collect, R.id.btn_pop_remark};
        // The root view of any one button is the popup itself, so all four buttons are read from
        // it in display order.
        View pop = popup(list, 2, ids[0]).getRootView();
        for (int i = 0; i < ids.length; i++) {
            assertEquals(labels[i], ((Button) pop.findViewById(ids[i])).getText().toString());
        }
        pop.findViewById(R.id.btn_pop_share).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // Row 2 is verse 1:3, and it is sent to the share screen with share type 1.
        assertEquals(1, share.getIntExtra("shareType", 0));
        assertEquals("1:3", ((BibleSection) share.getSerializableExtra("bibleSection")).getSectionPrefix());
    }

    @Test
    public void collectAndUncollectToggleTheLabel() {
        tap(list, 4, R.id.btn_pop_collect);
        assertEquals("添加收藏", ShadowToast.getTextOfLatestToast());
        Button collect = popup(list, 4, R.id.btn_pop_collect);
        // Once collected, the popup for that verse offers uncollect; tapping it again shows the
        // uncollect toast and turns the label back.
        assertEquals("取消收藏", collect.getText().toString());
        collect.performClick();
        AppDriver.run(200);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("收藏", popup(list, 4, R.id.btn_pop_collect).getText().toString());
    }

    @Test
    public void marksAVerseYellowAndUnmarksIt() {
        tap(list, 6, R.id.btn_pop_remark);
        assertEquals("标注", ShadowToast.getTextOfLatestToast());
        // A marked verse gets an opaque yellow background, 0xFFFFFF00 as ARGB, while the row next
        // to it keeps none.
        assertEquals(0xFFFFFF00, ((ColorDrawable) verse(list, 6).getBackground()).getColor());
        assertNull(verse(list, 5).getBackground());
        Button remark = popup(list, 6, R.id.btn_pop_remark);
        // The mark label flips to the unmark label, and tapping it again removes the background.
        assertEquals("取消标注", remark.getText().toString());
        remark.performClick();
        AppDriver.run(200);
        assertNull(verse(list, 6).getBackground());
    }

    @Test
    public void collectedVersesAreListedAndOpenInTheReader() {
        tap(list, 26, R.id.btn_pop_collect); // 1:27
        tap(list, 6, R.id.btn_pop_remark);   // a mark alone is no collected verse
        main.get().findViewById(R.id.btnCollect).performClick();
        BibleCollectActivity collected = (BibleCollectActivity) AppDriver.next();
        ListView rows = (ListView) collected.findViewById(R.id.collectBibleListview);
        // Only the collected verse 1:27 is listed, because marking did not collect verse 1:7.
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(((BibleSection) rows.getAdapter().getItem(0)).getSectionContent().startsWith("神就照着自己的形像造人"));
        rows.performItemClick(null, 0, 0);
        assertTrue(collected.isFinishing());
        // Choosing the collected verse stores its section, 27, in the reading record before the
        // screen closes.
        assertEquals("27", new BibleDao(collected).findRecordByUser(UserSession.getInstance().getUserId()).getSectionId());
        backToMain();
        assertTrue(verse(list, 26).getText().toString().startsWith("1:27"));
    }

    @Test
    public void chapterArrowsStopAtTheFirstAndLastChapterOfEachTestament() {
        // The reading record is moved to the last chapter before readBible reopens the reader from
        // it.
        record("66", "1189"); // 启示录 22, the last of 260
        main.get().findViewById(R.id.readBible).performClick();
        View prev = main.get().findViewById(R.id.lastChapter), next = main.get().findViewById(R.id.nextChapter);
        // On the last chapter only the next arrow is hidden, and the arrows update
        // AppState.chapterId directly, so one step back gives 1188 and one step forward gives 1189
        // again.
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, prev.getVisibility());
        prev.performClick();
        assertEquals("1188", AppState.chapterId);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        assertEquals("1189", AppState.chapterId);
        assertEquals(View.GONE, next.getVisibility());
        // Chapter 929 is the last of the first testament, so the next arrow is hidden there as
        // well, and the previous arrow still works.
        record("39", "929"); // 玛拉基书 4, the last of 929
        main.get().findViewById(R.id.readBible).performClick();
        assertEquals(View.GONE, next.getVisibility());
        prev.performClick();
        assertEquals("928", AppState.chapterId);
    }

    private void record(String volume, String chapter) {
        // Builds a reading record for the signed-in user at the given volume and chapter, starting
        // at section 1; the caller then relies on readBible to open that chapter.
        BibleRecord r = new BibleRecord();
        r.setUserId(UserSession.getInstance().getUserId());
        r.setVolumeId(volume);
        r.setChapterId(chapter);
        r.setSectionId("1");
        new BibleDao(main.get()).insertRecord(r);
    }
}
