/*
 * Drives the app's startup in Robolectric against a stub server that each test starts in setUp and
 * stops in tearDown. The tests check the work done in the Application's onCreate, then the splash
 * screen's route to the login form. They also check that the splash screen fetches welcome data in
 * the background and stores it, so a later launch shows its image before moving on. Each test
 * assumes a fresh install with no session and no stored welcome data, which the first and third
 * tests assert directly.
 */
package com.rallemex.amen.account;

import static com.rallemex.amen.AppDriver.launch;
import static com.rallemex.amen.AppDriver.next;
import static com.rallemex.amen.AppDriver.run;
import static com.rallemex.amen.AppDriver.view;
import static com.rallemex.amen.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallemex.amen.AppDriver;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.system.WelcomeActivity;
import com.rallemex.amen.activity.user.LoginActivity;
import com.rallemex.amen.appmanager.DirectoryManager;
import com.rallemex.amen.entity.WelcomeData;
import com.rallemex.amen.store.dao.WelcomeDao;
import com.rallemex.amen.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import stub.server.AmenServer;

/** The process start, the splash screen and its background refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    private AmenServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Started before every test so that the sign-up and the splash data request have a server
        // to reach.
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        // Stopped after every test so the next test's startServer begins with a new server.
        server.stop();
    }

    /** The Application's onCreate (run by Robolectric as Android would) ran each of its steps. */
    @Test
    public void applicationStartRunsEachStep() {
        // The image directory must already exist before any screen has run, which shows it was
        // created during application start.
        assertTrue(new File(DirectoryManager.getDirectory(DirectoryManager.DIR.IMAGE)).isDirectory());
        assertTrue(ImageLoader.getInstance().isInited());
        // UserSession: a fresh install, then a signed-up user is kept in it
        assertTrue(UserSession.getInstance().isFirstStart());
        // The id that signUp returns must be the one the session keeps, which links the request to
        // the stored session.
        String uid = AppDriver.signUp("13800000101", "pw");
        assertEquals(uid, UserSession.getInstance().getUserId());
    }

    /** The splash screen leads to the login form; once welcome data is stored, its image shows first. */
    @Test
    public void splashThenLoginForm() {
        Activity welcome = launch();
        // Launching the splash screen clears the first-start flag that the previous test saw set.
        assertFalse(UserSession.getInstance().isFirstStart());
        Activity login = next();
        assertTrue(login instanceof LoginActivity);
        assertTrue(welcome.isFinishing());
        // All four controls of the login form must be on screen, not only inflated.
        for (int id : new int[] {R.id.usernameET, R.id.passwordET, R.id.loginBtn, R.id.registerNewAccountTV}) {
            assertTrue(view(login, id).isShown());
        }
        // The first launch had no stored data, so it went straight on; this wait shows its
        // background fetch has now stored a record.
        assertTrue(waitFor(() -> new WelcomeDao(app).getNewWelcome() != null));

        welcome = launch();
        ImageView bg = (ImageView) view(welcome, R.id.bgIV);
        assertTrue(waitFor(() -> bg.getDrawable() != null));
        // While the stored image is showing, no next screen has been started yet.
        assertNull("the image shows before the login screen", shadowOf(app).getNextStartedActivity());
        // 2500 ms is more than the 2000 ms show time that the stored record carries (see the next
        // test), so the login screen must be started by then.
        run(2500);
        assertTrue(next() instanceof LoginActivity);
    }

    /** The splash data is fetched in the background and stored once its image has loaded. */
    @Test
    public void splashDataRefreshedInBackground() {
        // A fresh install begins with no stored welcome record, so the record found below can only
        // come from this launch's fetch.
        assertNull(new WelcomeDao(app).getNewWelcome());
        assertTrue(launch() instanceof WelcomeActivity);
        assertTrue(waitFor(() -> new WelcomeDao(app).getNewWelcome() != null));
        WelcomeData data = new WelcomeDao(app).getNewWelcome();
        // The stored image URL is the stub server's base URL with files/splash.png appended, so it
        // points at this test's server.
        assertEquals(server.getBaseUrl() + "files/splash.png", data.getImageUrl());
        assertEquals(2000, data.getShowTime());
        assertNotNull(data.getContent());
    }
}
