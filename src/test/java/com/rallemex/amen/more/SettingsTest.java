/*
 * Robolectric tests for the settings screen, the news web page and the full-screen photo view,
 * each run against a stub server that is started and stopped per test. Each test signs up or signs
 * in, then moves through the screens by clicking views and taking the next started screen from
 * AppDriver.next. It checks dialogs, toasts, started intents and view state along the way. The
 * static helpers inMyTab, main and openNews open common starting points, and OpenPlatformTest also
 * calls openNews.
 */
package com.rallemex.amen.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallemex.amen.AppDriver;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.MainActivity;
import com.rallemex.amen.activity.contacts.BlacklistActivity;
import com.rallemex.amen.activity.message.SingleChatActivity;
import com.rallemex.amen.activity.message.SystemMessageListActivity;
import com.rallemex.amen.activity.system.AbuoutUsActivity;
import com.rallemex.amen.activity.system.PhotoViewActivity;
import com.rallemex.amen.activity.system.ShareActivity;
import com.rallemex.amen.activity.system.WebActivity;
import com.rallemex.amen.activity.user.SettingsActivity;
import com.rallemex.amen.entity.enums.SessionType;
import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.fragment.FragMy;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.util.UserSession;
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

import java.io.File;
import java.io.FileOutputStream;

import stub.server.AmenServer;

