// Stands in for the app's backend server (which can't be had here): the actions of the replacement server,
// one method per actionId, each doing its work on ServerState and answering the fields the client reads.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import static stub.server.ServerState.map;

import stub.server.ServerState.AuthCode;
import stub.server.ServerState.Comment;
import stub.server.ServerState.Discussion;
import stub.server.ServerState.Group;
import stub.server.ServerState.News;
import stub.server.ServerState.Task;
import stub.server.ServerState.User;

class Actions {

    /** A refused action: answered as {code, message}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final int ERROR = 2, FORCED_LOGOUT = 300, UNKNOWN_ACTION = 404, GROUP_GONE = 4200, NOT_IN_GROUP = 4201;

    private final ServerState s;
    private final Random random = new Random();
    /** The location the request being run carries; a login keeps it for the user it logs in. */
    private JsonObject loc;

    Actions(ServerState state) {
        this.s = state;
    }

    /** Runs one action for the caller (uid of the request prefix) and answers its fields (code and message included). */
    Map<String, Object> run(long uid, int id, JsonObject ai, JsonObject loc) {
        synchronized (s) {
            User me = s.users.get(uid);
            if (me != null) locate(me, loc);
            this.loc = loc;
            switch (id) {
                case 1: return welcome();
                case 2: return openPlatformLogin(ai);
                case 3: case 6: case 8: return authCode(me, id, ai);
                case 4: return register(ai);
                case 5: return login(ai);
                case 7: return phoneBind(need(me), ai);
                case 9: return tokenLogin(uid, ai);
                case 10: return taskGet(me, ai);
                case 11: return taskInform(need(me), ai);
                case 12: return uploadHead(need(me), ai);
                case 13: return userInfoModify(need(me), ai);
                case 14: return questionGet(need(me), ai);
                case 15: return questionAnswer(need(me), ai);
                case 16: return userInfoGet(need(me), ai);
                case 17: return groupList(need(me));
                case 18: return createGroup(need(me), ai);
                case 19: return updateGroupMember(need(me), ai);
                case 20: return updateGroup(need(me), ai);
                case 21: return update21(need(me), ai);
                case 22: return friendAddReq(need(me), ai);
                case 23: return friendAddRsp(need(me), ai);
                case 24: return friendDelete(need(me), ai);
                case 25: return blacklistAdd(need(me), ai);
                case 26: return blacklistRemove(need(me), ai);
                case 27: return passwordReset(ai);
                case 28: return searchByKeyword(need(me), ai);
                case 29: return searchByContacts(need(me), ai);
                case 30: return discussList(need(me), ai);
                case 31: return discussNewNum(need(me), ai);
                case 32: return nearby(need(me), ai);
                case 33: return discussNewList(need(me));
                case 34: return discussDetail(need(me), ai);
                case 35: return commentOrLike(need(me), ai);
                case 36: return commentDelete(need(me), ai);
                case 37: return friendReport(need(me), ai);
                case 38: return discussCounts(ai);
                case 39: return systemMessage(ai);
                case 40: return weixinUserInfo(ai);
                case 42: return groupInfo(need(me), ai);
                case 44: return shareMessage(ai);
                case 47: return localContacts(need(me), ai);
                default: throw new Fail(UNKNOWN_ACTION, "未知的操作：" + id);
            }
        }
    }

    // ---------------------------------------------------------------- start and account

    private Map<String, Object> welcome() {
        Map<String, Object> r = ok("");
        r.put("splashes", map("welcomeId", 1, "content", "阿们，与你一起读经", "adImage", s.url("files/splash.png"),
                "show", 1, "showTime", 2000, "adUrl", s.url("pages/news/1.html")));
        return r;
    }

    private Map<String, Object> authCode(User me, int type, JsonObject ai) {
        String phone = ServerState.normPhone(str(ai, "phoneNum"));
        if (phone.isEmpty()) throw new Fail(ERROR, "手机号不能为空");
        Long owner = s.phones.get(phone);
        if (type == 3 && owner != null) throw new Fail(ERROR, "该手机号已注册");
        if (type == 8 && owner == null) throw new Fail(ERROR, "该手机号未注册");
        if (type == 6 && me == null) throw new Fail(ERROR, "请先登录");
        if (type == 6 && owner != null && owner != me.uid) throw new Fail(ERROR, "该手机号已被其他账号绑定");
        int seconds = Integer.getInteger("amen.authcode.seconds", 300);
        AuthCode c = new AuthCode();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.expires = System.currentTimeMillis() + seconds * 1000L;
        s.codes.put(type + ":" + phone, c);
        Map<String, Object> r = ok("验证码已发送至" + phone);
        r.put("shortCode", c.code);
        r.put("duration", seconds);
        r.put("userStatus", owner == null ? 0 : 1);
        return r;
    }

