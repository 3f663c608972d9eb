package com.rallemex.amen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.net.response.AuthGetInfo;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.request.AvatarRequests;
import com.rallemex.amen.request.ItemRequests;
import com.rallemex.amen.request.PageRequestSender;
import com.rallemex.amen.request.ProfileRequests;
import com.rallemex.amen.request.TaskRequests;
import com.rallemex.amen.request.UserRequests;
import com.rallemex.amen.service.MessageSendService;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.util.UserSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stub.server.AmenServer;

/**
 * Drives the app under Robolectric as Android would: the server replacement, started activities, the main looper; the
 * users, screens and device parts the tests of every area share.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the server replacement on a free port and points the app's server setting at it. */
    public static AmenServer startServer() {
        AmenServer server = AmenServer.start(0);
        ApiUrls.setServer(server.getBaseUrl());
        return server;
    }

    /** Runs the main looper and the clock for the given time, letting network threads answer meanwhile. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        return false;
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app asked to start, started; null when it asked for none. */
    public static Activity next() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : start(intent);
    }

    /** Follows the activities the app starts, letting each run, until none more is started. */
    public static Activity follow(Activity activity, long settleMillis) {
        for (int i = 0; i < 20; i++) {
            run(settleMillis);
            Activity next = next();
            if (next == null) {
                return activity;
            }
            activity = next;
        }
        return activity;
    }

    /** Sends a request through the app's own request classes and returns the first message its handler gets. */
    public static Message request(Consumer<Handler> send) {
        final List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        send.accept(handler);
        if (!waitFor(() -> !got.isEmpty())) {
            throw new AssertionError("no answer to the request");
        }
        return got.get(0);
    }

    /** Registers a new account through the app's own requests (auth code, then register); the session is then its. */
    public static String signUp(String phone, String password) {
        Message auth = request(h -> new PageRequestSender(app(), h).getAuthCode(3, phone));
        String code = ((AuthGetInfo) auth.getData().getSerializable("auth")).getShortCode();
        Message registered = request(h -> new ProfileRequests(app(), h)
                .register(phone, password, code));
        if (registered.what != 1105) {
            throw new AssertionError("register answered " + registered.what);
        }
        return UserSession.getInstance().getUserId();
    }

    /** Registers a new account (signUp) and sets its nickname through the app's profile request. */
    public static String signUp(String phone, String password, String nickname) {
        String uid = signUp(phone, password);
        User me = new UserDao().findUser(uid);
        me.setNickname(nickname);
        assertEquals(1113, request(h -> new AvatarRequests(app(), h).modifyUserInfo(me)).what);
        return uid;
    }

    /** Logs in through the app's own login request; the session is then this user's. */
    public static String logIn(String phone, String password) {
        Message answer = request(h -> new ItemRequests(app(), h).login(phone, password));
        if (answer.what != 1101) {
            throw new AssertionError("login answered " + answer.what);
        }
        return UserSession.getInstance().getUserId();
    }

    /** Draws the activity's window into a PNG under target/. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity of the manifest, as Android does. */
    public static Activity launch() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Waits until the app asks to start an activity; that one, started (see next()). */
    public static Activity waitNext() {
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return next();
    }

    /** Waits for the child to finish and hands its result to the parent, as Android would. */
    public static void back(Activity parent, Activity child) {
        assertTrue("child did not finish", waitFor(child::isFinishing));
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        run(100);
    }

    /** Registers the phones; each later one asks the first to be friends and the first accepts (befriend). The uids. */
    public static String[] friends(String password, String... phones) {
        String[] uids = new String[phones.length];
        for (int i = 0; i < phones.length; i++) {
            uids[i] = signUp(phones[i], password);
        }
        befriend(password, phones[0], Arrays.copyOfRange(phones, 1, phones.length));
        return uids;
    }

    /**
     * Each asker asks the accepter to be friends through the app's request; the accepter's app polls its tasks (as it
     * does on coming to the front) and, once it knows the askers, accepts each. The session is then the accepter's.
     */
    public static void befriend(String password, String accepterPhone, String... askerPhones) {
        long to = Long.parseLong(logIn(accepterPhone, password));
        List<String> askers = new ArrayList<>();
        for (String phone : askerPhones) {
            askers.add(logIn(phone, password));
            assertEquals(1125, request(h -> new UserRequests(app(), h).sendFriendRequest(to, "你好")).what);
        }
        logIn(accepterPhone, password);
        new TaskRequests(app()).getTasks(1);
        for (String uid : askers) {
            assertTrue(waitFor(() -> new UserDao().findUser(uid).isUserExist()));
            User asker = new UserDao().findUser(uid);
            assertEquals(1129, request(h -> new UserRequests(app(), h).answerFriendRequest(asker, 1)).what);
        }
    }

    private static ServiceController<MessageSendService> service;

    /** Creates the send service MainActivity asks for (it connects the IM client), ending the one before. */
    public static void startService() {
        stopService();
        service = Robolectric.buildService(MessageSendService.class).create();
    }

    public static void stopService() {
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    /** The first view under the root, breadth first, that passes the test; null if none. */
    public static View find(View root, Predicate<View> test) {
        List<View> all = new ArrayList<>();
        all.add(root);
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (test.test(v)) return v;
            for (int j = 0; v instanceof ViewGroup && j < ((ViewGroup) v).getChildCount(); j++) {
                all.add(((ViewGroup) v).getChildAt(j));
            }
        }
        return null;
    }

    /** The text view on screen under the root that shows this text; null if none. */
    public static View find(View root, String text) {
        return find(root, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()));
    }

    /** The view with the id that is on screen (MainActivity's hidden tabs hold the same ids). */
    public static View view(Activity a, int id) {
        View v = find(a.getWindow().getDecorView(), x -> x.getId() == id && x.isShown());
        if (v == null) throw new AssertionError("no view shown with id " + a.getResources().getResourceEntryName(id));
        return v;
    }

    public static void click(Activity a, int id) {
        assertTrue(view(a, id).performClick());
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    public static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps the main screen's tab with this title and lets it load. */
    public static void tab(Activity main, String title) {
        find(main.getWindow().getDecorView(), v -> v instanceof TextView && v.getTag() instanceof Integer
                && title.equals(((TextView) v).getText().toString())).performClick();
        run(300);
    }

    /** How many broadcasts with this action the app has sent. */
    public static long broadcasts(String action) {
        return shadowOf(app()).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    /** The value of the owner's own field with this name (what a screen keeps that the user sees no other way). */
    public static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes a small photo where the uri points (as the camera or a gallery app would). */
    public static void writeImage(Uri uri, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = app().getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * The device's media store: image rows backed by files (scan, insert with or without a path, open, delete, query by mime
     * type, newest first). Set up with Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY).
     */
    public static class Media extends ContentProvider {
        private final List<String[]> rows = new ArrayList<>(); // path, mime

        private Uri add(String path, String mime) {
            rows.add(new String[] {path, mime});
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size());
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(uri, () -> {
                try {
                    new File(path).getParentFile().mkdirs();
                    return new FileOutputStream(path);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            return uri;
        }

        @Override public boolean onCreate() { return true; }

        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(arg, arg.endsWith(".png") ? "image/png" : "image/jpeg"));
            return out;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            String path = values.getAsString(MediaStore.MediaColumns.DATA);
            if (path == null) path = new File(getContext().getCacheDir(), "media" + rows.size() + ".jpg").getAbsolutePath();
            return add(path, values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE});
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (rows.get(i) != null && (args == null || Arrays.asList(args).contains(rows.get(i)[1]))) cursor.addRow(rows.get(i));
            }
            return cursor;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }
        @Override public int delete(Uri uri, String selection, String[] args) {
            rows.set((int) ContentUris.parseId(uri) - 1, null);
            return 1;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
    }

    /** The soft keyboard is up while the user types, so its action key reaches an active input method. */
    @Implements(InputMethodManager.class)
    public static class KeyboardUp extends ShadowInputMethodManager {
        @Implementation
        protected boolean isActive() {
            return true;
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
