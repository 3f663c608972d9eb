/*
 * Checks rules the account screens rest on against the server replacement, which is started before
 * each test and stopped after. One test walks the register, password-update and phone-bind forms
 * through each refusal, read from the toast its click raises. One decodes the raw body of an
 * auth-code request. One drives the register and login screens into a server refusal, an
 * unreadable reply and a stopped server, reading the prompt shown. The toast, prompt and code
 * helpers come from AccountTest.
 */
package com.rallemex.amen.account;

import static com.rallemex.amen.AppDriver.click;
import static com.rallemex.amen.AppDriver.type;
import static com.rallemex.amen.account.AccountTest.getCode;
import static com.rallemex.amen.account.AccountTest.promptAfter;
import static com.rallemex.amen.account.AccountTest.text;
import static com.rallemex.amen.account.AccountTest.toastAfter;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.rallemex.amen.AppDriver;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.user.LoginActivity;
import com.rallemex.amen.activity.user.PasswordUpdateActivity;
import com.rallemex.amen.activity.user.PhoneBindActivity;
import com.rallemex.amen.activity.user.RegisterActivity;
import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.net.action.AuthCodeAction;
import com.rallemex.amen.util.UserSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import stub.server.AmenServer;

/** The rules the account screens rest on: the forms' code checks, the request prefix, the response dispatch. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    private AmenServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        // The bind case sets a one-second code lifetime through this property; clearing it keeps
        // that value out of later tests.
        System.clearProperty("amen.authcode.seconds");
        server.stop();
    }

    /** Each form refuses an empty field, a phone changed after the code was sent, a wrong or expired code. */
    @Test
    public void formsCheckPhonePasswordAndCode() throws Exception {
        // The password-update form needs an existing account for its phone; the other two rows use
        // unregistered numbers.
        AppDriver.signUp("13800000201", "pw");
        Object[][] forms = {{RegisterActivity.class, "13800000202", R.id.registerBtn},
                {PasswordUpdateActivity.class, "13800000201", R.id.submitBtn},
                {PhoneBindActivity.class, "13800000203", R.id.submitBtn}};
        for (Object[] f : forms) {
            Activity a = AppDriver.start(new Intent(app, (Class<?>) f[0]));
            String phone = (String) f[1];
            int submit = (Integer) f[2];
            // Only forms with a password field check it, so the order of refusals differs per
            // form.
            boolean hasPassword = a.findViewById(R.id.passwordET) != null;
            assertEquals(text(R.string.phone_is_null), toastAfter(() -> click(a, R.id.getCodeTV)));
            assertEquals(text(R.string.phone_is_null), toastAfter(() -> click(a, submit)));
            type(a, R.id.usernameET, phone);
            if (hasPassword) {
                assertEquals(text(R.string.password_is_null), toastAfter(() -> click(a, submit)));
                type(a, R.id.passwordET, "new");
            }
            assertEquals(text(R.string.code_is_null), toastAfter(() -> click(a, submit)));
            type(a, R.id.codeET, "123456");
            // No code has been asked for yet, so any typed code is refused as belonging to another
            // phone.
            assertEquals("no code asked for this phone", text(R.string.phone_is_change), toastAfter(() -> click(a, submit)));
            // Set before asking, so the code issued for this form lasts one second and can be seen
            // to expire below.
            if (f[0] == PhoneBindActivity.class) System.setProperty("amen.authcode.seconds", "1");
            String code = getCode(a, phone + " "); // the code is for the phone as typed, less the space
            // A phone other than the one the code was sent to is refused.
            type(a, R.id.usernameET, phone + "9");
            assertEquals(text(R.string.phone_is_change), toastAfter(() -> click(a, submit)));
            type(a, R.id.usernameET, phone);
            // Picks a code sure to differ from the real one: if the real code is 000000, 000001 is
            // typed instead.
            type(a, R.id.codeET, code.equals("000000") ? "000001" : "000000");
            assertEquals(text(R.string.code_is_error), toastAfter(() -> click(a, submit)));
            if (f[0] == PhoneBindActivity.class) {
                // 1100 ms is past the one-second lifetime, so the right code now counts as wrong.
                Thread.sleep(1100);
                type(a, R.id.codeET, code);
                assertEquals("expired", text(R.string.code_is_error), toastAfter(() -> click(a, submit)));
            }
        }
    }

    /** The 20-byte prefix (uid, 100, 0) before the RequestInfo JSON. */
    @Test
    public void requestPrefixCarriesTheSessionUser() throws Exception {
        String uid = AppDriver.signUp("13800000211", "pw");
        byte[] body = new AuthCodeAction(6, null, app, "13800000212").createRequest().getBody();
        // Read big-endian, the ByteBuffer default: an 8-byte uid, a 4-byte int and an 8-byte long
        // make up the 20 bytes.
        ByteBuffer prefix = ByteBuffer.wrap(body, 0, 20);
        assertEquals(Long.parseLong(uid), prefix.getLong());
        assertEquals(100, prefix.getInt());
        assertEquals(0L, prefix.getLong());
        JSONObject info = new JSONObject(new String(body, 20, body.length - 20, StandardCharsets.UTF_8))
                .getJSONObject("actionInfo");
        assertEquals(6, info.getInt("actionId"));
        assertEquals("13800000212", info.getString("phoneNum"));
    }

    /** ActionRequest's dispatch: a refusal goes to the handler's failure code, a bad reply or a stopped server to 500. */
    @Test
    public void answersReachTheScreenByCode() {
        AppDriver.signUp("13800000221", "pw");
        // Empties the session signUp left behind before the register and login screens run.
        UserSession.getInstance().setUserId("");
        UserSession.getInstance().setToken("");
        Activity register = AppDriver.start(new Intent(app, RegisterActivity.class));
        type(register, R.id.usernameET, "13800000221");
        // The phone is already registered, so the server refuses the code and its own message
        // follows the failure title.
        assertEquals(text(R.string.auth_code_get_failure) + ": 该手机号已注册",
                promptAfter(() -> click(register, R.id.getCodeTV)));

        Activity login = AppDriver.start(new Intent(app, LoginActivity.class));
        type(login, R.id.usernameET, "13800000221");
        type(login, R.id.passwordET, "pw");
        String api = ApiUrls.serverUrl;
        // Both URL fields point at a static page, so the login reply is not a valid answer and the
        // screen reports a server error.
        ApiUrls.serverUrl = ApiUrls.SERVER_URL = server.getBaseUrl() + "pages/agreement.html";
        assertEquals(text(R.string.login_error) + ": " + text(R.string.server_error),
                promptAfter(() -> click(login, R.id.loginBtn)));
        // Restored before the server stops, so the last failure comes from the closed connection
        // alone.
        ApiUrls.serverUrl = ApiUrls.SERVER_URL = api;
        server.stop();
        assertEquals(text(R.string.login_error) + ": " + text(R.string.network_error),
                promptAfter(() -> click(login, R.id.loginBtn)));
    }
}