    /** Checks (and uses up) the code issued by getAuthCode {@code type} for the phone. */
    private void useCode(int type, String phone, String code) {
        AuthCode c = s.codes.get(type + ":" + phone);
        if (code == null || code.isEmpty()) throw new Fail(ERROR, "验证码不能为空");
        if (c == null) throw new Fail(ERROR, "请先获取验证码");
        if (!c.code.equals(code.trim())) throw new Fail(ERROR, "验证码错误");
        if (System.currentTimeMillis() > c.expires) throw new Fail(ERROR, "验证码已过期，请重新获取");
        s.codes.remove(type + ":" + phone);
    }

    private Map<String, Object> register(JsonObject ai) {
        String phone = ServerState.normPhone(str(ai, "phoneNum")), password = str(ai, "password");
        if (phone.isEmpty() || password.isEmpty()) throw new Fail(ERROR, "手机号和密码不能为空");
        if (s.phones.containsKey(phone)) throw new Fail(ERROR, "该手机号已注册");
        useCode(3, phone, str(ai, "code"));
        User u = s.newUser();
        u.phone = phone;
        u.password = ServerState.hash(password);
        s.phones.put(phone, u.uid);
        return loginAnswer(u, s.issueToken(u), "注册成功");
    }

    private Map<String, Object> login(JsonObject ai) {
        String phone = ServerState.normPhone(str(ai, "phoneNum"));
        Long uid = s.phones.get(phone);
        if (uid == null) throw new Fail(ERROR, "该手机号未注册");
        User u = s.users.get(uid);
        if (!u.password.equals(ServerState.hash(str(ai, "password")))) throw new Fail(ERROR, "密码错误");
        return loginAnswer(u, s.issueToken(u), "登录成功");
    }

    private Map<String, Object> tokenLogin(long uid, JsonObject ai) {
        String token = str(ai, "token");
        Long owner = s.tokens.get(token);
        if (owner == null || (uid != 0 && owner != uid)) throw new Fail(ERROR, "登录已失效，请重新登录");
        return loginAnswer(s.users.get(owner), token, "登录成功");
    }

    private Map<String, Object> passwordReset(JsonObject ai) {
        String phone = ServerState.normPhone(str(ai, "phoneNum")), password = str(ai, "password");
        Long uid = s.phones.get(phone);
        if (uid == null) throw new Fail(ERROR, "该手机号未注册");
        if (password.isEmpty()) throw new Fail(ERROR, "密码不能为空");
        useCode(8, phone, str(ai, "shortCode"));
        User u = s.users.get(uid);
        u.password = ServerState.hash(password);
        s.tokens.values().removeAll(Collections.singleton(uid)); // old logins end with the old password
        return ok("密码修改成功，请重新登录");
    }

    private Map<String, Object> phoneBind(User me, JsonObject ai) {
        String phone = ServerState.normPhone(str(ai, "phoneNum"));
        if (phone.isEmpty()) throw new Fail(ERROR, "手机号不能为空");
        Long owner = s.phones.get(phone);
        if (owner != null && owner != me.uid) throw new Fail(ERROR, "该手机号已被其他账号绑定");
        useCode(6, phone, str(ai, "shortCode"));
        s.phones.remove(me.phone);
        me.phone = phone;
        me.uTime = System.currentTimeMillis();
        s.phones.put(phone, me.uid);
        me.relogin = true;
        return ok("手机号绑定成功");
    }

    private Map<String, Object> openPlatformLogin(JsonObject ai) {
        JsonObject ui = obj(ai, "userInfo");
        String type = str(ui, "type"), openId = str(ui, "openId");
        if (type.isEmpty() || openId.isEmpty()) throw new Fail(ERROR, "第三方登录信息不完整");
        String key = type + ":" + openId;
        Long uid = s.openKeys.get(key);
        if (uid != null) return loginAnswer(s.users.get(uid), s.issueToken(s.users.get(uid)), "登录成功");
        User u = s.newUser();
        u.openKey = key;
        s.openKeys.put(key, u.uid);
        JsonObject info = obj(ui, "info");
        u.nickname = str(info, "nickname");
        String sex = str(info, "gender").isEmpty() ? str(info, "sex") : str(info, "gender");
        u.sex = sex.equals("男") || sex.equals("1") ? "1" : sex.equals("女") || sex.equals("2") ? "2" : "0";
        u.headUrl = first(str(info, "figureurl_qq_2"), str(info, "figureurl_qq_1"), str(info, "headimgurl"));
        u.province = str(info, "province");
        u.city = str(info, "city");
        u.country = str(info, "country");
        return loginAnswer(u, s.issueToken(u), "登录成功");
    }

