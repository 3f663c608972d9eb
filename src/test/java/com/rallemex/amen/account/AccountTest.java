/*
 * Drives account flows through the app's own screens against the server replacement, which is
 * started fresh before each test and stopped after. The helpers type and click as a user would.
 * They read the outcome from the latest toast, from the latest showing prompt dialog, or, for the
 * SMS code, from the screen's shortCode field; AccountRulesTest reuses them. The tests follow the
 * activities each step starts with next() and AppDriver.follow, checking which screen comes up.
 * The last test also runs MessageSendService by hand from the start and stop requests the app
 * records, so the IM client can connect for each user in turn.
 */
package com.rallemex.amen.account;

import static com.rallemex.amen.AppDriver.broadcasts;
import static com.rallemex.amen.AppDriver.click;
import static com.rallemex.amen.AppDriver.launch;
import static com.rallemex.amen.AppDriver.next;
import static com.rallemex.amen.AppDriver.type;
import static com.rallemex.amen.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.rallemex.amen.AppDriver;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.MainActivity;
import com.rallemex.amen.activity.system.WebActivity;
import com.rallemex.amen.activity.user.LoginActivity;
import com.rallemex.amen.activity.user.PhoneBindActivity;
import com.rallemex.amen.appmanager.AppManager;
import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.appmanager.RongCloudManager;
import com.rallemex.amen.dao.MessageDao;
import com.rallemex.amen.entity.message.AMBibleMessage;
import com.rallemex.amen.entity.message.BibleMessage;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.service.MessageSendService;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.activity.user.RegisterActivity;
import com.rallemex.amen.activity.user.SettingsActivity;
import com.rallemex.amen.activity.user.UserInfoModifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.model.Conversation;
import stub.server.AmenServer;