/** The settings, the web page and the full-screen photo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    private AmenServer server;

    @Before
    public void setUp() {
        server = AppDriver.startServer();
        UserSession.getInstance().setSettingsTipDismissed(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The main screen's "me" tab; returns the view with the id in it. */
    static View inMyTab(Activity main, int id) {
        // The tab is chosen by its label string, and then the fragment manager is searched for
        // FragMy. An AssertionError gives a clear failure if the tab's fragment is missing.
        AppDriver.tab(main, main.getString(R.string.main_my));
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof FragMy) return f.getView().findViewById(id);
        }
        throw new AssertionError("no me tab");
    }

    static Activity main() {
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The news list, as the news session opens it, and its first item. */
    static Activity openNews() {
        // A Session built in the test stands for the news session. It can be passed with putExtra
        // only because it is Serializable or Parcelable.
        Session news = new Session();
        news.setSessionName("阿们资讯");
        news.setSessionType(SessionType.SYSTEMMESSAGE);
        Activity list = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SystemMessageListActivity.class)
                .putExtra("session", news));
        ListView rows = (ListView) list.findViewById(R.id.nearbyList);
        // The count from getAdapter includes any header rows, and the wait lasts until the list
        // has loaded more than two rows.
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getCount() > 2));
        // Data rows start after the headers. With one header, for example, first is 1, and that
        // value is used as both the position and the id of the click.
        int first = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, first);
        return AppDriver.next();
    }

    @Test
    public void settingsClearsTheCacheShowsAboutAndOpensFeedbackAndBlacklist() throws Exception {
        AppDriver.signUp("13900000021", "pass1234");
        inMyTab(main(), R.id.top_right).performClick();
        Activity settings = AppDriver.next();
        assertTrue(settings instanceof SettingsActivity);

        // An empty file is written into the cache directory so that clearing the cache can be
        // shown to delete it.
        File cached = new File(settings.getCacheDir(), "img.tmp");
        new FileOutputStream(cached).close();
        settings.findViewById(R.id.cleanCache).performClick();
        SureDialog sure = (SureDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定清除缓存？", ((TextView) sure.findViewById(R.id.contentTV)).getText().toString());
        sure.getSureView().performClick();
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        settings.findViewById(R.id.about).performClick();
        Activity about = AppDriver.next();
        assertTrue(about instanceof AbuoutUsActivity);
        // The version text must begin with the app name.
        assertTrue(((TextView) about.findViewById(R.id.versionTV)).getText().toString().startsWith(about.getString(R.string.app_name)));
        about.findViewById(R.id.top_left).performClick();
        assertTrue(about.isFinishing());

        settings.findViewById(R.id.userFeedback).performClick();
        Activity chat = AppDriver.next();
        assertTrue(chat instanceof SingleChatActivity);
        // Feedback opens a single chat with user 10000, and the title shows that user's stored
        // nickname.
        assertEquals("10000", chat.getIntent().getStringExtra("user_id"));
        assertEquals(new UserDao().findUser("10000").getNickname(), ((TextView) chat.findViewById(R.id.top_name)).getText().toString());

        settings.findViewById(R.id.blacklist).performClick();
        assertTrue(AppDriver.next() instanceof BlacklistActivity);
    }

    @Test
    public void newsPageOpensWithItsShareBarPromptsAFailedLoadAndCloses() throws Exception {
        AppDriver.signUp("13900000022", "pass1234");
        Activity web = openNews();
        assertTrue(web instanceof WebActivity);
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url.startsWith(server.getBaseUrl() + "pages/news/"));
        String title = ((TextView) web.findViewById(R.id.top_name)).getText().toString();
        assertEquals("阿们资讯", title);
        // NearbyTest.read fetches the loaded URL, and the page must not contain the not-found
        // text.
        assertFalse(NearbyTest.read(url).contains("页面不存在"));

        web.findViewById(R.id.bottom_layout).performClick();
        Intent share = shadowOf(web).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // Tapping the bottom bar starts ShareActivity with share type 3 and the page's own newsId.
        assertEquals(3, share.getIntExtra("shareType", 0));
        assertEquals(web.getIntent().getStringExtra("newsId"), share.getStringExtra("newsId"));

        // a page that fails to load prompts instead of crashing
        WebView page = (WebView) web.findViewById(R.id.webView);
        // The error is passed straight to the page's WebViewClient, as a failed load would be.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals("加载失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contentTV)).getText().toString());
        web.findViewById(R.id.top_left).performClick();
        assertTrue(web.isFinishing());
    }

    private static void tap(View view, long at) {
        // Both events share one down time and land at (360, 600), with the up event 50 later.
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 360, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 360, 600, 0));
    }

    @Test
    public void avatarOpensFullScreenZoomsAndClosesOnTap() {
        OpenPlatformTest.loginWith(R.id.loginWeiXinIV);
        inMyTab(main(), R.id.user_img_header).performClick();
        PhotoViewActivity photo = (PhotoViewActivity) AppDriver.next();
        View view = photo.findViewById(R.id.imageView);
        assertTrue(AppDriver.waitFor(() -> !photo.dialog.isShowing()));
        // The avatar shown is the bitmap the stub server returns, 120 pixels wide.
        assertEquals(120, ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth()); // the server's head image

        // The image matrix is read before and after the gesture so that the scale change can be
        // measured.
        float[] before = new float[9], after = new float[9];
        ((ImageView) view).getImageMatrix().getValues(before);
        long t = SystemClock.uptimeMillis();
        // Two taps 120 apart make a double tap. After 400 of running, the x scale must be 1.75
        // times the starting value, within 0.01, and the screen stays open.
        tap(view, t);
        tap(view, t + 120);
        AppDriver.run(400);
        ((ImageView) view).getImageMatrix().getValues(after);
        assertEquals(1.75f, after[Matrix.MSCALE_X] / before[Matrix.MSCALE_X], 0.01f);
        assertFalse(photo.isFinishing());

        // The time is read again so this single tap comes after the double tap. After 400 of
        // running it closes the screen.
        tap(view, SystemClock.uptimeMillis());
        AppDriver.run(400);
        assertTrue(photo.isFinishing());
    }

    @Test
    public void photoWithoutPathShowsTheDefaultAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class);
        // An empty path with the head type shows the default_head image.
        intent.putExtra("imagePath", "");
        intent.putExtra("imageType", "head");
        Activity photo = AppDriver.start(intent);
        assertEquals(R.mipmap.default_head, shadowOf(((ImageView) photo.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
        // onKeyDown is called directly with a back key-down event, and the screen must finish.
        photo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(photo.isFinishing());
    }
}
