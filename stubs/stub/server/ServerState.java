// Stands in for the app's backend server (which can't be had here): the in-memory state of the replacement
// server, with the helpers that turn it into the JSON the client's response classes read.
package stub.server;

import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Users, tokens, auth codes, friendships and tasks, groups, discussions, news and files of the server replacement. */
public class ServerState {

    static final long SERVICE_UID = 10000L;

    static final class User {
        long uid;
        String phone = "", password = "", nickname = "", sex = "0", signa = "", headUrl = "";
        String province = "", city = "", country = "", openKey;
        int level = 1;
        long uTime = System.currentTimeMillis();
        final Set<Long> friends = new LinkedHashSet<>();      // whom this user counts as a friend
        final Set<Long> black = new LinkedHashSet<>();        // whom this user blacklisted
        final Set<Long> requestsFrom = new LinkedHashSet<>(); // pending friend requests to this user
        final Map<Long, String> notes = new HashMap<>();      // note names this user gave others
        final Map<Long, String> dnd = new HashMap<>();        // do-not-disturb per chat partner
        final Map<String, String> contacts = new LinkedHashMap<>(); // uploaded phone book: phone -> name
        final List<Task> tasks = new ArrayList<>();           // tasks not yet acknowledged (taskInform)
        double lat, lng;
        long locTime;                                         // 0 = no location known
        long newsSeen, listSeen, repliesSeen, questionLockUntil;
        boolean relogin;                                      // account changed: next taskGet asks for a token login
    }

    static final class Task {
        long taskId, from, to;
        int status, applySta;
        String message = "";
        long time = System.currentTimeMillis();
    }

    static final class Group {
        String id, name;
        long owner;
        final Set<Long> members = new LinkedHashSet<>();
        final Set<Long> former = new HashSet<>();             // members who quit or were removed
        final Map<Long, String[]> settings = new HashMap<>(); // uid -> {dnd, showName, addList}
    }

    static final class Comment {
        long id, uid, time = System.currentTimeMillis(), seq;
        String text;
        int chapterId, sectionId;
    }

    static final class Discussion {
        int chapterId, sectionId;
        long created = System.currentTimeMillis(), lastActive = created;
        final Map<Long, Long> likes = new LinkedHashMap<>();  // uid -> activity seq
        final List<Comment> comments = new ArrayList<>();
    }

    static final class News {
        long ver;
        String id, title, summary, source, body;
        long time;
    }

    static final class AuthCode {
        String code;
        long expires;
    }

    String base = "http://localhost/";
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> phones = new HashMap<>();
    final Map<String, Long> openKeys = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, AuthCode> codes = new HashMap<>();       // "actionId:phone" -> code
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<Integer, Discussion> discussions = new LinkedHashMap<>(); // by sectionId
    final List<News> news = new ArrayList<>();
    final Map<Long, Map<Long, String>> reports = new HashMap<>(); // reported uid -> reporter -> reason
    final Map<String, byte[]> files = new ConcurrentHashMap<>();   // served under /files/: made images, avatars
    long nextUid = 100001, nextTaskId = 1, nextCommentId = 1, nextGroupId = 500001, seq = 0;

    ServerState() {
        User service = new User();
        service.uid = SERVICE_UID;
        service.nickname = "阿们团队";
        service.signa = "有任何问题或建议，欢迎在这里告诉我们";
        service.level = 3;
        service.headUrl = "files/amen.png";
        users.put(SERVICE_UID, service);
        seedNews("1", "阿们上线了", "在阿们里读经、同读讨论、结识附近的弟兄姊妹。",
                "阿们是一个陪伴你每天读经的小工具。你可以按卷、章、节阅读圣经，收藏和标注经文，"
                        + "在同读里和好友一起讨论经文，也可以看看附近有谁在读经。");
        seedNews("2", "每日读经计划", "每天一章，一年读完新约。",
                "从马太福音开始，每天读一章，读完在同读里写下一句感想，和好友彼此勉励。");
        seedNews("3", "同读功能介绍", "点经文，选“讨论”，和大家一起分享亮光。",
                "在阅读页点一节经文，选择“讨论”即可发表评论；在同读页可以看到大家的讨论并点赞。");
    }

    private void seedNews(String id, String title, String summary, String body) {
        News n = new News();
        n.id = id;
        n.ver = Long.parseLong(id);
        n.title = title;
        n.summary = summary;
        n.source = "阿们团队";
        n.body = body;
        n.time = System.currentTimeMillis() - (4 - n.ver) * 86400000L;
        news.add(n);
    }

    // ---- what the IM relay asks ----

