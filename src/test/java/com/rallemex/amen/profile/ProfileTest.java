/*
 * Robolectric tests that drive the profile screens by taps and typing against a stub server
 * started fresh for each test, then check both the text on screen and the user record fetched back
 * from the server. Most tests sign up a new user with its own phone number, open the main screen
 * on its 我 tab and edit one field there; the first test instead walks from registration through
 * the whole profile form. The helpers pick list rows by label, answer the crop request with a
 * fixed 150×150 bitmap and read the saved user through AvatarRequests, so screen and server values
 * can be compared. The last test switches between two users to cover a stranger's profile, a
 * friend request and its acceptance.
 */
package com.rallemex.amen.profile;

import static com.rallemex.amen.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallemex.amen.AppDriver;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.base.InputListActivity;
import com.rallemex.amen.activity.contacts.FriendSearchActivity;
import com.rallemex.amen.activity.contacts.NewFriendListActivity;
import com.rallemex.amen.activity.message.SingleChatActivity;
import com.rallemex.amen.activity.base.InputSingleLineActivity;
import com.rallemex.amen.activity.system.SelectHeadActivity;
import com.rallemex.amen.activity.user.FaithLevelInputListActivity;
import com.rallemex.amen.activity.user.FaithSignatureInputActivity;
import com.rallemex.amen.activity.user.LoginActivity;
import com.rallemex.amen.activity.user.QuestionAnswerActivity;
import com.rallemex.amen.activity.user.RegisterActivity;
import com.rallemex.amen.activity.user.SignleAlbumActivity;
import com.rallemex.amen.activity.user.UserInfoActivity;
import com.rallemex.amen.activity.user.UserInfoModifyActivity;
import com.rallemex.amen.activity.MainActivity;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.request.AvatarRequests;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.util.UserSession;
import com.rallemex.amen.view.dialog.SureDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.AmenServer;

