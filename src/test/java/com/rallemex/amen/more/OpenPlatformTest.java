/*
 * Robolectric tests that drive the app's QQ and WeChat sign-in and share flows against a stub
 * server, which is started before each test and stopped after it. A receiver registered in setUp
 * adds every broadcast carrying the invite action to the invites list, and shareTo and the SMS
 * test read that list to see that a share reached the app. loginWith clears the session's user id
 * and token before it opens the login screen. The account tests therefore call it twice and
 * compare the ids to show that the second sign-in finds the account instead of creating a new one.
 * The failure tests hand WeChat's answer or QQ's activity result straight to the entry screens.
 */
package com.rallemex.amen.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallemex.amen.AppDriver;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.activity.MainActivity;
import com.rallemex.amen.activity.system.ShareActivity;
import com.rallemex.amen.adapter.BibleSectionListAdapter;
import com.rallemex.amen.appmanager.AppData;
import com.rallemex.amen.fragment.FragContacts;
import com.rallemex.amen.activity.user.LoginActivity;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.util.UserSession;
import com.rallemex.amen.view.dialog.PromptDialog;
import com.rallemex.amen.wxapi.QQEntryActivity;
import com.rallemex.amen.wxapi.WXEntryActivity;
import com.tencent.connect.common.Constants;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.server.AmenServer;

