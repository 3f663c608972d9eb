/*
 * Tests the main screen's nearby tab. It covers the other users ordered by distance with their
 * distance labels, refresh by a pull-down, the saved list shown while the server is down, paging
 * by twenty with a footer, an empty view that retries on tap, the notification-settings guide
 * dialog, and the heresy web page. Location is set through the amen.location system property,
 * which userAt and nearbyTab set before the app's requests run. setUp marks the settings tip as
 * dismissed, so only the two guide tests, which reset it, see the dialog.
 */
package com.rallemex.amen.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.rallemex.amen.AppDriver;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.MainActivity;
import com.rallemex.amen.activity.system.WebActivity;
import com.rallemex.amen.application.AmenApplication;
import com.rallemex.amen.entity.enums.DataGetType;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.request.GroupRequests;
import com.rallemex.amen.util.UserSession;
import com.rallemex.amen.view.dialog.SureDialog;
import com.rallemex.amen.view.pull2refresh.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.server.AmenServer;

/** The nearby tab, its heresy page and the notification guide. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NearbyTest {

    /**
     * HOME is given as latitude,longitude. The other points differ from it only in latitude, so
     * each distance follows from the latitude gap at about 111.2 km per degree.
     */
    private static final String HOME = "39.9042,116.4074";
    private AmenServer server;

    @Before
    public void setUp() {
        server = AppDriver.startServer();
        UserSession.getInstance().setSettingsTipDismissed(true);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("amen.location");
    }

    /** Signs a user up and lets the app's nearby request tell the server where the user is. */
    static String userAt(String phone, String point) {
        // Signs up with the fixed password that nearbyTab later logs in with.
        String uid = AppDriver.signUp(phone, "pass1234");
        locate(point);
        return uid;
    }

    static void locate(String point) {
        // The property is set before the request, which takes the point to report from it.
        System.setProperty("amen.location", point);
        Application app = RuntimeEnvironment.getApplication();
        // The nearby request is made only to report the point to the server, and its reply is not
        // used.
        AppDriver.request(h -> new GroupRequests(app, h).getNearby(0, 0, DataGetType.UPDATE, app));
    }

    /** Logs in at the point, opens the main screen and its nearby tab. */
    static Activity nearbyTab(String phone, String point) {
        // Set before login, so the main screen's first nearby request uses this point.
        System.setProperty("amen.location", point);
        AppDriver.logIn(phone, "pass1234");
        Activity main = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppDriver.tab(main, main.getString(R.string.main_nearby));
        return main;
    }

    static List<User> rows(Activity main) {
        ListAdapter adapter = ((XListView) main.findViewById(R.id.nearbyList)).getAdapter();
        List<User> users = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only User items are kept, which skips any adapter item that is not a user.
            if (adapter.getItem(i) instanceof User) users.add((User) adapter.getItem(i));
        }
        return users;
    }

    static String uids(List<User> users) {
        StringBuilder b = new StringBuilder();
        // Joins the uids with commas and no leading comma, for example "u1,u2" for two users.
        for (User u : users) b.append(b.length() == 0 ? "" : ",").append(u.getUid());
        return b.toString();
    }

    /** A pull-down on the list, as the finger makes it. */
    static void pull(XListView list) {
        long t = SystemClock.uptimeMillis();
        // Down at y=10, a move to y=400 and up at y=400, 10 ms apart, form a 390-pixel downward
        // drag that the list takes as a pull to refresh.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void nearbyTabListsTheOthersNearestFirstRefreshesAndKeepsTheLastList() {
        // 0.05 degrees north of HOME is 0.05 × 111.2 ≈ 5.56 km, the label asserted below; 0.01
        // degrees gives 1.11 km.
        String far = userAt("13900000002", "39.9542,116.4074");   // about 5.6 km north
        String near = userAt("13900000003", "39.9142,116.4074");  // about 1.1 km north
        // The viewer signs up last, at HOME, so both others are already located when its list
        // loads; the viewer is not among the rows.
        userAt("13900000001", HOME);
        Activity main = nearbyTab("13900000001", HOME);

        assertTrue(AppDriver.waitFor(() -> rows(main).size() == 2));
        assertEquals(near + "," + far, uids(rows(main)));
        assertEquals("1.11km", rows(main).get(0).getKm());
        assertEquals("5.56km", rows(main).get(1).getKm());
        assertFalse(rows(main).get(0).getTimeAgo().isEmpty());
        XListView list = (XListView) main.findViewById(R.id.nearbyList);
        // Child 1 holds the nearest user's row, as its distance shows, and the same index is
        // passed to performItemClick.
        TextView distance = (TextView) list.getChildAt(1).findViewById(R.id.distance);
        assertEquals("1.11km", distance.getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity info = AppDriver.next();
        assertEquals("1.11km", ((TextView) info.findViewById(R.id.positionTV)).getText().toString());

        // the far user comes closer; a pull on the list shows the new order
        AppDriver.logIn("13900000002", "pass1234");
        // The far user reports a point 0.001 degrees north of HOME, which is 0.11 km. The viewer
        // then logs back in at HOME, so the pull asks from HOME.
        locate("39.9052,116.4074");
        System.setProperty("amen.location", HOME);
        AppDriver.logIn("13900000001", "pass1234");
        pull(list);
        assertTrue(AppDriver.waitFor(() -> uids(rows(main)).equals(far + "," + near)));
        assertEquals("0.11km", rows(main).get(0).getKm());

        // the next start shows the last list, the first one replaced, with the server down
        server.stop();
        Activity next = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppDriver.tab(next, next.getString(R.string.main_nearby));
        assertEquals(far + "," + near, uids(rows(next)));
        assertEquals("0.11km", rows(next).get(0).getKm());
    }

    @Test
    public void nearbyPagesByTwentyAndAnEmptyListRetriesOnTap() {
        userAt("13900000001", HOME);
        Activity alone = nearbyTab("13900000001", HOME);
        View empty = alone.findViewById(R.id.empty);
        assertTrue(AppDriver.waitFor(() -> empty.getVisibility() == View.VISIBLE));
        // Adds 21 users from latitude 39.9100 to 39.9300 in steps of 0.001, each with a different
        // phone.
        for (int i = 0; i < 21; i++) {
            userAt("139000001" + (10 + i), "39." + (9100 + i * 10) + ",116.4074");
        }
        System.setProperty("amen.location", HOME);
        AppDriver.logIn("13900000001", "pass1234");
        empty.performClick();
        // A tap on the empty view retries the request, and the first page holds 20 of the 21
        // users.
        assertTrue(AppDriver.waitFor(() -> rows(alone).size() == 20));
        assertEquals(View.GONE, empty.getVisibility());
        XListView list = (XListView) alone.findViewById(R.id.nearbyList);
        assertEquals(1, list.getFooterViewsCount());
        // The last adapter item is the footer, and clicking it loads the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        assertTrue(AppDriver.waitFor(() -> rows(alone).size() == 21));
        // The 21st and farthest user sits at 39.9300, which is 0.0258 degrees from HOME: 0.0258 ×
        // 111.2 ≈ 2.87 km.
        assertEquals("2.87km", rows(alone).get(20).getKm());
        // Once every user is loaded, the footer is removed.
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void notificationGuideOpensSettingsAndStaysAwayOnceTicked() {
        UserSession.getInstance().setSettingsTipDismissed(false);
        // This brand value makes the guide mention protected background apps and offer a button
        // that goes to settings.
        AmenApplication.brand = "HUAWEI";
        userAt("13900000001", HOME);
        nearbyTab("13900000001", HOME);
        SureDialog guide = (SureDialog) ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertTrue(((TextView) guide.findViewById(R.id.contentTV)).getText().toString().contains("受保护的后台应用"));
        assertEquals("前往设置", guide.getSureView().getText().toString());
        // The box is ticked before confirming, so the second visit shows no new dialog and the
        // latest dialog is still this one.
        guide.getCheckBox().setChecked(true);
        guide.getSureView().performClick();
        // Confirming opens the wireless settings screen and closes the guide.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertFalse(guide.isShowing());

        nearbyTab("13900000001", HOME);
        assertTrue(ShadowDialog.getLatestDialog() == guide);
    }

    @Test
    public void guideWithoutSettingsLinkComesBackUntilTicked() {
        UserSession.getInstance().setSettingsTipDismissed(false);
        // With this brand the guide has only a confirm button and no cancel. Confirming starts
        // nothing, and since the box stays unticked, the next visit shows a new guide.
        AmenApplication.brand = "robolectric";
        userAt("13900000001", HOME);
        nearbyTab("13900000001", HOME);
        SureDialog guide = (SureDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定", guide.getSureView().getText().toString());
        assertEquals(View.GONE, guide.getCancelView().getVisibility());
        guide.getSureView().performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        nearbyTab("13900000001", HOME);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != guide && again.isShowing());
    }

    @Test
    public void heresyPageOpensFromTheNearbyTabWithoutShareBar() throws Exception {
        userAt("13900000001", HOME);
        Activity main = nearbyTab("13900000001", HOME);
        // AppDriver.find locates the view that shows the heresy string in the window's view tree.
        AppDriver.find(main.getWindow().getDecorView(), main.getString(R.string.heresy)).performClick();
        Activity web = AppDriver.next();
        assertTrue(String.valueOf(web), web instanceof WebActivity);
        assertEquals("异端", ((TextView) web.findViewById(R.id.top_name)).getText().toString());
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(server.getBaseUrl() + "pages/heresy.html", url);
        // read fetches the page itself from the server to check its content, not just its URL.
        assertTrue(read(url).contains("异端声明"));
        // The heresy page hides the top-right button and the bottom share bar.
        assertTrue(web.findViewById(R.id.top_right).getVisibility() != View.VISIBLE);
        assertTrue(web.findViewById(R.id.bottom_layout).getVisibility() != View.VISIBLE);
        web.findViewById(R.id.top_left).performClick();
        assertTrue(web.isFinishing());
    }

    static String read(String url) throws Exception {
        // Reads the whole response as UTF-8; try-with-resources closes the stream even if reading
        // fails.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