    /** LoginRegisterInfo: the user, the token, the friend list (friends, blacklist and the service account). */
    private Map<String, Object> loginAnswer(User u, String token, String message) {
        locate(u, loc);
        Map<String, Object> r = ok(message);
        r.put("token", token);
        r.put("timestamp", System.currentTimeMillis());
        r.put("firstReg", u.nickname.isEmpty() ? 1 : 0);
        r.put("location", 0);
        r.put("userInfo", s.userJson(u, u));
        List<Object> friends = new ArrayList<>();
        for (User o : s.users.values()) {
            String st = s.status(u, o);
            if (!st.equals("0") && !st.equals("-1")) friends.add(s.userJson(u, o));
        }
        r.put("friendList", friends);
        return r;
    }

    /** WeChat's code-for-profile exchange, answered here: the same code always gives the same openid. */
    private Map<String, Object> weixinUserInfo(JsonObject ai) {
        String code = str(ai, "code");
        if (code.isEmpty()) throw new Fail(ERROR, "微信授权码为空");
        // Any non-empty code is accepted as often as it is sent, and the openid is derived from
        // the code itself; with WeChat a code works once and the openid is fixed per user and app,
        // so here two codes from one person give two accounts.
        String openid = "o" + UUID.nameUUIDFromBytes(("wx:" + code).getBytes()).toString().replace("-", "").substring(0, 27);
        Map<String, Object> info = map("openid", openid, "nickname", "微信用户" + openid.substring(openid.length() - 4), "sex", 0,
                "province", "", "city", "", "country", "中国", "headimgurl", s.url("files/wxhead.png"), "unionid", openid);
        Map<String, Object> r = ok("");
        r.putAll(info);   // the profile fields flat on the answer ...
        r.put("info", info); // ... and as one object
        return r;
    }

    // ---------------------------------------------------------------- tasks

    private Map<String, Object> taskGet(User me, JsonObject ai) {
        if (me == null) throw new Fail(FORCED_LOGOUT, "账号不存在，请重新登录");
        if (!s.tokens.containsValue(me.uid)) throw new Fail(FORCED_LOGOUT, "密码已修改，请重新登录"); // all logins ended
        Map<String, Object> r = ok("");
        List<Object> tasks = new ArrayList<>();
        for (Task t : me.tasks) tasks.add(s.taskJson(t));
        r.put("taskList", tasks);
        r.put("loginTaskInfo", map("taskId", 0, "userTo", me.uid, "status", me.relogin ? 1 : -1));
        me.relogin = false;
        News latest = s.news.get(s.news.size() - 1);
        if (latest.ver > Math.max(num(ai, "newsVer"), me.newsSeen)) {
            me.newsSeen = latest.ver;
            r.put("news", map("newsVer", latest.ver, "title", "阿们资讯", "imgUrl", s.url("files/news" + latest.id + ".png"),
                    "summary", latest.title, "timeLong", String.valueOf(latest.time)));
        }
        r.put("typeId", (int) num(ai, "typeId"));
        return r;
    }

    private Map<String, Object> taskInform(User me, JsonObject ai) {
        Set<Long> done = new LinkedHashSet<>();
        for (JsonElement e : arr(ai, "taskList")) done.add(num(e.getAsJsonObject(), "taskid"));
        for (int i = me.tasks.size() - 1; i >= 0; i--) if (done.contains(me.tasks.get(i).taskId)) me.tasks.remove(i);
        return ok("");
    }

    // ---------------------------------------------------------------- profile