/** Logging in and sharing through QQ and WeChat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OpenPlatformTest {

    private AmenServer server;
    /**
     * Only the receiver registered in setUp adds to this list. JUnit builds a new instance for
     * each test, so every test starts with it empty.
     */
    private final List<Intent> invites = new ArrayList<>();

    @Before
    public void setUp() {
        server = AppDriver.startServer();
        UserSession.getInstance().setSettingsTipDismissed(true);
        // The receiver is registered on the application context, so a broadcast with this action
        // is caught whichever screen sends it.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                invites.add(intent);
            }
        }, new IntentFilter("wmgj.amen.action.user_invate"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the login screen, taps the QQ or WeChat button and follows the screens that open. */
    static Activity loginWith(int button) {
        // With the id and token cleared, the user id read after this call can only come from the
        // sign-in it performs.
        UserSession.getInstance().setUserId("");
        UserSession.getInstance().setToken("");
        Activity login = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(button).performClick();
        // The caller gets whichever screen follow ends on, and the tests check that it is
        // MainActivity.
        return AppDriver.follow(login, 500);
    }

    @Test
    public void qqLoginCreatesTheAccountThenLogsIntoIt() {
        Activity main = loginWith(R.id.loginQQIV);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        String uid = UserSession.getInstance().getUserId();
        // Long.parseLong throws on a non-numeric id, so this line also checks that the new id is a
        // number.
        assertTrue(Long.parseLong(uid) > 100000);
        assertTrue(new UserDao().findUser(uid).getNickname().startsWith("QQ用户"));

        // Signing in a second time with the same button must land on the same user id, which shows
        // the stored account was found rather than created again.
        assertTrue(loginWith(R.id.loginQQIV) instanceof MainActivity);
        assertEquals(uid, UserSession.getInstance().getUserId());
    }

    @Test
    public void weChatLoginCreatesTheAccountThenLogsIntoIt() {
        Activity main = loginWith(R.id.loginWeiXinIV);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        String uid = UserSession.getInstance().getUserId();
        assertTrue(new UserDao().findUser(uid).getNickname().startsWith("微信用户"));

        assertTrue(loginWith(R.id.loginWeiXinIV) instanceof MainActivity);
        assertEquals(uid, UserSession.getInstance().getUserId());
        // loginWithQQUid clears the session and signs in through QQ, so a different id shows that
        // each platform keeps its own account.
        assertNotEquals(uid, loginWithQQUid());
    }

    /** Taps a share target and lets the screens it opens run until the app hears of one more invite. */
    private void shareTo(Activity sheet, int target) {
        // The count is taken here because the same test calls shareTo many times. Each call must
        // add exactly one invite to whatever is already in the list.
        int before = invites.size();
        sheet.findViewById(target).performClick();
        // The sheet finishes as soon as a target is tapped, before any invite has arrived.
        assertTrue(sheet.isFinishing());
        // The wait is bounded at 10 seconds of wall-clock time. Each pass runs the app for 100 and
        // moves to the next screen, and the loop stops as soon as the count changes. The exact
        // before + 1 check then fails whether no invite arrived or two did.
        long end = System.currentTimeMillis() + 10000;
        while (invites.size() == before && System.currentTimeMillis() < end) {
            AppDriver.run(100);
            AppDriver.next();
        }
        assertEquals(before + 1, invites.size());
    }

    /**
     * Each kind of content (verse, news page, app invite) is shared once to each of these four
     * targets, in this order.
     */
    private static final int[] TARGETS = {R.id.weChatLayout, R.id.weChatSpaceLayout, R.id.qqLayout, R.id.qqSpaceLayout};

    @Test
    public void aVerseANewsPageAndTheAppAreSharedToEachTarget() {
        // Each test signs up with its own phone number.
        AppDriver.signUp("13900000011", "pass1234");
        Activity main = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppDriver.tab(main, "圣经");
        ListView verses = (ListView) main.findViewById(R.id.sectionListview);
        for (int target : TARGETS) {
            // The sheet closes after every share, so the verse row is tapped again on each pass to
            // reopen the popup. The popup's share button is reached through the adapter's popup
            // field.
            verses.getChildAt(0).findViewById(R.id.tv_section_content).performClick();
            ((BibleSectionListAdapter) verses.getAdapter()).popup.getContentView().findViewById(R.id.btn_pop_share).performClick();
            Activity sheet = AppDriver.next();
            // The sheet opened for a verse hides messageLayout, while the sheet opened for news
            // hides amenFriendLayout instead.
            assertEquals(View.GONE, sheet.findViewById(R.id.messageLayout).getVisibility());
            shareTo(sheet, target);
        }

        // SettingsTest.openNews opens the first news item from the news session and returns its
        // page.
        Activity web = SettingsTest.openNews();
        for (int target : TARGETS) {
            web.findViewById(R.id.top_right).performClick();
            Activity sheet = AppDriver.next();
            assertEquals(View.GONE, sheet.findViewById(R.id.amenFriendLayout).getVisibility());
            shareTo(sheet, target);
        }

        AppDriver.tab(main, main.getString(R.string.main_contacts));
        // Only the contacts fragment among the main screen's fragments gets the tap on its
        // top-right button.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof FragContacts) f.getView().findViewById(R.id.top_right).performClick();
        }
        Activity add = AppDriver.next();
        // Each pair holds the add-friend option to tap first and the button to tap on the screen
        // that option opens. The four pairs give four invites.
        int[][] choices = {{R.id.addFriendByWeChat, R.id.btnWeixinFriend}, {R.id.addFriendByWeChat, R.id.btnWeixinFriendCircle},
                {R.id.addFriendByQQ, R.id.btnQQFriend}, {R.id.addFriendByQQ, R.id.btnQQFriendCircle}};
        for (int[] choice : choices) {
            add.findViewById(choice[0]).performClick();
            shareTo(AppDriver.next(), choice[1]);
        }
    }

    @Test
    public void smsInviteOpensTheComposerWithTheServersText() {
        AppDriver.signUp("13900000012", "pass1234");
        Intent invite = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        // Share type 2 with a phone number makes the message option address the composer to that
        // number.
        invite.putExtra("shareType", 2);
        invite.putExtra("phoneNumber", "13700000000");
        Activity sheet = AppDriver.start(invite);
        assertEquals(View.GONE, sheet.findViewById(R.id.amenFriendLayout).getVisibility());
        sheet.findViewById(R.id.messageLayout).performClick();
        // The invite broadcast is awaited first, and only then is the started composer intent
        // checked.
        assertTrue(AppDriver.waitFor(() -> !invites.isEmpty()));
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13700000000", sms.getDataString());
        // The body is a fixed sentence, then a space, then the server's base URL followed by
        // pages/share.html.
        assertEquals("我正在用阿们读经，邀请你一起来！ " + server.getBaseUrl() + "pages/share.html",
                sms.getStringExtra("sms_body"));
    }

    /** WeChat's answer to the sign-in, as WeChat hands it to the app's entry screen. */
    private static Activity weChatAnswers(int errCode) {
        // Only errCode is set, so the answer carries no code. toBundle writes the response into
        // the extras that the entry screen is launched with.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras));
    }

    private static String prompt() {
        // The prompt reads contentTV of the most recent dialog and throws if no dialog has been
        // shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contentTV)).getText().toString();
    }

    @Test
    public void cancelledDeniedAndFailedSignInsStayOnTheLoginScreen() {
        Activity login = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // All three error codes are tried in turn on the same login screen.
        for (int errCode : new int[] {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_COMM}) {
            login.findViewById(R.id.loginWeiXinIV).performClick();
            // The WeChat button starts an activity for result, and that same intent is reused
            // below to send the result back.
            Intent toWeChat = shadowOf(login).getNextStartedActivityForResult().intent;
            // The requested screen is started and finished at once, so the test itself decides
            // what WeChat answers.
            AppDriver.start(toWeChat).finish();
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // WeChat's own "OK" answer
            Activity answer = weChatAnswers(errCode);
            if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                // On a cancel, the entry screen sets the result code the test expects and clears
                // AppData.isLoginOpenPlatformIng. Once the login screen receives RESULT_CANCELED,
                // its progress dialog must be closed.
                assertEquals(1040, shadowOf(answer).getResultCode());
                assertFalse(AppData.isLoginOpenPlatformIng);
                shadowOf(login).receiveResult(toWeChat, Activity.RESULT_CANCELED, null);
                assertFalse(((BaseActivity) login).dialog.isShowing());
            } else {
                // A denied answer shows the deny text, and any other failure shows the
                // unknown-error text.
                assertEquals(login.getString(errCode == BaseResp.ErrCode.ERR_AUTH_DENIED
                        ? R.string.weixin_code_deny : R.string.weixin_code_unknown), prompt());
            }
        }

        login.findViewById(R.id.loginQQIV).performClick();
        Intent toQQ = shadowOf(login).getNextStartedActivityForResult().intent;
        // The QQ entry screen is only created, not resumed, before the cancelled login result is
        // delivered to it.
        Activity qq = Robolectric.buildActivity(QQEntryActivity.class, toQQ).create().get();
        shadowOf(qq).callOnActivityResult(Constants.REQUEST_LOGIN, Activity.RESULT_CANCELED, null); // backed out of QQ
        assertEquals(1040, shadowOf(qq).getResultCode());
        assertTrue(qq.isFinishing());
        // None of the cancelled or failed answers stored a user, so the session id is still empty.
        assertEquals("", UserSession.getInstance().getUserId());
    }

    @Test
    public void aWeChatCodeTheServerRefusesShowsItsMessage() {
        AppData.isWeiXinActivityStartFirst = false; // the answer comes to the entry screen's second launch
        weChatAnswers(BaseResp.ErrCode.ERR_OK); // signed in, but with no code
        // The server's refusal arrives asynchronously, so the test waits until a PromptDialog is
        // the latest dialog before reading its text.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog));
        assertEquals("微信授权码为空", prompt());
    }

    @Test
    public void aShareOfAMissingNewsItemIsRefused() {
        AppDriver.signUp("13900000013", "pass1234");
        // Tag 1 with a news id the server does not have must end in a prompt, with no invite
        // broadcast.
        Activity qq = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), QQEntryActivity.class)
                .putExtra("tag", 1).putExtra("newsId", "999"));
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog));
        assertEquals("资讯不存在", prompt());
        assertTrue(invites.isEmpty());
    }

    /**
     * The WeChat test uses this to get the id of a QQ account after its own sign-in.
     */
    private static String loginWithQQUid() {
        loginWith(R.id.loginQQIV);
        return UserSession.getInstance().getUserId();
    }
}