    /** The uid the token was issued to, or null. */
    public synchronized String uidForToken(String token) {
        Long uid = token == null ? null : tokens.get(token);
        return uid == null ? null : String.valueOf(uid);
    }

    /** The member uids of a group, or null for a group that doesn't exist (or no longer does). */
    public synchronized Collection<String> groupMembers(String groupId) {
        Group g = groupId == null ? null : groups.get(groupId);
        if (g == null) return null;
        List<String> ids = new ArrayList<>();
        for (Long m : g.members) ids.add(String.valueOf(m));
        return ids;
    }

    // ---- helpers ----

    /** An ordered JSON object from key, value, key, value... */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    User newUser() {
        User u = new User();
        u.uid = nextUid++;
        users.put(u.uid, u);
        return u;
    }

    String issueToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.uid);
        return t;
    }

    static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("amen:" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Phone numbers as the client may send them: "+86", spaces and dashes dropped. */
    static String normPhone(String p) {
        if (p == null) return "";
        p = p.replaceAll("[\\s-]", "");
        return p.startsWith("+86") ? p.substring(3) : p;
    }

    /** The User.status the viewer sees for u (User.STATUS_*). */
    String status(User viewer, User u) {
        if (viewer != null && viewer.uid == u.uid) return "-1";
        if (u.uid == SERVICE_UID) return "-2";
        if (viewer == null) return "0";
        if (viewer.black.contains(u.uid)) return "4";
        if (u.black.contains(viewer.uid)) return "3";
        boolean mine = viewer.friends.contains(u.uid);
        if (mine && u.friends.contains(viewer.uid)) return "1";
        return mine ? "2" : "0";
    }

    boolean mutualFriends(User a, User b) {
        return a.friends.contains(b.uid) && b.friends.contains(a.uid);
    }

    /** The name the viewer sees: its note name for u, else u's nickname, else a default. */
    String shownName(User viewer, User u) {
        String note = viewer == null ? null : viewer.notes.get(u.uid);
        if (note != null && !note.isEmpty()) return note;
        if (!u.nickname.isEmpty()) return u.nickname;
        return "阿们用户" + u.uid;
    }

    /** A User bean (entity.user.User) as the viewer sees u. */
    Map<String, Object> userJson(User viewer, User u) {
        String dnd = viewer == null ? null : viewer.dnd.get(u.uid);
        String remark = viewer == null || u.phone.isEmpty() ? null : viewer.contacts.get(u.phone);
        return map("uid", u.uid, "nickname", u.nickname, "noteName", shownName(viewer, u), "amenId", String.valueOf(u.uid),
                "sex", u.sex, "province", u.province, "city", u.city, "country", u.country, "headUrl", url(u.headUrl),
                "phoneNum", u.phone, "level", u.level, "signa", u.signa, "countryCode", "+86", "status", status(viewer, u),
                "km", "", "timeAgo", u.locTime == 0 ? "" : ago(u.locTime), "dateTime", u.locTime == 0 ? "" : date(u.locTime),
                "timestamp", u.locTime, "uTime", u.uTime, "dnd", dnd == null ? "0" : dnd, "remark", remark == null ? "" : remark);
    }

    /** A task (entity.Task) as its receiver reads it. */
    Map<String, Object> taskJson(Task t) {
        Map<String, Object> m = map("taskId", t.taskId, "fromUid", t.from, "userTo", t.to, "status", t.status,
                "applySta", t.applySta, "time", date(t.time), "message", t.message, "isRead", "0");
        User from = users.get(t.from);
        if (from != null) m.put("userInfo", userJson(users.get(t.to), from));
        return m;
    }

    /** Queues a task for {@code to}; a task of the same kind from the same user that is still queued is replaced. */
    Task addTask(long from, long to, int status, int applySta, String message) {
        User target = users.get(to);
        Task t = new Task();
        t.taskId = nextTaskId++;
        t.from = from;
        t.to = to;
        t.status = status;
        t.applySta = applySta;
        t.message = message == null ? "" : message;
        if (target != null) {
            for (int i = target.tasks.size() - 1; i >= 0; i--) {
                Task old = target.tasks.get(i);
                if (old.from == from && old.status == status && old.applySta == applySta) target.tasks.remove(i);
            }
            target.tasks.add(t);
        }
        return t;
    }

    /** A group (entity.group.Group) as the viewer sees it: members with their status, the viewer's own switches. */
    Map<String, Object> groupJson(User viewer, Group g) {
        String[] s = viewer == null ? null : g.settings.get(viewer.uid);
        List<Object> member = new ArrayList<>();
        for (Long id : g.members) member.add(userJson(viewer, users.get(id)));
        return map("groupId", g.id, "groupName", g.name, "icon", url("files/group.png"), "count", String.valueOf(g.members.size()),
                "uid", String.valueOf(g.owner), "maxList", "100", "dnd", s == null ? "0" : s[0],
                "showName", s == null ? "1" : s[1], "addList", s == null ? "0" : s[2], "member", member);
    }

    /** A BibleDiscuss bean with the given comments; del = 1 on the viewer's own comments. */
    Map<String, Object> discussJson(User viewer, Discussion d, List<Comment> comments) {
        String[] v = verse(d.sectionId);
        List<Object> list = new ArrayList<>();
        for (Comment c : comments) list.add(commentJson(viewer, c));
        return map("indexName", v != null ? v[0] : "第" + d.chapterId + "章", "sectionId", d.sectionId, "chapterId", d.chapterId,
                "agreed", agreed(d), "comments", list, "title", v != null ? v[1] : "经文讨论",
                "dateTime", date(d.created), "timeAgo", ago(d.lastActive));
    }

    /** The likes of a discussion: [{uid}]. */
    static List<Object> agreed(Discussion d) {
        List<Object> agreed = new ArrayList<>();
        for (Long uid : d.likes.keySet()) agreed.add(Collections.singletonMap("uid", uid));
        return agreed;
    }

    Map<String, Object> commentJson(User viewer, Comment c) {
        return map("uid", c.uid, "commentId", c.id, "comment", c.text, "dateTime", date(c.time), "timeAgo", ago(c.time),
                "sectionId", c.sectionId, "chapterId", c.chapterId, "del", viewer != null && viewer.uid == c.uid ? 1 : 0);
    }

    /** An AMNews bean. */
    Map<String, Object> newsJson(News n) {
        return map("newsId", n.id, "imgUrl", url("files/news" + n.id + ".png"), "source", n.source, "summary", n.summary,
                "title", n.title, "totle", "阿们资讯", "url", url("pages/news/" + n.id + ".html"), "timeLong", String.valueOf(n.time));
    }

    News findNews(String id) {
        for (News n : news) if (n.id.equals(id)) return n;
        return null;
    }

    private Map<Integer, String[]> verses;
    private static final Pattern INSERT = Pattern.compile("INSERT INTO (\\w+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern TUPLE = Pattern.compile("\\(\\s*('(?:[^']|'')*'(?:\\s*,\\s*(?:'(?:[^']|'')*'|NULL|-?[0-9.]+))*)\\s*\\)");
    private static final Pattern FIELD = Pattern.compile("'((?:[^']|'')*)'|(NULL|-?[0-9.]+)");

    /**
     * The place ("创世记 1:5") and text of a verse by its section id, read once from the app's Bible script (the
     * verses the client shows; system property amen.bible.sql, default src/main/res/raw/bible.sql); null if unknown.
     */
    synchronized String[] verse(int sectionId) {
        if (verses == null) {
            verses = new HashMap<>();
            Map<String, String> books = new HashMap<>();
            List<List<String>> sections = new ArrayList<>();
            String table = "";
            try {
                for (String line : Files.readAllLines(Paths.get(System.getProperty("amen.bible.sql", "src/main/res/raw/bible.sql")), StandardCharsets.UTF_8)) {
                    Matcher h = INSERT.matcher(line);
                    if (h.find()) table = h.group(1);
                    for (Matcher t = TUPLE.matcher(line); t.find(); ) {
                        List<String> f = new ArrayList<>();
                        for (Matcher m = FIELD.matcher(t.group(1)); m.find(); ) f.add(m.group(1) != null ? m.group(1).replace("''", "'") : m.group(2));
                        if (table.equals("t_bible_volume") && f.size() >= 6) books.put(f.get(0), f.get(5));
                        if (table.equals("t_bible_section") && f.size() >= 8) sections.add(f);
                    }
                }
                for (List<String> f : sections) {
                    String book = books.containsKey(f.get(4)) ? books.get(f.get(4)) + " " : "";
                    verses.put(Integer.parseInt(f.get(0)), new String[]{book + f.get(7), f.get(5)});
                }
            } catch (IOException | RuntimeException e) {
                // no Bible script at hand: discussions and shares go without the verse's words
            }
        }
        return verses.get(sectionId);
    }

    static String ago(long time) {
        long s = Math.max(0, (System.currentTimeMillis() - time) / 1000);
        if (s < 60) return "刚刚";
        if (s < 3600) return (s / 60) + "分钟前";
        if (s < 86400) return (s / 3600) + "小时前";
        return (s / 86400) + "天前";
    }

    static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