    private Map<String, Object> uploadHead(User me, JsonObject ai) {
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(str(ai, "head64"));
        } catch (IllegalArgumentException e) {
            data = new byte[0];
        }
        if (data.length == 0) throw new Fail(ERROR, "头像数据无效");
        String name = "head_" + me.uid + "_" + System.currentTimeMillis() + (data[0] == (byte) 0x89 ? ".png" : ".jpg");
        s.files.put(name, data);
        me.headUrl = "files/" + name;
        me.uTime = System.currentTimeMillis();
        Map<String, Object> r = ok("头像上传成功");
        r.put("userInfo", s.userJson(me, me));
        return r;
    }

    private Map<String, Object> userInfoModify(User me, JsonObject ai) {
        JsonObject u = obj(ai, "userInfo");
        if (str(u, "signa").length() > 140) throw new Fail(ERROR, "签名不能超过140字");
        if (!str(u, "nickname").trim().isEmpty()) me.nickname = str(u, "nickname").trim();
        if (u.has("sex") && !str(u, "sex").isEmpty()) me.sex = str(u, "sex");
        if (u.has("signa")) me.signa = str(u, "signa");
        me.uTime = System.currentTimeMillis();
        return ok("修改成功");
    }

    private static final String[][] QUESTIONS = {
            // level, questionId, title, right itemId, options...
            {"2", "201", "耶稣基督在十字架上受死，是为了谁的罪？", "1", "为我们众人的罪", "只为犹太人的罪", "为他自己的罪"},
            {"3", "301", "主耶稣吩咐门徒给人施洗，要归入谁的名？", "2", "使徒的名", "父、子、圣灵的名", "教会的名"},
    };

    private String[] question(int level) {
        for (String[] q : QUESTIONS) if (Integer.parseInt(q[0]) == level) return q;
        return null;
    }

    private Map<String, Object> questionGet(User me, JsonObject ai) {
        int level = (int) num(ai, "level");
        if (level < 1 || level > 3) throw new Fail(ERROR, "信仰等级无效");
        Map<String, Object> r = ok("");
        r.put("level", level);
        String[] q = question(level);
        if (level <= me.level || q == null) { // going down needs no question: the level is taken at once
            me.level = level;
            me.uTime = System.currentTimeMillis();
            return r;
        }
        if (System.currentTimeMillis() < me.questionLockUntil) throw new Fail(ERROR, "答题错误后需等待24小时才能重新答题");
        List<Object> items = new ArrayList<>();
        for (int i = 4; i < q.length; i++) items.add(map("itemId", i - 3, "option", q[i]));
        r.put("question", map("questionId", Integer.parseInt(q[1]), "title", q[2], "items", items));
        return r;
    }

    private Map<String, Object> questionAnswer(User me, JsonObject ai) {
        int level = (int) num(ai, "level");
        String[] q = question(level);
        if (q == null || Integer.parseInt(q[1]) != num(ai, "questionId")) throw new Fail(ERROR, "题目不存在");
        if (System.currentTimeMillis() < me.questionLockUntil) throw new Fail(ERROR, "答题错误后需等待24小时才能重新答题");
        if (Integer.parseInt(q[3]) != num(ai, "itemId")) {
            me.questionLockUntil = System.currentTimeMillis() + 86400000L;
            throw new Fail(ERROR, "回答错误，请24小时后再试");
        }
        me.level = level;
        me.uTime = System.currentTimeMillis();
        return ok("回答正确");
    }

    private Map<String, Object> userInfoGet(User me, JsonObject ai) {
        User u = user(num(ai, "uid"));
        Map<String, Object> r = ok("");
        r.put("userInfo", s.userJson(me, u));
        return r;
    }

    /** Action 21 is shared by three requests; they are told apart by their fields. */
    private Map<String, Object> update21(User me, JsonObject ai) {
        if (ai.has("groupId") || ai.has("group")) return updateContactAddList(me, ai);
        JsonObject u = obj(ai, "userInfo");
        User other = user(num(u, "uid"));
        if (u.has("dnd") && !u.get("dnd").isJsonNull()) { // updateSingleChatNotice
            me.dnd.put(other.uid, str(u, "dnd").equals("1") ? "1" : "0");
            return ok(str(u, "dnd").equals("1") ? "已开启免打扰" : "已关闭免打扰");
        }
        if (u.has("noteName")) { // userNoteNameModify
            String note = str(u, "noteName").trim();
            if (note.isEmpty()) me.notes.remove(other.uid);
            else me.notes.put(other.uid, note);
            return ok("备注名已修改");
        }
        throw new Fail(ERROR, "请求内容不完整");
    }

    // ---------------------------------------------------------------- friends

    private Map<String, Object> friendAddReq(User me, JsonObject ai) {
        User u = user(num(ai, "uid"));
        if (u.uid == me.uid) throw new Fail(ERROR, "不能添加自己为好友");
        if (u.uid == ServerState.SERVICE_UID) throw new Fail(ERROR, "阿们团队无需添加");
        if (me.black.contains(u.uid)) throw new Fail(ERROR, "请先将对方移出黑名单");
        if (u.black.contains(me.uid)) throw new Fail(ERROR, "对方拒绝了你的好友请求");
        if (s.mutualFriends(me, u)) throw new Fail(ERROR, "对方已经是你的好友");
        u.requestsFrom.add(me.uid);
        s.addTask(me.uid, u.uid, -1, 1, str(ai, "message"));
        return ok("好友请求已发送");
    }

    private Map<String, Object> friendAddRsp(User me, JsonObject ai) {
        User u = user(num(ai, "uid"));
        if (!me.requestsFrom.remove(u.uid)) throw new Fail(ERROR, "没有该用户的好友请求");
        if (num(ai, "typeId") == 1) {
            me.friends.add(u.uid);
            u.friends.add(me.uid);
            me.black.remove(u.uid);
            s.addTask(me.uid, u.uid, -1, 2, "");
            return ok("已添加好友");
        }
        s.addTask(me.uid, u.uid, -1, 3, "");
        return ok("已拒绝好友请求");
    }

    private Map<String, Object> friendDelete(User me, JsonObject ai) {
        User u = user(num(ai, "uid"));
        if (!me.friends.remove(u.uid)) throw new Fail(ERROR, "对方不是你的好友");
        if (u.friends.contains(me.uid)) s.addTask(me.uid, u.uid, 2, 0, "");
        return ok("已删除好友");
    }

    private Map<String, Object> blacklistAdd(User me, JsonObject ai) {
        User u = user(num(ai, "uid"));
        if (u.uid == me.uid || u.uid == ServerState.SERVICE_UID) throw new Fail(ERROR, "不能将该用户加入黑名单");
        if (me.black.add(u.uid)) s.addTask(me.uid, u.uid, 3, 0, "");
        me.requestsFrom.remove(u.uid);
        return ok("已加入黑名单");
    }

    private Map<String, Object> blacklistRemove(User me, JsonObject ai) {
        User u = user(num(ai, "uid"));
        if (!me.black.remove(u.uid)) throw new Fail(ERROR, "对方不在黑名单中");
        if (s.mutualFriends(me, u)) s.addTask(me.uid, u.uid, 1, 0, "");
        Map<String, Object> r = ok("已移出黑名单");
        // how the caller now stands with the other user
        r.put("taskList", Collections.singletonList(map("taskId", 0, "fromUid", u.uid, "userTo", me.uid,
                "status", Integer.parseInt(s.status(me, u)), "userInfo", s.userJson(me, u))));
        return r;
    }

    private Map<String, Object> friendReport(User me, JsonObject ai) {
        User u = user(num(ai, "uid"));
        String reason = str(ai, "comment").trim();
        if (reason.isEmpty()) throw new Fail(ERROR, "举报原因不能为空");
        if (u.uid == me.uid) throw new Fail(ERROR, "不能举报自己");
        Map<Long, String> byReporter = s.reports.get(u.uid);
        if (byReporter == null) s.reports.put(u.uid, byReporter = new LinkedHashMap<>());
        byReporter.put(me.uid, reason);
        return ok("举报成功，我们会尽快处理");
    }

    private Map<String, Object> searchByKeyword(User me, JsonObject ai) {
        String kw = str(ai, "keyword").trim().toLowerCase(Locale.ROOT);
        if (kw.isEmpty()) throw new Fail(ERROR, "请输入搜索内容");
        List<Object> found = new ArrayList<>();
        for (User u : s.users.values()) {
            if (u.uid == me.uid || u.uid == ServerState.SERVICE_UID || u.black.contains(me.uid)) continue;
            if (u.nickname.toLowerCase(Locale.ROOT).contains(kw) || u.phone.equals(ServerState.normPhone(kw))
                    || String.valueOf(u.uid).equals(kw)) found.add(s.userJson(me, u));
        }
        Map<String, Object> r = ok("");
        r.put("userList", page(found, ai, 20, r));
        return r;
    }

    private Map<String, Object> searchByContacts(User me, JsonObject ai) {
        List<Object> found = new ArrayList<>();
        Set<Long> seen = new LinkedHashSet<>();
        for (JsonElement e : arr(ai, "contacts")) {
            String phone = ServerState.normPhone(str(e.getAsJsonObject(), "phoneNumber"));
            Long uid = s.phones.get(phone);
            if (uid == null || uid == me.uid || !seen.add(uid)) continue;
            Map<String, Object> u = s.userJson(me, s.users.get(uid));
            u.put("remark", str(e.getAsJsonObject(), "name"));
            found.add(u);
        }
        Map<String, Object> r = ok("");
        r.put("userList", page(found, ai, 100, r));
        return r;
    }

    private Map<String, Object> localContacts(User me, JsonObject ai) {
        boolean add = num(ai, "typeId") == 1;
        for (JsonElement e : arr(ai, "contacts")) {
            String phone = ServerState.normPhone(str(e.getAsJsonObject(), "phoneNumber"));
            if (phone.isEmpty()) continue;
            if (add) me.contacts.put(phone, str(e.getAsJsonObject(), "name"));
            else me.contacts.remove(phone);
        }
        return ok("");
    }

    private Map<String, Object> nearby(User me, JsonObject ai) {
        if (me.locTime == 0) throw new Fail(ERROR, "暂时无法获取您的位置");
        List<User> others = new ArrayList<>();
        for (User u : s.users.values()) {
            if (u.uid != me.uid && u.uid != ServerState.SERVICE_UID && u.locTime != 0
                    && !u.black.contains(me.uid) && !me.black.contains(u.uid)) others.add(u);
        }
        final User from = me;
        Collections.sort(others, new Comparator<User>() {
            public int compare(User a, User b) {
                return Double.compare(ServerState.km(from.lat, from.lng, a.lat, a.lng), ServerState.km(from.lat, from.lng, b.lat, b.lng));
            }
        });
        List<Object> list = new ArrayList<>();
        for (User u : others) {
            Map<String, Object> m = s.userJson(me, u);
            m.put("km", String.format(Locale.ROOT, "%.2fkm", ServerState.km(me.lat, me.lng, u.lat, u.lng)));
            list.add(m);
        }
        Map<String, Object> r = ok("");
        r.put("userList", page(list, ai, 20, r));
        return r;
    }

    /** Keeps the caller's last location from the request's locationInfo (0,0 means none). */
    private void locate(User me, JsonObject loc) {
        if (loc == null) return;
        double lat = loc.has("latitude") ? loc.get("latitude").getAsDouble() : 0;
        double lng = loc.has("longitude") ? loc.get("longitude").getAsDouble() : 0;
        if (lat == 0 && lng == 0) return;
        me.lat = lat;
        me.lng = lng;
        me.locTime = System.currentTimeMillis();
        if (!str(loc, "cityName").isEmpty()) me.city = str(loc, "cityName");
    }

    // ---------------------------------------------------------------- groups

    private Group group(User me, String id, boolean mustBeMember) {
        Group g = s.groups.get(id);
        if (g == null) throw new Fail(GROUP_GONE, "该群已解散或不存在");
        if (mustBeMember && !g.members.contains(me.uid)) throw new Fail(NOT_IN_GROUP, "您已不在该群中");
        return g;
    }

    private Map<String, Object> groupAnswer(User me, Group g, String message) {
        Map<String, Object> r = ok(message);
        r.put("group", s.groupJson(me, g));
        return r;
    }

    private Map<String, Object> groupList(User me) {
        List<Object> list = new ArrayList<>();
        for (Group g : s.groups.values()) if (g.members.contains(me.uid)) list.add(s.groupJson(me, g));
        Map<String, Object> r = ok("");
        r.put("groupList", list);
        return r;
    }

    private Map<String, Object> groupInfo(User me, JsonObject ai) {
        return groupAnswer(me, group(me, str(ai, "groupId"), true), "");
    }

    /** The users of addList the caller may put in the group (null: a new one): its friends not in it yet. */
    private List<Long> invitees(User me, Group g, JsonObject ai) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement e : arr(ai, "addList")) {
            User u = user(e.getAsLong());
            if (u.uid == me.uid || ids.contains(u.uid) || (g != null && g.members.contains(u.uid))) continue;
            if (!s.mutualFriends(me, u)) throw new Fail(ERROR, "只能邀请好友加入群组：" + s.shownName(me, u));
            ids.add(u.uid);
        }
        return ids;
    }

    private Map<String, Object> createGroup(User me, JsonObject ai) {
        List<Long> ids = invitees(me, null, ai);
        if (ids.size() < 2) throw new Fail(ERROR, "群成员不得低于2人");
        Group g = new Group();
        g.id = String.valueOf(s.nextGroupId++);
        g.name = str(ai, "groupName").trim().isEmpty() ? "群聊" : str(ai, "groupName").trim();
        g.owner = me.uid;
        g.members.add(me.uid);
        g.members.addAll(ids);
        s.groups.put(g.id, g);
        return groupAnswer(me, g, "群组创建成功");
    }

    private Map<String, Object> updateGroupMember(User me, JsonObject ai) {
        Group g = group(me, str(ai, "groupId"), true);
        for (Long id : invitees(me, g, ai)) {
            g.members.add(id);
            g.former.remove(id);
        }
        for (JsonElement e : arr(ai, "removeList")) {
            long id = e.getAsLong();
            if (!g.members.contains(id)) throw new Fail(ERROR, "该用户不在群中");
            if (id != me.uid && me.uid != g.owner) throw new Fail(ERROR, "只有群主可以删除成员");
            g.members.remove(id);
            g.former.add(id);
            g.settings.remove(id);
        }
        if (g.members.isEmpty()) s.groups.remove(g.id);
        else if (!g.members.contains(g.owner)) g.owner = g.members.iterator().next();
        return groupAnswer(me, g, "群成员已更新");
    }

    private Map<String, Object> updateGroup(User me, JsonObject ai) {
        Group g = group(me, str(ai, "groupId"), true);
        String name = str(ai, "groupName").trim();
        if (name.isEmpty()) throw new Fail(ERROR, "请输入群组名");
        g.name = name;
        return ok("群名称已修改");
    }

    /** The caller's own switches for a group: do-not-disturb, show names, save to contacts. */
    private Map<String, Object> updateContactAddList(User me, JsonObject ai) {
        JsonObject gj = obj(ai, "group");
        Group g = group(me, str(ai, "groupId").isEmpty() ? str(gj, "groupId") : str(ai, "groupId"), true);
        String[] st = g.settings.get(me.uid);
        if (st == null) g.settings.put(me.uid, st = new String[]{"0", "1", "0"});
        String[] keys = {"dnd", "showName", "addList"};
        boolean any = false;
        for (int i = 0; i < keys.length; i++) {
            if (gj.has(keys[i]) && !gj.get(keys[i]).isJsonNull()) {
                st[i] = str(gj, keys[i]).equals("1") ? "1" : "0";
                any = true;
            }
        }
        if (!any) throw new Fail(ERROR, "请求内容不完整");
        return ok("设置已保存");
    }

    // ---------------------------------------------------------------- discussions

    private Discussion discussion(JsonObject ai, boolean create) {
        int sectionId = (int) num(ai, "sectionId");
        Discussion d = s.discussions.get(sectionId);
        if (d == null && create) {
            if (sectionId <= 0) throw new Fail(ERROR, "经文不存在");
            d = new Discussion();
            d.sectionId = sectionId;
            d.chapterId = (int) num(ai, "chapterId");
            s.discussions.put(sectionId, d);
        }
        return d;
    }

    private static boolean takesPart(User me, Discussion d) {
        if (d.likes.containsKey(me.uid)) return true;
        for (Comment c : d.comments) if (c.uid == me.uid) return true;
        return false;
    }

    /** Comments by others, newer than {@code after}, on discussions the caller took part in; newest first. */
    private List<Comment> repliesTo(User me, long after) {
        List<Comment> list = new ArrayList<>();
        for (Discussion d : s.discussions.values()) {
            if (!takesPart(me, d)) continue;
            for (Comment c : d.comments) if (c.uid != me.uid && c.seq > after) list.add(c);
        }
        Collections.sort(list, new Comparator<Comment>() {
            public int compare(Comment a, Comment b) {
                return Long.compare(b.seq, a.seq);
            }
        });
        return list;
    }

    private Map<String, Object> discussList(User me, JsonObject ai) {
        List<Discussion> all = new ArrayList<>();
        for (Discussion d : s.discussions.values()) if (!d.comments.isEmpty() || !d.likes.isEmpty()) all.add(d);
        Collections.sort(all, new Comparator<Discussion>() {
            public int compare(Discussion a, Discussion b) {
                return Long.compare(b.lastActive, a.lastActive);
            }
        });
        Map<String, Object> r = ok("");
        List<Object> list = new ArrayList<>();
        for (Discussion d : page(all, ai, 10, r)) {
            List<Comment> latest = d.comments.subList(Math.max(0, d.comments.size() - 3), d.comments.size());
            list.add(s.discussJson(me, d, latest));
        }
        r.put("bibleInfos", list);
        r.put("listVer", s.seq);
        me.listSeen = s.seq;
        return r;
    }

    private Map<String, Object> discussNewNum(User me, JsonObject ai) {
        Map<String, Object> r = ok("");
        List<Comment> replies = repliesTo(me, me.repliesSeen);
        int notice = 0;
        long count = 0, uid = 0;
        if (!replies.isEmpty()) {
            notice = 2;
            count = replies.size();
            uid = replies.get(0).uid;
        } else {
            long after = Math.max(num(ai, "listVer"), me.listSeen);
            for (Discussion d : s.discussions.values()) {
                for (Comment c : d.comments) if (c.uid != me.uid && c.seq > after) count++;
                for (Map.Entry<Long, Long> l : d.likes.entrySet()) if (l.getKey() != me.uid && l.getValue() > after) count++;
            }
            if (count > 0) notice = 1;
        }
        r.put("notice", notice);
        r.put("count", String.valueOf(count));
        r.put("uid", uid);
        return r;
    }

    private Map<String, Object> discussNewList(User me) {
        List<Object> list = new ArrayList<>();
        for (Comment c : repliesTo(me, me.repliesSeen)) list.add(s.commentJson(me, c));
        me.repliesSeen = s.seq;
        Map<String, Object> r = ok("");
        r.put("comments", list);
        return r;
    }

    private Map<String, Object> discussDetail(User me, JsonObject ai) {
        Discussion d = discussion(ai, false);
        if (d == null) { // nobody has spoken on this verse yet
            d = new Discussion();
            d.sectionId = (int) num(ai, "sectionId");
            d.chapterId = (int) num(ai, "chapterId");
        }
        long anchor = num(ai, "commentId");
        List<Comment> newestFirst = new ArrayList<>();
        for (int i = d.comments.size() - 1; i >= 0; i--) {
            if (anchor <= 0 || d.comments.get(i).id <= anchor) newestFirst.add(d.comments.get(i));
        }
        Map<String, Object> r = ok("");
        r.put("bibleInfo", s.discussJson(me, d, page(newestFirst, ai, 10, r)));
        return r;
    }

    private Map<String, Object> commentOrLike(User me, JsonObject ai) {
        Discussion d = discussion(ai, true);
        long commentId = 0;
        if (ai.has("comment") && !ai.get("comment").isJsonNull()) {
            String text = str(ai, "comment").trim();
            if (text.isEmpty()) throw new Fail(ERROR, "评论内容不能为空");
            Comment c = new Comment();
            c.id = commentId = s.nextCommentId++;
            c.uid = me.uid;
            c.text = text;
            c.seq = ++s.seq;
            c.chapterId = d.chapterId;
            c.sectionId = d.sectionId;
            d.comments.add(c);
        } else if (!d.likes.containsKey(me.uid)) {
            d.likes.put(me.uid, ++s.seq);
        }
        d.lastActive = System.currentTimeMillis();
        Map<String, Object> r = ok(commentId == 0 ? "点赞成功" : "评论成功");
        r.put("commentId", commentId);
        r.put("agreed", ServerState.agreed(d));
        return r;
    }

    private Map<String, Object> commentDelete(User me, JsonObject ai) {
        Discussion d = discussion(ai, false);
        long id = num(ai, "commentId");
        if (d != null) {
            for (int i = 0; i < d.comments.size(); i++) {
                Comment c = d.comments.get(i);
                if (c.id != id) continue;
                if (c.uid != me.uid) throw new Fail(ERROR, "只能删除自己的评论");
                d.comments.remove(i);
                return ok("评论已删除");
            }
        }
        throw new Fail(ERROR, "评论不存在");
    }

    private Map<String, Object> discussCounts(JsonObject ai) {
        int chapterId = (int) num(ai, "chapterId");
        Map<String, String> counts = new LinkedHashMap<>();
        for (Discussion d : s.discussions.values()) {
            if (d.chapterId == chapterId && !d.comments.isEmpty()) counts.put(String.valueOf(d.sectionId), String.valueOf(d.comments.size()));
        }
        Map<String, Object> r = ok("");
        r.put("chapterId", chapterId);
        r.put("sectionCount", counts);
        return r;
    }

    // ---------------------------------------------------------------- news and share

    private Map<String, Object> systemMessage(JsonObject ai) {
        List<News> newestFirst = new ArrayList<>(s.news);
        Collections.reverse(newestFirst);
        Map<String, Object> r = ok("");
        List<Object> list = new ArrayList<>();
        for (News n : page(newestFirst, ai, 10, r)) list.add(s.newsJson(n));
        r.put("newsList", list);
        r.put("newsVer", s.news.get(s.news.size() - 1).ver);
        return r;
    }

    private Map<String, Object> shareMessage(JsonObject ai) {
        int type = (int) num(ai, "typeId");
        if (type < 1 || type > 6) throw new Fail(ERROR, "分享方式无效");
        String title, text, url, img = s.url("files/share.png");
        if (ai.has("sectionId") && !ai.get("sectionId").isJsonNull()) {
            int section = (int) num(ai, "sectionId");
            String[] v = s.verse(section);
            url = s.url("pages/share.html?sectionId=" + section);
            title = "与你分享一节经文";
            text = v != null ? "「" + v[1] + "」（" + v[0] + "）我在阿们读到这节经文，邀请你一起来读经、讨论。"
                    : "我在阿们读到一节经文，邀请你一起来读经、讨论。";
        } else if (ai.has("newsId") && !ai.get("newsId").isJsonNull()) {
            News n = s.findNews(str(ai, "newsId"));
            if (n == null) throw new Fail(ERROR, "资讯不存在");
            url = s.url("pages/news/" + n.id + ".html");
            title = n.title;
            text = n.summary;
            img = s.url("files/news" + n.id + ".png");
        } else {
            url = s.url("pages/share.html");
            title = "阿们 - 一起读圣经";
            text = "我正在用阿们读经，邀请你一起来！";
        }
        Map<String, Object> r = ok("");
        r.put("shareInfo", map("shareImg", img, "shareMessage", type == 1 ? text + " " + url : text, "shareTitle", title, "shareUrl", url));
        return r;
    }

    // ---------------------------------------------------------------- shared helpers

    static Map<String, Object> ok(String message) {
        return map("code", 1, "message", message);
    }

    private static User need(User me) {
        if (me == null) throw new Fail(ERROR, "请先登录");
        return me;
    }

    private User user(long uid) {
        User u = s.users.get(uid);
        if (u == null) throw new Fail(ERROR, "用户不存在");
        return u;
    }

    /** Paging as the client does it (B.4): pageType "1" = first page, else the page after currentPage. */
    static <T> List<T> page(List<T> all, JsonObject ai, int size, Map<String, Object> out) {
        int total = (all.size() + size - 1) / size;
        int page = "1".equals(str(ai, "pageType")) ? 1 : (int) num(ai, "currentPage") + 1;
        out.put("totalPage", total);
        if (page > total) {
            out.put("currentPage", total);
            return new ArrayList<>();
        }
        out.put("currentPage", page);
        return new ArrayList<>(all.subList((page - 1) * size, Math.min(all.size(), page * size)));
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String key) {
        try {
            return o == null || !o.has(key) || o.get(key).isJsonNull() ? 0 : o.get(key).getAsLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String first(String... values) {
        for (String v : values) if (!v.isEmpty()) return v;
        return "";
    }
}