/** Account actions driven through the app's own screens against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountTest {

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

    // ---- helpers: what the user touches and sees

    static String toastAfter(Runnable action) {
        // Reset first, so a toast left by an earlier step is not taken for this action's.
        ShadowToast.reset();
        action.run();
        // waitFor gives up after ten seconds; the result is then null and the assert that uses it
        // fails.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The title and text of the prompt the screen shows once the server has answered. */
    static String promptAfter(Runnable action) {
        // Same reset as in toastAfter, so only a dialog opened by this action can match.
        ShadowDialog.reset();
        action.run();
        waitFor(() -> prompt() != null);
        return prompt();
    }

    private static String prompt() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A closed dialog, or one without a content text view, gives null, so promptAfter keeps
        // waiting.
        if (d == null || !d.isShowing() || d.findViewById(R.id.contentTV) == null) return null;
        TextView title = d.findViewById(R.id.titleTV);
        // The title and a colon are prefixed only while the title is visible, giving the form
        // "title: message".
        return (title.getVisibility() == View.VISIBLE ? title.getText() + ": " : "")
                + ((TextView) d.findViewById(R.id.contentTV)).getText();
    }

    /** Asks for a code on the screen and reads the one the server made (the SMS it would send). */
    static String getCode(Activity a, String phone) throws Exception {
        type(a, R.id.usernameET, phone);
        String toast = toastAfter(() -> click(a, R.id.getCodeTV));
        // The toast names the phone trimmed, so a phone typed with a trailing space still matches.
        assertEquals("验证码已发送至" + phone.trim(), toast);
        // Reads the screen's private shortCode field by reflection.
        return (String) AppDriver.field(a, "shortCode");
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    // ---- tests

    /** Register with the server's code, log out, log in again; wrong and empty input refused. */
    @Test
    public void registerLogOutAndLogInAgain() throws Exception {
        // No session is stored yet, so following the launch settles on the login form.
        Activity login = AppDriver.follow(launch(), 300);
        assertTrue(login instanceof LoginActivity);

        click(login, R.id.registerNewAccountTV);
        Activity register = next();
        assertTrue(register instanceof RegisterActivity);
        click(register, R.id.register_agreement);
        Activity agreement = next();
        assertTrue(agreement instanceof WebActivity);
        String url = agreement.getIntent().getStringExtra("url");
        assertEquals(ApiUrls.registerNoticeUrl, url);
        // Fetches the agreement page from the server replacement, showing that the link points at
        // served content.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("阿们用户协议"));
        }
        agreement.finish();
        String code = getCode(register, "13800000001");
        type(register, R.id.codeET, code);
        type(register, R.id.passwordET, "secret1");
        click(register, R.id.registerBtn);
        // Registering finishes the register screen and opens the profile form.
        waitFor(register::isFinishing);
        Activity profile = next();
        assertTrue(profile instanceof UserInfoModifyActivity);

        click(profile, R.id.top_right);
        waitFor(profile::isFinishing);
        Activity main = next();
        assertTrue(main instanceof MainActivity);
        AppDriver.tab(main, text(R.string.main_my));
        // Drops the activities already queued to start, so next() returns the settings screen.
        shadowOf(app).clearNextStartedActivities(); // the contacts step the profile form asks for is tested elsewhere
        click(main, R.id.top_right);
        Activity settings = next();
        assertTrue(settings instanceof SettingsActivity);
        click(settings, R.id.btn_quit);
        // Confirms the quit dialog through its sure button.
        ShadowDialog.getLatestDialog().findViewById(R.id.sureTV).performClick();
        Activity relogin = next();
        assertTrue(relogin instanceof LoginActivity);
        // A second queued start would mean the logout opened the login form twice.
        assertNull("one login screen", next());
        assertTrue(settings.isFinishing());

        assertEquals(text(R.string.user_name_is_null), toastAfter(() -> click(relogin, R.id.loginBtn)));
        type(relogin, R.id.usernameET, "13800000001");
        assertEquals(text(R.string.password_is_null), toastAfter(() -> click(relogin, R.id.loginBtn)));
        type(relogin, R.id.passwordET, "wrong");
        // A wrong password reaches the server, and its refusal shows in a prompt rather than a
        // toast.
        assertEquals(text(R.string.login_failure) + ": 密码错误", promptAfter(() -> click(relogin, R.id.loginBtn)));
        type(relogin, R.id.passwordET, "secret1");
        click(relogin, R.id.loginBtn);
        waitFor(relogin::isFinishing);
        // the profile was left without a name, so the login lands on the profile form again
        assertTrue(next() instanceof UserInfoModifyActivity);
    }

    /** A stored session skips the login form. */
    @Test
    public void storedSessionSkipsLogin() {
        // signUp leaves its session stored, and the launch picks it up.
        String uid = AppDriver.signUp("13800000002", "pw");
        Activity shown = AppDriver.follow(launch(), 300);
        assertTrue(shown instanceof UserInfoModifyActivity);
        // The profile form gets the user through its "user" extra.
        assertEquals(uid, String.valueOf(((User) shown.getIntent().getSerializableExtra("user")).getUid()));
    }

    /** Reset a forgotten password from the login screen, then log in with the new one. */
    @Test
    public void resetPasswordThenLogIn() throws Exception {
        AppDriver.signUp("13800000003", "old");
        // Clears the session signUp left, so the launch stops on the login form with its reset
        // link.
        AppManager.getAppManager().appExitAndCleanup(app, false);
        Activity login = AppDriver.follow(launch(), 300);
        click(login, R.id.passwordUpdateTV);
        Activity reset = next();
        String code = getCode(reset, "13800000003");
        type(reset, R.id.codeET, code);
        type(reset, R.id.passwordET, "new");
        assertEquals(text(R.string.password_update_success), toastAfter(() -> click(reset, R.id.submitBtn)));
        // A successful reset finishes the form and opens the login screen anew.
        assertTrue(reset.isFinishing());
        Activity again = next();
        assertTrue(again instanceof LoginActivity);
        type(again, R.id.usernameET, "13800000003");
        type(again, R.id.passwordET, "old");
        // The old password is refused after the reset.
        assertEquals(text(R.string.login_failure) + ": 密码错误", promptAfter(() -> click(again, R.id.loginBtn)));
        type(again, R.id.passwordET, "new");
        click(again, R.id.loginBtn);
        assertTrue(waitFor(again::isFinishing));
    }

    /** Bind another phone number; the own row keeps it and it logs in. */
    @Test
    public void bindPhone() throws Exception {
        String uid = AppDriver.signUp("13800000004", "pw");
        Activity bind = AppDriver.start(new Intent(app, PhoneBindActivity.class));
        // A new, unregistered number gets the code.
        String code = getCode(bind, "13900000004");
        type(bind, R.id.codeET, code);
        assertEquals(text(R.string.phone_bind_success), toastAfter(() -> click(bind, R.id.submitBtn)));
        assertTrue(bind.isFinishing());
        // The bound number is stored in the user's own local row.
        assertEquals("13900000004", new UserDao().findUser(uid).getPhoneNum());
        // Logging in with the new number gives back the same account.
        assertEquals(uid, AppDriver.logIn("13900000004", "pw"));
    }

    /** Back on the profile form asks, then leaves the app; the next start shows the login form. */
    @Test
    public void exitFromProfileForm() {
        String uid = AppDriver.signUp("13800000005", "pw");
        Activity profile = AppDriver.start(new Intent(app, UserInfoModifyActivity.class)
                .putExtra("user", new UserDao().findUser(uid)));
        // Sends the back key as the system would, which makes the form ask before leaving.
        profile.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出程序？", ((TextView) sure.findViewById(R.id.contentTV)).getText().toString());
        sure.findViewById(R.id.sureTV).performClick();
        assertTrue(profile.isFinishing());
        // Leaving starts no other screen.
        assertNull(next());
        // The session does not survive the exit: a fresh launch lands on the login form.
        assertTrue(AppDriver.follow(launch(), 300) instanceof LoginActivity);
    }

    /** Logout, then another user's login in the same process: the IM connects anew for that user and hands it the
     *  verse sent meanwhile (a BibleMessage, decoded because AmenApplication registered the type at start). */
    @Test
    public void nextUserGetsTheIm() {
        // b signs up first; the second signUp leaves the session with the sender.
        String b = AppDriver.signUp("13800000007", "pw");
        AppDriver.signUp("13800000006", "pw");
        Activity main = AppDriver.start(new Intent(app, MainActivity.class));
        // Runs the service MainActivity asked to start, which connects the IM client for the
        // current user.
        hostService();
        assertTrue(waitFor(() -> broadcasts("wmgj.amen.action.CONNECTION_SUCCESS") == 1));
        AMBibleMessage verse = new AMBibleMessage();
        verse.setContent("起初，神创造天地。");
        // A private verse to b, sent while b is not the logged-in user.
        RongCloudManager.getInstance().sendMessage(BibleMessage.obtain(verse), Conversation.ConversationType.PRIVATE,
                b, "[经文]", "m1");
        // Waits for a message-status broadcast before the first user leaves.
        assertTrue(waitFor(() -> broadcasts("wmgj.amen.update_message_status") > 0));

        // Ends the first user's run; hostService then carries out any service stop it requested.
        AppManager.getAppManager().appExitAndCleanup(main, true);
        hostService();
        AppDriver.logIn("13800000007", "pw");
        AppDriver.start(new Intent(app, MainActivity.class));
        hostService();
        // The second connection success comes after the service is built again for b.
        assertTrue(waitFor(() -> broadcasts("wmgj.amen.action.CONNECTION_SUCCESS") == 2));
        // The verse sent earlier arrives for b as one unread message.
        assertTrue(waitFor(() -> new MessageDao().countUnread() == 1));
    }

    /**
     * The service running between hostService calls; null while none runs.
     */
    private ServiceController<MessageSendService> service;

    /** Runs MessageSendService as Android would: created on its first start, destroyed when stopped. */
    private void hostService() {
        Intent intent;
        // Stop requests are handled first, so a stop and a restart recorded together end with a
        // freshly built service.
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            if (service != null) service.destroy();
            service = null;
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Built only when none runs, as Android creates a service on its first start; every
            // start request, the first included, then gets a startCommand.
            if (service == null) service = Robolectric.buildService(MessageSendService.class, intent).create();
            service.startCommand(0, 1);
        }
    }
}
