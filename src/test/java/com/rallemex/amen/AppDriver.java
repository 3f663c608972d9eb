package com.rallemex.amen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.net.response.AuthGetInfo;
import com.rallemex.amen.request.ItemRequests;
import com.rallemex.amen.request.PageRequestSender;
import com.rallemex.amen.request.ProfileRequests;
import com.rallemex.amen.util.UserSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;

import stub.server.AmenServer;

/** Drives the app under Robolectric as Android would: the server replacement, started activities, the main looper. */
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
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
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
        Message auth = request(h -> new PageRequestSender(RuntimeEnvironment.getApplication(), h).sendPageLoad(3, phone));
        String code = ((AuthGetInfo) auth.getData().getSerializable("auth")).getShortCode();
        Message registered = request(h -> new ProfileRequests(RuntimeEnvironment.getApplication(), h)
                .updateProfile(phone, password, code));
        if (registered.what != 1105) {
            throw new AssertionError("register answered " + registered.what);
        }
        return UserSession.getInstance().getUserId();
    }

    /** Logs in through the app's own login request; the session is then this user's. */
    public static String logIn(String phone, String password) {
        Message answer = request(h -> new ItemRequests(RuntimeEnvironment.getApplication(), h).saveItem(phone, password));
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

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
