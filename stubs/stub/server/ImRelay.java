package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

/**
 * Stands in for the RongCloud IM service: the relay the IM stand-in (io.rong.imlib.RongIMClient)
 * talks to, mounted by the server replacement at "/im/". In memory: each user has an inbox of
 * messages stored for them until they acknowledge them.
 *
 * Every request is a POST of a JSON object; the answer is a JSON object whose "code" is 0 on success.
 * - /im/connect {token} -> {code:0, userId}; an unknown token answers {code:31004}.
 * - /im/send {token, conversationType:"PRIVATE"|"GROUP", targetId, objectName, content, user,
 *   pushContent} -> {code:0, uid, sentTime}. A private message is stored for the peer (its targetId
 *   becomes the sender); a group message for every other member of groupMembers(targetId), and is
 *   refused with {code:22406, "not in group"} when the sender is not a member (or the group is
 *   unknown).
 * - /im/poll {token, ack, after} -> {code:0, messages:[{uid, conversationType, targetId,
 *   senderUserId, objectName, content, user, sentTime}]}: drops the caller's messages up to "ack",
 *   answers those after "after".
 * Message uids grow with each send, so one inbox is always in uid order.
 */
public class ImRelay implements HttpHandler {

    static final int TOKEN_INCORRECT = 31004;
    static final int NOT_IN_GROUP = 22406;
    static final int BAD_REQUEST = 400;

    private final Function<String, String> uidForToken;
    private final Function<String, Collection<String>> groupMembers;
    private final Map<String, List<JsonObject>> inboxes = new HashMap<>();
    private final AtomicLong nextUid = new AtomicLong(System.currentTimeMillis() * 1000);

    public ImRelay(Function<String, String> uidForToken, Function<String, Collection<String>> groupMembers) {
        this.uidForToken = uidForToken;
        this.groupMembers = groupMembers;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, error(BAD_REQUEST, "POST only"));
                return;
            }
            String path = exchange.getRequestURI().getPath();
            String op = path.substring(path.lastIndexOf('/') + 1);
            JsonObject body = JsonParser.parseString(readBody(exchange)).getAsJsonObject();
            String uid = uidForToken.apply(string(body, "token"));
            JsonObject answer;
            if (uid == null) {
                answer = error(TOKEN_INCORRECT, "token incorrect");
            } else if ("connect".equals(op)) {
                answer = ok();
                answer.addProperty("userId", uid);
            } else if ("send".equals(op)) {
                answer = send(uid, body);
            } else if ("poll".equals(op)) {
                answer = poll(uid, body);
            } else {
                reply(exchange, 404, error(BAD_REQUEST, "unknown operation " + op));
                return;
            }
            reply(exchange, 200, answer);
        } catch (RuntimeException e) {
            reply(exchange, 200, error(BAD_REQUEST, String.valueOf(e.getMessage())));
        }
    }

    private JsonObject send(String sender, JsonObject body) {
        String type = string(body, "conversationType");
        String targetId = string(body, "targetId");
        if (targetId == null || targetId.isEmpty() || !body.has("objectName")) {
            return error(BAD_REQUEST, "targetId and objectName are required");
        }
        List<String> recipients = new ArrayList<>();
        String inboxTarget;
        if ("GROUP".equals(type)) {
            Collection<String> members = groupMembers.apply(targetId);
            if (members == null || !members.contains(sender)) {
                return error(NOT_IN_GROUP, "not in group");
            }
            for (String member : members) {
                if (!member.equals(sender)) {
                    recipients.add(member);
                }
            }
            inboxTarget = targetId;
        } else if ("PRIVATE".equals(type)) {
            recipients.add(targetId);
            inboxTarget = sender;
        } else {
            return error(BAD_REQUEST, "unknown conversationType " + type);
        }
        long uid = nextUid.incrementAndGet();
        long sentTime = System.currentTimeMillis();
        JsonObject message = new JsonObject();
        message.addProperty("uid", uid);
        message.addProperty("conversationType", type);
        message.addProperty("targetId", inboxTarget);
        message.addProperty("senderUserId", sender);
        message.add("objectName", body.get("objectName"));
        message.add("content", body.get("content"));
        if (body.has("user")) {
            message.add("user", body.get("user"));
        }
        message.addProperty("sentTime", sentTime);
        synchronized (inboxes) {
            for (String recipient : recipients) {
                inboxes.computeIfAbsent(recipient, k -> new ArrayList<>()).add(message);
            }
        }
        JsonObject answer = ok();
        answer.addProperty("uid", uid);
        answer.addProperty("sentTime", sentTime);
        return answer;
    }

    private JsonObject poll(String uid, JsonObject body) {
        long ack = body.has("ack") ? body.get("ack").getAsLong() : 0;
        long after = body.has("after") ? body.get("after").getAsLong() : 0;
        JsonArray messages = new JsonArray();
        synchronized (inboxes) {
            List<JsonObject> inbox = inboxes.get(uid);
            if (inbox != null) {
                for (Iterator<JsonObject> it = inbox.iterator(); it.hasNext(); ) {
                    JsonObject m = it.next();
                    long id = m.get("uid").getAsLong();
                    if (id <= ack) {
                        it.remove();
                    } else if (id > after) {
                        messages.add(m);
                    }
                }
            }
        }
        JsonObject answer = ok();
        answer.add("messages", messages);
        return answer;
    }

    private static String string(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        return o;
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
