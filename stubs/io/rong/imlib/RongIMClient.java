/*
 * Imitates RongIMClient over plain HTTP. Sends queue on one daemon executor thread, a Connection
 * thread connects and then polls, and every callback is posted to the main thread. RongCloud's
 * client instead keeps its own long-lived connection to RongCloud servers and takes an app key at
 * init, which this init neither reads nor needs.
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * Stand-in for the RongCloud IM client (io.rong.imlib.RongIMClient), with only what the app calls
 * (AmenApplication, SystemBootReceiver, appmanager.RongCloudManager).
 *
 * It relays through the server replacement's "/im/" context (stub.server.ImRelay), found at
 * ApiUrls.serverUrl with its trailing "api" replaced by "im/". Every request is an HTTP POST of a
 * JSON object and answers a JSON object whose "code" is 0 on success:
 * - connect {token} -> {code, userId}; an unknown token answers 31004.
 * - send {token, conversationType, targetId, objectName, content, user, pushContent} -> {code, uid,
 *   sentTime}; a group send by a non-member answers 22406.
 * - poll {token, ack, after} -> {code, messages:[{uid, conversationType, targetId, senderUserId,
 *   objectName, content, user, sentTime}]}: the relay forgets what is acknowledged (uid <= ack) and
 *   answers what is newer than "after".
 * connect keeps one connection: a background thread that connects, then polls every 500 ms and
 * reconnects by itself after a network failure. Received messages, connection changes and all
 * callbacks are handed over on the main thread; the messages of one poll one at a time, in order,
 * each behind what the one before set going there.
 */
public final class RongIMClient {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long POLL_INTERVAL_MS = 500;
    private static final int TOKEN_INCORRECT = 31004;

    private static final RongIMClient instance = new RongIMClient();
    /**
     * Types are keyed by the Java class name, which is also what send puts in objectName.
     * RongCloud keys message types by their MessageTag value, such as RC:TxtMsg for TextMessage.
     */
    private static final Map<String, Class<? extends MessageContent>> messageTypes =
            new ConcurrentHashMap<String, Class<? extends MessageContent>>();
    private static Context context;
    private static Handler mainHandler;
    private static volatile OnReceiveMessageListener receiveMessageListener;
    private static volatile ConnectionStatusListener connectionStatusListener;

    static {
        messageTypes.put(TextMessage.class.getName(), TextMessage.class);
        messageTypes.put(VoiceMessage.class.getName(), VoiceMessage.class);
        messageTypes.put(ImageMessage.class.getName(), ImageMessage.class);
        messageTypes.put(LocationMessage.class.getName(), LocationMessage.class);
    }