/** Filling in, editing and viewing profiles, driven through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileTest {

    /**
     * Replaced in setUp for every test, so no test sees accounts made by another.
     */
    private AmenServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = AppDriver.startServer();
        // Registers AppDriver.Media as the provider behind MediaStore.AUTHORITY, so the rows and
        // images the avatar test inserts into MediaStore.Images land somewhere the album screen
        // can query.
        Robolectric.setupContentProvider(AppDriver.Media.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        // Runs after every test, failed or not, because JUnit always calls @After.
        server.stop();
    }

    // ---------------------------------------------------------------- helpers

    static String content(Activity a, int id) {
        // A profile row such as nameUIIV is a container whose value sits in a child contentTV, so
        // the lookup goes row first, then child; a row without that child throws a
        // NullPointerException.
        return ((TextView) view(a, id).findViewById(R.id.contentTV)).getText().toString();
    }

    /** Signs a new user up and opens the main screen on its 我 tab. */
    Activity myTab(String phone) {
        // Every account made here shares the password "secret1"; only the phone number tells them
        // apart.
        AppDriver.signUp(phone, "secret1");
        return openMyTab();
    }

    Activity openMyTab() {
        // Starts a new MainActivity each time, so a second call shows what was reloaded rather
        // than what the first screen still holds.
        return openMyTab(AppDriver.start(new Intent(app, MainActivity.class)));
    }

    Activity openMyTab(Activity main) {
        // The title check after the tab switch makes a wrong label fail here, before later lookups
        // search the wrong page.
        tab(main, app.getString(R.string.main_my));
        assertEquals(app.getString(R.string.main_my), text(main, R.id.top_name));
        return main;
    }

    static long myUid() {
        // The session keeps the id as a string; a missing or non-numeric id makes parseLong throw
        // a NumberFormatException.
        return Long.parseLong(UserSession.getInstance().getUserId());
    }

    static void pick(Activity a, int listId, String label) {
        ListView list = (ListView) view(a, listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A row matches when its item equals the label, or when the item is a String[] whose
            // index 1 equals it; the first match wins.
            if (label.equals(list.getAdapter().getItem(i)) || (list.getAdapter().getItem(i) instanceof String[]
                    && label.equals(((String[]) list.getAdapter().getItem(i))[1]))) {
                // Passes the row's own view with i as both position and id, as a real tap would.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // A label with no row fails at once, instead of the test waiting on a screen that never
        // opens.
        throw new AssertionError("no row " + label);
    }

    /** Answers the system crop screen the app started with a cropped bitmap under "data". */
    static void answerCrop(Activity a) {
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The 150-pixel width is what the avatar test later waits for on the displayed image.
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    static User fetchUser(long uid) {
        Message m = AppDriver.request(h -> new AvatarRequests(RuntimeEnvironment.getApplication(), h).getUserInfo(uid));
        // The reply must carry code 1205, or the test fails before the user is read.
        assertEquals(1205, m.what);
        return (User) m.getData().getSerializable("user");
    }

    // ---------------------------------------------------------------- the profile form

    @Test
    public void newUserFillsInProfileFormAndSubmits() throws Exception {
        Activity login = AppDriver.start(new Intent(app, LoginActivity.class));
        click(login, R.id.registerNewAccountTV);
        Activity reg = AppDriver.next();
        assertTrue(reg instanceof RegisterActivity);
        type(reg, R.id.usernameET, "13900000001");
        click(reg, R.id.getCodeTV);
        // The registration screen keeps the code it received in its shortCode field; the test
        // waits for that field to be set, then types it back.
        assertTrue(AppDriver.waitFor(() -> field(reg, "shortCode") != null));
        type(reg, R.id.codeET, (String) field(reg, "shortCode"));
        type(reg, R.id.passwordET, "secret1");
        click(reg, R.id.registerBtn);
        Activity form = waitNext();
        assertTrue(form instanceof UserInfoModifyActivity);

        click(form, R.id.nameUIIV);
        Activity name = AppDriver.next();
        assertTrue(name instanceof InputSingleLineActivity);
        type(name, R.id.inputET, "路加");
        click(name, R.id.top_right);
        back(form, name);
        assertEquals("路加", content(form, R.id.nameUIIV));

        click(form, R.id.sexUIIV);
        Activity sex = AppDriver.next();
        assertTrue(sex instanceof InputListActivity);
        pick(sex, R.id.listView, "女");
        back(form, sex);
        assertEquals("女", content(form, R.id.sexUIIV));

        click(form, R.id.faithUIIV);
        Activity faith = AppDriver.next();
        assertTrue(faith instanceof FaithLevelInputListActivity);
        // Picking a faith level opens a question; the right answer, confirmed in the dialog, sets
        // level 2 here (checked at the end), and 信主(已受洗) in another test sets 3.
        pick(faith, R.id.listView, "信主(未受洗)");
        Activity question = waitNext();
        assertTrue(question instanceof QuestionAnswerActivity);
        pick(question, R.id.answerItemLV, "为我们众人的罪");
        ((SureDialog) ShadowDialog.getLatestDialog()).getSureView().performClick();
        back(faith, question);
        back(form, faith);
        assertEquals("信主(未受洗)", content(form, R.id.faithUIIV));

        click(form, R.id.faithSignatureUIIV);
        Activity sign = AppDriver.next();
        assertTrue(sign instanceof FaithSignatureInputActivity);
        type(sign, R.id.faithSignatureET, "凡事谢恩");
        // The signature is saved on leaving by top_left, with no confirm button.
        click(sign, R.id.top_left);
        back(form, sign);
        assertEquals("凡事谢恩", text(form, R.id.faithSignature));

        // avatar through the camera
        click(form, R.id.layout_user_header);
        Activity head = AppDriver.next();
        assertTrue(head instanceof SelectHeadActivity);
        click(head, R.id.btnTakePhoto);
        Intent camera = shadowOf(head).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app names the output URI in EXTRA_OUTPUT, so the blue image is written there and the
        // result intent can be null.
        writeImage(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), Color.BLUE);
        shadowOf(head).receiveResult(camera, Activity.RESULT_OK, null);
        answerCrop(head);
        back(form, head);

        // top_right submits the whole form; the main screen and the success toast both have to
        // follow.
        click(form, R.id.top_right);
        Activity main = waitNext();
        assertTrue(main instanceof MainActivity);
        assertEquals(app.getString(R.string.user_info_modify_success), ShadowToast.getTextOfLatestToast());

        openMyTab(main);
        assertEquals("路加", content(main, R.id.nameUIIV));
        assertEquals("女", content(main, R.id.sexUIIV));
        assertEquals("信主(未受洗)", content(main, R.id.faithUIIV));
        assertEquals("凡事谢恩", text(main, R.id.faithSignature));
        // Reading the user back from the server shows the values were stored, not just shown on
        // screen.
        User saved = fetchUser(myUid());
        assertEquals("路加", saved.getNickname());
        assertEquals("女", saved.getSex());
        assertEquals(2, saved.getLevel());
        assertEquals("凡事谢恩", saved.getSigna());
        // The avatar is stored as a file under the server's files/ path.
        assertTrue(saved.getHeadUrl().startsWith(server.getBaseUrl() + "files/"));
    }

    // ---------------------------------------------------------------- name and sex

    @Test
    public void myTabEditsNameAndSexOnServer() {
        Activity main = myTab("13900000021");
        click(main, R.id.nameUIIV);
        Activity name = AppDriver.next();
        type(name, R.id.inputET, "约翰");
        click(name, R.id.top_right);
        back(main, name);
        assertEquals("约翰", content(main, R.id.nameUIIV));

        click(main, R.id.sexUIIV);
        Activity sex = AppDriver.next();
        pick(sex, R.id.listView, "男");
        back(main, sex);
        assertEquals("男", content(main, R.id.sexUIIV));

        User saved = fetchUser(myUid());
        assertEquals("约翰", saved.getNickname());
        assertEquals("男", saved.getSex());
        // the tab opened again shows what was saved
        Activity mine = openMyTab();
        assertEquals("约翰", content(mine, R.id.nameUIIV));
        assertEquals("男", content(mine, R.id.sexUIIV));
        // Faith was never edited, so this row still shows the value a new account starts with.
        assertEquals("慕道友(未信主)", content(mine, R.id.faithUIIV));
    }

    // ---------------------------------------------------------------- avatar

    @Test
    public void avatarFromAlbumOnMyTab() throws Exception {
        Activity main = myTab("13900000031");
        ContentValues photo = new ContentValues();
        // The row holds only a MIME type and no image data, so the album lists it but it has no
        // picture.
        photo.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);

        click(main, R.id.layout_user_header);
        Activity head = AppDriver.next();
        // a photo whose file is gone gives no picture, and the head screen stays open
        click(head, R.id.btnSelectImage);
        Activity broken = AppDriver.next();
        GridView brokenGrid = (GridView) view(broken, R.id.myGrid);
        // The grid fills in the background, so its count is polled until the one row appears.
        assertTrue(AppDriver.waitFor(() -> brokenGrid.getAdapter().getCount() == 1));
        brokenGrid.getAdapter().getView(0, null, brokenGrid).findViewById(R.id.toggle_button).performClick();
        back(head, broken);
        // Choosing the row without a file must leave the head screen open, so the second pick
        // below still has a screen to return to.
        assertFalse(head.isFinishing());

        // This second row gets a red image written to it, so the grid now holds two entries.
        writeImage(app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo), Color.RED);
        click(head, R.id.btnSelectImage);
        Activity album = AppDriver.next();
        assertTrue(album instanceof SignleAlbumActivity);
        GridView grid = (GridView) view(album, R.id.myGrid);
        assertTrue(AppDriver.waitFor(() -> grid.getAdapter().getCount() == 2));
        // Position 0 is picked; the crop request checked by answerCrop must follow.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.toggle_button).performClick();
        back(head, album);
        answerCrop(head);
        back(main, head);

        String url = fetchUser(myUid()).getHeadUrl();
        // An album pick stores the file under a head_ prefix.
        assertTrue(url.startsWith(server.getBaseUrl() + "files/head_"));
        // The local UserDao copy must hold the same URL the server returned.
        assertEquals(url, new UserDao().findUser(String.valueOf(myUid())).getHeadUrl());
        ImageView avatar = (ImageView) view(main, R.id.user_img_header);
        // Width 150 matches the cropped bitmap from answerCrop, showing the new avatar, not an
        // older picture, is displayed.
        assertTrue(AppDriver.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 150));
    }

    // ---------------------------------------------------------------- faith level

    @Test
    public void faithLevelWithQuestionOnMyTab() {
        Activity main = myTab("13900000041");
        click(main, R.id.faithUIIV);
        Activity faith = AppDriver.next();
        pick(faith, R.id.listView, "信主(已受洗)");
        Activity question = waitNext();
        assertEquals("主耶稣吩咐门徒给人施洗，要归入谁的名？", text(question, R.id.titleTV));
        pick(question, R.id.answerItemLV, "父、子、圣灵的名");
        ((SureDialog) ShadowDialog.getLatestDialog()).getSureView().performClick();
        back(faith, question);
        back(main, faith);
        assertEquals("信主(已受洗)", content(main, R.id.faithUIIV));
        // 信主(已受洗) is stored as level 3.
        assertEquals(3, fetchUser(myUid()).getLevel());
    }

    // ---------------------------------------------------------------- signature

    @Test
    public void signatureOnMyTab() {
        Activity main = myTab("13900000051");
        click(main, R.id.faithSignatureUIIV);
        Activity sign = AppDriver.next();
        // Two spaces before and after the text; both the screen and the server must show it
        // trimmed.
        type(sign, R.id.faithSignatureET, "  爱是恒久忍耐  ");
        click(sign, R.id.top_left);
        back(main, sign);
        assertEquals("爱是恒久忍耐", text(main, R.id.faithSignature));
        assertEquals("爱是恒久忍耐", fetchUser(myUid()).getSigna());
    }

    // ---------------------------------------------------------------- the city

    @Test
    public void theCityTheAppLocatedShowsOnBothProfiles() {
        AppDriver.launch(); // the start locates the phone, at the default point
        // Lets the located point settle before the accounts are made.
        AppDriver.run(300);
        long other = Long.parseLong(AppDriver.signUp("13900000071", "secret1"));
        Activity main = myTab("13900000072");
        // The stub location's default point 39.9042, 116.4074, rounded to a tenth of a degree,
        // gives 39.9 and 116.4.
        assertEquals("北纬39.9° 东经116.4°附近", text(main, R.id.areaUIIV));
        Activity profile = AppDriver.start(new Intent(app, UserInfoActivity.class).putExtra("user", new User(false, other)));
        // The other user's profile loads from the server, so the city is polled for.
        assertTrue(AppDriver.waitFor(() -> "北纬39.9° 东经116.4°附近".equals(text(profile, R.id.areaTV))));
    }

    // ---------------------------------------------------------------- another user's profile

    @Test
    @Config(shadows = AppDriver.KeyboardUp.class)
    public void otherUsersProfileByStatusThenMessage() {
        long luke = Long.parseLong(AppDriver.signUp("13900000061", "secret1", "路加"));
        long mark = Long.parseLong(AppDriver.signUp("13900000062", "secret1"));

        // Mark finds Luke in the search list: a stranger (add, report)
        Activity search = AppDriver.start(new Intent(app, FriendSearchActivity.class));
        EditText box = (EditText) view(search, R.id.searchEditText);
        box.setText("路加");
        // Typing alone does not search; the search starts from the IME search action.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) view(search, R.id.searchFriendListview);
        // rowOf gives -1 until results arrive, since the adapter may still be null.
        assertTrue(AppDriver.waitFor(() -> rowOf(list, luke) >= 0));
        int row = rowOf(list, luke);
        // Clicks by position with a null view.
        list.performItemClick(null, row, row);
        Activity profile = AppDriver.next();
        assertTrue(profile instanceof UserInfoActivity);
        assertTrue(AppDriver.waitFor(() -> "路加".equals(text(profile, R.id.nickNameTV))));
        assertTrue(visible(profile, R.id.btnAddFriend) && visible(profile, R.id.btnBlacklistReport));
        // A stranger's profile must hide the message button and the note-name row.
        assertFalse(visible(profile, R.id.btnMessage) || visible(profile, R.id.noteNameModifyLL));
        click(profile, R.id.btnAddFriend);
        Activity request = AppDriver.next();
        type(request, R.id.inputET, "我是马可");
        click(request, R.id.top_right);
        // The request screen closes once the request is sent, which the toast then confirms.
        assertTrue(AppDriver.waitFor(request::isFinishing));
        assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());

        // Luke sees the request in his new-friend list: agree; then they are friends (message, delete, more)
        AppDriver.logIn("13900000061", "secret1");
        AppDriver.start(new Intent(app, MainActivity.class)); // polls the server's tasks
        AppDriver.run(1500);
        // Drops the intents MainActivity queued, so later checks on started activities see only
        // what this test starts afterwards.
        shadowOf(app).clearNextStartedActivities();
        Activity requests = AppDriver.start(new Intent(app, NewFriendListActivity.class));
        ListView pending = (ListView) requests.findViewById(R.id.newfriend_listview);
        assertTrue(AppDriver.waitFor(() -> pending.getAdapter() != null && pending.getAdapter().getCount() > 0));
        pending.performItemClick(null, 0, 0);
        Activity asker = AppDriver.next();
        assertTrue(visible(asker, R.id.btnAgreeFriend));
        assertFalse(visible(asker, R.id.btnAddFriend));
        click(asker, R.id.btnAgreeFriend);
        // After agreeing, the buttons change once the server replies, so the message button is
        // polled for.
        assertTrue(AppDriver.waitFor(() -> visible(asker, R.id.btnMessage)));
        assertTrue(visible(asker, R.id.btnDeleteFriend) && visible(asker, R.id.btnBlacklistReport));
        assertFalse(visible(asker, R.id.btnAgreeFriend));

        // send a message from the profile
        click(asker, R.id.btnMessage);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(SingleChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the other user's id as a string: here Mark's, because the
        // profile shown to Luke is Mark's.
        assertEquals(String.valueOf(mark), chat.getStringExtra("user_id"));
        // The chat screen must start from this intent.
        assertNotNull(AppDriver.start(chat));
    }

    static int rowOf(ListView list, long uid) {
        // Rows that are not User objects are skipped; a null adapter or no matching uid gives -1.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof User && ((User) item).getUid() == uid) return i;
        }
        return -1;
    }
}