    private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "im-send");
            t.setDaemon(true);
            return t;
        }
    });
    private volatile Connection connection;

    private RongIMClient() {
    }

    /** Starts the client afresh (as at process start): a connection made before is ended. */
    public static void init(Context context) {
        RongIMClient.context = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        Connection old = instance.connection;
        instance.connection = null;
        if (old != null) {
            old.active = false;
        }
    }

    /** A type the client may receive; it needs a public constructor taking the encoded bytes. */
    public static void registerMessageType(Class<? extends MessageContent> type) throws Exception {
        // Only a byte[] constructor is checked here. RongCloud also requires a MessageTag
        // annotation on the type and rejects one without it.
        type.getConstructor(byte[].class);
        messageTypes.put(type.getName(), type);
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /** Replaces the current connection with one for this token. */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        Connection old = instance.connection;
        if (old != null) {
            old.active = false;
        }
        Connection c = new Connection(token, callback);
        instance.connection = c;
        Thread thread = new Thread(c, "im-connection");
        thread.setDaemon(true);
        thread.start();
        return instance;
    }

    /** Ends the connection: no more polling, and nothing more is handed to the listener. */
    public void disconnect() {
        Connection c = connection;
        connection = null;
        if (c != null) {
            c.active = false;
            c.setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, SendMessageCallback callback) {
        send(type, targetId, content, pushContent, callback);
    }

    public void sendImageMessage(Conversation.ConversationType type, String targetId, ImageMessage content,
                                 String pushContent, SendImageMessageCallback callback) {
        send(type, targetId, content, pushContent, callback);
    }

    /** Where received files are written (the application's cache folder). */
    public static File getMediaDir() {
        File base = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(base, "rong");
    }

    private void send(final Conversation.ConversationType type, final String targetId, final MessageContent content,
                      final String pushContent, final SendMessageCallback callback) {
        final Connection c = connection;
        sendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Message sent = new Message(type, targetId, c == null ? null : c.userId, null,
                        System.currentTimeMillis(), content);
                if (c == null) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(sent, ErrorCode.NOT_CONNECTED);
                        }
                    });
                    return;
                }
                try {
                    // Only 0 before the post and 100 after a successful answer are reported, while
                    // RongCloud reports upload progress in between.
                    if (callback instanceof SendImageMessageCallback) {
                        progress((SendImageMessageCallback) callback, sent, 0);
                    }
                    JSONObject body = new JSONObject();
                    body.put("token", c.token);
                    body.put("conversationType", type.name());
                    body.put("targetId", targetId);
                    body.put("objectName", content.getClass().getName());
                    body.put("content", new String(content.encode(), UTF8));
                    body.put("user", userJson(content.getUserInfo()));
                    body.put("pushContent", pushContent);
                    JSONObject answer = post("send", body);
                    final int code = answer.optInt("code", -1);
                    if (code == 0) {
                        final Message done = new Message(type, targetId, c.userId, answer.optString("uid"),
                                answer.optLong("sentTime"), content);
                        if (callback instanceof SendImageMessageCallback) {
                            progress((SendImageMessageCallback) callback, done, 100);
                        }
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(done);
                            }
                        });
                    } else {
                        final ErrorCode error = new ErrorCode(code, answer.optString("message"));
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(sent, error);
                            }
                        });
                    }
                } catch (IOException | JSONException e) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(sent, ErrorCode.NETWORK_UNAVAILABLE);
                        }
                    });
                }
            }
        });
    }

    private static void progress(final SendImageMessageCallback callback, final Message message, final int percent) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(message, percent);
            }
        });
    }

    private static void onMain(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }

    private static JSONObject userJson(UserInfo user) throws JSONException {
        if (user == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("id", user.getUserId());
        json.put("name", user.getName());
        json.put("portrait", user.getPortraitUri() == null ? null : user.getPortraitUri().toString());
        return json;
    }

    private static UserInfo userOf(JSONObject json) {
        if (json == null) {
            return null;
        }
        String portrait = json.optString("portrait", null);
        return new UserInfo(json.optString("id", null), json.optString("name", null),
                portrait == null ? null : android.net.Uri.parse(portrait));
    }

    private static MessageContent decode(String objectName, String content) {
        Class<? extends MessageContent> type = messageTypes.get(objectName);
        if (type == null) {
            return null;
        }
        try {
            Constructor<? extends MessageContent> ctor = type.getConstructor(byte[].class);
            return ctor.newInstance((Object) content.getBytes(UTF8));
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject post(String op, JSONObject body) throws IOException, JSONException {
        // For example, a serverUrl ending in .../api gives .../im/send. A serverUrl that does not
        // end in api is left unchanged before the op is appended. RongCloud's client talks to
        // RongCloud servers instead.
        String relay = com.rallemex.amen.config.ApiUrls.serverUrl.replaceFirst("api$", "im/");
        HttpURLConnection http = (HttpURLConnection) new URL(relay + op).openConnection();
        try {
            http.setConnectTimeout(5000);
            http.setReadTimeout(15000);
            http.setDoOutput(true);
            http.setRequestMethod("POST");
            http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = http.getOutputStream();
            out.write(body.toString().getBytes(UTF8));
            out.close();
            if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("relay answered HTTP " + http.getResponseCode());
            }
            InputStream in = http.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return new JSONObject(new String(buffer.toByteArray(), UTF8));
        } finally {
            http.disconnect();
        }
    }

    /** One connection: connects with its token, then polls until it is replaced or ended. */
    private static final class Connection implements Runnable {
        final String token;
        final ConnectCallback callback;
        volatile boolean active = true;
        volatile String userId;
        /** Highest uid handed to the listener (acknowledged with the next poll). */
        volatile long delivered;
        /** Highest uid fetched so far. */
        long fetched;
        boolean answered;
        ConnectionStatusListener.ConnectionStatus status;

        Connection(String token, ConnectCallback callback) {
            this.token = token;
            this.callback = callback;
        }

        @Override
        public void run() {
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
            while (active) {
                try {
                    if (userId == null) {
                        connectOnce();
                    } else {
                        pollOnce();
                    }
                } catch (IOException | JSONException e) {
                    if (!active) {
                        break;
                    }
                    setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                    if (userId == null) {
                        answer(ErrorCode.NETWORK_UNAVAILABLE);
                    }
                }
                try {
                    // Polling every 500 ms stands in for RongCloud's server push, so a message can
                    // arrive up to half a second plus a round trip after it was sent.
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private void connectOnce() throws IOException, JSONException {
            JSONObject answer = post("connect", new JSONObject().put("token", token));
            if (!active) {
                return;
            }
            int code = answer.optInt("code", -1);
            if (code == 0) {
                userId = answer.getString("userId");
                setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                answer(null);
            } else if (code == TOKEN_INCORRECT) {
                tokenRejected();
            } else {
                throw new IOException("relay answered " + code);
            }
        }

        private void pollOnce() throws IOException, JSONException {
            JSONObject body = new JSONObject().put("token", token).put("ack", delivered).put("after", fetched);
            JSONObject answer = post("poll", body);
            if (!active) {
                return;
            }
            int code = answer.optInt("code", -1);
            if (code == TOKEN_INCORRECT) {
                tokenRejected();
                return;
            }
            if (code != 0) {
                throw new IOException("relay answered " + code);
            }
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            JSONArray list = answer.optJSONArray("messages");
            if (list == null || list.length() == 0) {
                return;
            }
            final List<Message> messages = new ArrayList<Message>();
            long last = fetched;
            for (int i = 0; i < list.length(); i++) {
                JSONObject m = list.getJSONObject(i);
                last = Math.max(last, m.getLong("uid"));
                // An unregistered or undecodable type is dropped, yet its uid still counts as
                // fetched and is later acknowledged. RongCloud instead hands such a message over
                // with UnknownMessage content.
                MessageContent content = decode(m.optString("objectName"), m.optString("content", ""));
                if (content == null) {
                    continue;
                }
                content.setUserInfo(userOf(m.optJSONObject("user")));
                messages.add(new Message(Conversation.ConversationType.valueOf(m.getString("conversationType")),
                        m.getString("targetId"), m.getString("senderUserId"), String.valueOf(m.getLong("uid")),
                        m.getLong("sentTime"), content));
            }
            fetched = last;
            onMain(new Delivery(messages, 0, last));
        }

        /**
         * Hands one message of a batch to the listener, then queues the next one behind whatever
         * that message set going on the main thread; the last one marks the batch delivered.
         */
        private final class Delivery implements Runnable {
            final List<Message> messages;
            final int index;
            final long upTo;

            Delivery(List<Message> messages, int index, long upTo) {
                this.messages = messages;
                this.index = index;
                this.upTo = upTo;
            }

            @Override
            public void run() {
                if (!active) {
                    return;
                }
                if (index < messages.size()) {
                    OnReceiveMessageListener listener = receiveMessageListener;
                    if (listener != null) {
                        listener.onReceived(messages.get(index), messages.size() - 1 - index);
                    }
                }
                if (index + 1 < messages.size()) {
                    onMain(new Delivery(messages, index + 1, upTo));
                } else {
                    delivered = upTo;
                }
            }
        }

        private void tokenRejected() {
            active = false;
            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (!answered && callback != null) {
                answered = true;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTokenIncorrect();
                    }
                });
            }
        }

        private void answer(final ErrorCode error) {
            if (answered || callback == null) {
                return;
            }
            answered = true;
            final String id = userId;
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (error == null) {
                        callback.onSuccess(id);
                    } else {
                        callback.onError(error);
                    }
                }
            });
        }

        synchronized void setStatus(final ConnectionStatusListener.ConnectionStatus next) {
            if (next == status) {
                return;
            }
            status = next;
            onMain(new Runnable() {
                @Override
                public void run() {
                    ConnectionStatusListener listener = connectionStatusListener;
                    if (listener != null) {
                        listener.onChanged(next);
                    }
                }
            });
        }
    }

    /** An error the relay (or the network) answered, with its numeric code. */
    public static final class ErrorCode {
        /**
         * ErrorCode is a plain class here, and each relay code other than these two becomes a new
         * instance, so only getValue identifies it. RongCloud's ErrorCode is an enum with one
         * constant per code.
         */
        public static final ErrorCode NETWORK_UNAVAILABLE = new ErrorCode(30002, "network unavailable");
        public static final ErrorCode NOT_CONNECTED = new ErrorCode(30001, "not connected");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value + " " + message;
        }
    }

    public interface OnReceiveMessageListener {
        /** @param left how many more messages of the same batch follow this one */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        /**
         * There are only five states here. RongCloud's enum also has states such as
         * KICKED_OFFLINE_BY_OTHER_CLIENT and SERVER_INVALID, which this client never reports.
         */
        enum ConnectionStatus {
            CONNECTING,
            CONNECTED,
            NETWORK_UNAVAILABLE,
            TOKEN_INCORRECT,
            DISCONNECTED
        }

        void onChanged(ConnectionStatus status);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback extends SendMessageCallback {
        public abstract void onProgress(Message message, int progress);
    }
}
