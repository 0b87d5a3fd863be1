/*
 * Stand-in for the IM server the app's IM engine (com.zalmevel.app.imlib) logs in to. It speaks
 * the engine's protocol: JSON objects, one per line, over TCP on 127.0.0.1. Requests carry
 * "opcode" and "seq"; replies echo both with "code" (0 = success) and "msg"; pushes carry
 * "push": 1. It keeps users' connections, groups and members, conversation histories and
 * sessions in memory.
 */
package standin.im;

import standin.coop.CoopStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ImServer {
    // opcodes (com.zalmevel.app.imlib.sdk.SdkOpCode)
    static final int LOGIN = 1, LOGOUT = 2, KICK_OUT = 3, SEND = 10, RECV_SINGLE = 11, RECV_GROUP = 12,
            HISTORY = 13, MSG_BY_ID = 14, MARK_READ = 15, NOTIFY_READ = 16, WITHDRAW = 17,
            SESSIONS = 20, SET_SESSION = 21, SEARCH_SESSION = 24, CREATE_GROUP = 30, GROUP_INFO = 31,
            GROUP_MEMBERS = 32, INVITE = 33, KICK = 34, EXIT = 35, GROUP_NAME = 36, NOTIFY_INVITED = 37,
            NOTIFY_EXIT = 38, NOTIFY_KICKED = 39, NOTIFY_GROUP_CHANGED = 40, USER_INFO = 41,
            IDENTITY_LIST = 42, USER_IDENTITY_LIST = 43, SYS_TYPES = 44, SET_GROUP_ONOFF = 50, SET_DISTURB = 54,
            IS_GROUP_MEMBER = 56, USER_STATUS = 57, SET_GROUP_ADMIN = 64, MEMBER_LIMIT = 69, GROUP_HOST = 70,
            ANNOUNCE = 71, RECORD_LIMIT = 72, KICK_OFFLINE = 73, JOIN_GROUP = 74, GET_SELF_GROUP_INFO = 75,
            SET_SELF_GROUP_INFO = 76, REMINDER_STATUS = 77, GROUP_TAGS = 78, GROUP_ADMIN = 80, APPLY_FRIEND = 97,
            GROUP_USER_ATTENTIONS = 130, MOD_GROUP_REL_INFO = 131, COMBINE_MSG = 60, SYS_GROUP_TYPES = 83,
            GROUP_TOKEN = 58, SEARCH_MSG_ADVANCE = 66, GET_APP_PUSH = 81, SET_APP_PUSH = 82,
            GROUP_LIST = 84, GROUP_MEMBER_DATA = 53, GROUP_AVATAR = 55,
            INSERT_SESSION = 89, FRIEND_SWITCH = 96, BAT_DEL_MSG = 61, CORP_CONFIG = 94,
            GROUPS_BY_MEMBER = 68;
    // error codes
    public static final int ERR_TOKEN = 10001, ERR_NOT_LOGGED_IN = 10002, ERR_NOT_FOUND = 1303,
            ERR_NOT_MEMBER = 1302, ERR_FORBIDDEN = 1305, ERR_UNKNOWN_OP = 40000;
    static final int ROLE_USER = 1, ROLE_ADMIN = 2, ROLE_HOST = 3;

    private final ServerSocket serverSocket;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, Conn> online = new ConcurrentHashMap<>();
    private final Map<String, String> names = new ConcurrentHashMap<>();
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> history = new HashMap<>();
    private final Map<String, Map<String, JSONObject>> sessions = new HashMap<>();
    private final Map<String, Map<Integer, Device>> devices = new ConcurrentHashMap<>();
    /** Per user: 0 = the phone is notified while a PC is online, 1 = it is not. */
    private final Map<String, Integer> appPush = new ConcurrentHashMap<>();
    private final List<JSONObject> applies = new ArrayList<>();
    private final Map<String, List<JSONObject>> records = new HashMap<>();
    /** The questions each user added to the FAQ (kOPGetXiaoeFaq 90, type 2), by "cid_uid". */
    private final Map<String, List<JSONObject>> faqs = new HashMap<>();

    /** The questions user cid/uid added to the FAQ, oldest first. */
    public synchronized List<JSONObject> faqs(String cid, String uid) {
        return new ArrayList<>(faqs.getOrDefault(key(cid, uid), new ArrayList<>()));
    }
    /** Message ids each user deleted for himself, by user and conversation. */
    private final Map<String, Set<String>> deleted = new ConcurrentHashMap<>();
    private final Map<Long, JSONArray> sysTypes = new HashMap<>();
    private final Map<Long, String> groupTokens = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final CoopStore coop = new CoopStore();
    private volatile boolean running = true;

    static class Group {
        long id;
        String name;
        int type;
        int mask;
        String announce;
        long maxNum = 500;
        int history = 1;
        long onoff;
        JSONObject ext;
        String avatar;
        final Map<String, Integer> members = new LinkedHashMap<>();
        final Map<String, String> remarks = new HashMap<>();
        final Set<String> reminders = ConcurrentHashMap.newKeySet();
        final List<String> tags = new ArrayList<>();
        final Map<String, List<String>> attentions = new HashMap<>();
    }

    /** A device a user is logged in on: kind (1 Android, 5 and 6 desktop...) and login time (s). */
    static class Device {
        int type;
        long loginTime;
        Conn conn;
    }

    class Conn {
        final Socket socket;
        final BufferedWriter out;
        String user;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
        }

        synchronized void send(JSONObject json) {
            try {
                out.write(json.toString());
                out.write('\n');
                out.flush();
            } catch (IOException ignored) {
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public ImServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "im-standin-accept");
        t.setDaemon(true);
        t.start();
    }

    public String host() {
        return "127.0.0.1";
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** A token the backend hands out; login accepts only tokens issued here. */
    public String issueToken() {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return token;
    }

    /** An entity type (filter choice) of system group sysGroupId. */
    public synchronized void addSystemType(long sysGroupId, long typeId, String name) {
        try {
            sysTypes.computeIfAbsent(sysGroupId, k -> new JSONArray()).put(new JSONObject().put("id", typeId).put("name", name));
        } catch (JSONException ignored) {
        }
    }

    /** A system message of entity type typeId in system group sysGroupId, sent at time (s). */
    public synchronized String addSystemMessage(long sysGroupId, int typeId, String text, long time) {
        String serId = "m" + ids.incrementAndGet();
        try {
            historyOf("sys_" + sysGroupId).add(new JSONObject().put("ser_msgid", serId).put("msgtime", time)
                    .put("msg", new JSONObject().put("type", "1").put("dt", new JSONArray()
                            .put(new JSONObject().put("txt", new JSONObject().put("v", text)))).toString())
                    .put("sys_type", typeId).put("from_cid", "sys").put("from_uid", String.valueOf(sysGroupId)));
        } catch (JSONException ignored) {
        }
        return serId;
    }

    private volatile String webHost;

    /** The app backend's address (e.g. http://127.0.0.1:12345), whose pages the links this server hands out point at. */
    public void setWebHost(String url) {
        webHost = url;
    }

    public void setUserName(String cid, String uid, String name) {
        names.put(key(cid, uid), name);
    }

    /** Marks the user logged in on another device of kind devType (a computer: 5 to 9). */
    public void addDevice(String cid, String uid, int devType) {
        Device device = new Device();
        device.type = devType;
        device.loginTime = System.currentTimeMillis() / 1000;
        devices.computeIfAbsent(key(cid, uid), k -> new ConcurrentHashMap<>()).put(devType, device);
    }

    /** Device kinds the user is logged in on. */
    public synchronized Set<Integer> devicesOf(String cid, String uid) {
        return new java.util.TreeSet<>(devices.getOrDefault(key(cid, uid), new HashMap<>()).keySet());
    }

    /** The user's phone-notification setting while a PC is online (0 = notified). */
    public int appPushOf(String cid, String uid) {
        return appPush.getOrDefault(key(cid, uid), 0);
    }

    /** Group tags shown on the group's info page. */
    public synchronized void setGroupTags(long groupId, List<String> tags) {
        Group g = groups.get(groupId);
        g.tags.clear();
        g.tags.addAll(tags);
    }

    /** Sets the group's mask (kind bits: all, department, topic, entity, out...). */
    public synchronized void setGroupMask(long groupId, int mask) {
        groups.get(groupId).mask = mask;
    }

    /** The group as the server keeps it (name, announce, max_num, history, onoff...), or null. */
    public synchronized JSONObject group(long groupId) throws JSONException {
        Group g = groups.get(groupId);
        return g == null ? null : groupJson(g, "");
    }

    /** Stores a merged chat record (the messages a user forwarded as one record) under recordId. */
    public synchronized void putChatRecord(String recordId, List<JSONObject> messages) {
        records.put(recordId, new ArrayList<>(messages));
    }

    /** Friend and join requests received (apply_friend / join_group), oldest first. */
    public synchronized List<JSONObject> applies() {
        return new ArrayList<>(applies);
    }

    public boolean isOnline(String cid, String uid) {
        return online.containsKey(key(cid, uid));
    }

    /** Breaks the user's connection as a network failure would. */
    public void dropConnection(String cid, String uid) {
        Conn c = online.remove(key(cid, uid));
        if (c != null) {
            c.close();
        }
    }

    /** Logs the user out because the account logged in on another device. */
    public void kickOut(String cid, String uid, int dev) {
        Conn c = online.remove(key(cid, uid));
        if (c != null) {
            try {
                c.send(push(KICK_OUT).put("dev", dev).put("login_time", System.currentTimeMillis() / 1000).put("type", 1));
            } catch (JSONException ignored) {
            }
            c.close();
        }
    }

    // Refused logins, with the reasons the client's auto-login checks (LoginFailedReason).
    public static final int ERR_FORCED_OUT = 10003, ERR_LOGGED_ELSEWHERE = 10004;
    private final Map<String, Integer> refusedTokens = new ConcurrentHashMap<>();
    private final Map<String, String> loginTokens = new ConcurrentHashMap<>();

    /** Another device forced the user's session out: the connection breaks, its token is refused with 10003. */
    public void kickSession(String cid, String uid) {
        refuse(cid, uid, ERR_FORCED_OUT);
    }

    /** The account logged in elsewhere: the user's token is revoked (refused with 10004), the connection breaks. */
    public void revokeToken(String cid, String uid) {
        refuse(cid, uid, ERR_LOGGED_ELSEWHERE);
    }

    private void refuse(String cid, String uid, int reason) {
        String token = loginTokens.remove(key(cid, uid));
        if (token != null) {
            tokens.remove(token);
            refusedTokens.put(token, reason);
        }
        dropConnection(cid, uid);
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Conn c : online.values()) {
            c.close();
        }
        online.clear();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = serverSocket.accept();
                Conn conn = new Conn(s);
                Thread t = new Thread(() -> readLoop(conn), "im-standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readLoop(Conn conn) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject req = new JSONObject(line);
                JSONObject reply;
                try {
                    synchronized (this) {
                        reply = handle(conn, req);
                    }
                } catch (JSONException e) {
                    reply = error(ERR_UNKNOWN_OP, "bad request: " + e.getMessage());
                }
                if (reply != null) {
                    conn.send(reply.put("opcode", req.optInt("opcode")).put("seq", req.optLong("seq")));
                }
            }
        } catch (IOException | JSONException ignored) {
        } finally {
            if (conn.user != null) {
                online.remove(conn.user, conn);
            }
            conn.close();
        }
    }

    private JSONObject handle(Conn conn, JSONObject req) throws JSONException {
        int op = req.optInt("opcode");
        if (op == LOGIN) {
            Integer refusal = refusedTokens.get(req.optString("token"));
            if (refusal != null) {
                return error(refusal, "login refused");
            }
            if (!tokens.contains(req.optString("token"))) {
                return error(ERR_TOKEN, "invalid token");
            }
            conn.user = key(req.getString("cid"), req.getString("uid"));
            loginTokens.put(conn.user, req.optString("token"));
            Device device = new Device();
            device.type = req.optInt("dev", 3);
            device.loginTime = System.currentTimeMillis() / 1000;
            device.conn = conn;
            devices.computeIfAbsent(conn.user, k -> new ConcurrentHashMap<>()).put(device.type, device);
            Conn old = online.put(conn.user, conn);
            if (old != null && old != conn) {
                old.close();
            }
            return ok().put("name", names.getOrDefault(conn.user, ""));
        }
        if (conn.user == null) {
            return error(ERR_NOT_LOGGED_IN, "not logged in");
        }
        String me = conn.user;
        if (CoopStore.handles(op)) {
            return coop.handle(me, op, req);
        }
        if (op == 85) {
            return checkJoinGroup(me, req);
        }
        if (op == 93) {
            // kOPGetGroupSolitaireMembers: the users who wrote the entries (lc) of note note_id, as the
            // newest solitaire message (type 24) of that note in the group lists them, each once.
            Group g = groups.get(req.optLong("group_id"));
            if (g == null || !g.members.containsKey(me)) {
                return error(ERR_NOT_MEMBER, "not a member of the group");
            }
            JSONArray entries = null;
            for (JSONObject m : historyOf("g_" + g.id)) {
                JSONObject msg = m.optString("msg").startsWith("{") ? new JSONObject(m.optString("msg")) : new JSONObject();
                JSONArray dt = msg.optJSONArray("dt");
                JSONObject txt = "24".equals(msg.optString("type")) && dt != null && dt.length() > 0
                        ? dt.getJSONObject(0).optJSONObject("txt") : null;
                if (txt != null && txt.optString("id").equals(req.optString("note_id"))) {
                    entries = txt.optJSONArray("lc");
                }
            }
            Map<String, JSONObject> members = new LinkedHashMap<>();
            for (int i = 0; entries != null && i < entries.length(); i++) {
                JSONObject u = entries.getJSONObject(i).optJSONObject("u");
                if (u != null) {
                    String k = key(u.optString("c"), u.optString("u"));
                    members.putIfAbsent(k, user(k));
                }
            }
            return ok().put("data", new JSONObject().put("members", new JSONArray(members.values())));
        }
        switch (op) {
            case LOGOUT:
                online.remove(me, conn);
                conn.close();
                return null;
            case SEND:
                if (req.has("record")) {
                    // a merged forward: the forwarded messages are kept under the record's id
                    List<JSONObject> record = new ArrayList<>();
                    for (int i = 0; i < req.getJSONArray("record").length(); i++) {
                        record.add(req.getJSONArray("record").getJSONObject(i));
                    }
                    putChatRecord(req.getString("record_id"), record);
                }
                return send(me, req.getJSONObject("message"));
            case 90: { // kOPGetXiaoeFaq: type 2 adds the message as a question; the reply counts the user's questions
                List<JSONObject> mine = faqs.computeIfAbsent(me, k -> new ArrayList<>());
                if (req.optInt("type") == 2) {
                    mine.add(new JSONObject().put("question", req.optString("question")).put("msgid", req.optString("msgid")));
                }
                return ok().put("data", new JSONObject().put("question", req.optString("question")).put("total", mine.size()));
            }
            case 52: { // kOPGetLink: the XiaoE page of linkType (1 adds the message param.msgId as a question) on the web host
                String msgId = req.optJSONObject("param") == null ? "" : req.optJSONObject("param").optString("msgId");
                return ok().put("link", webHost == null ? "" : webHost + standin.backend.BackendServer.XIAOE_PAGE + "?linkType=" + req.optInt("linkType")
                        + "&msgid=" + java.net.URLEncoder.encode(msgId, StandardCharsets.UTF_8));
            }
            case HISTORY:
                return history(me, req);
            case MSG_BY_ID:
                return messageById(me, req);
            case MARK_READ:
                return markRead(me, req);
            case WITHDRAW:
                return withdraw(me, req);
            case SESSIONS:
                return ok().put("datas", new JSONArray(new ArrayList<>(sessionsOf(me).values())));
            case SET_SESSION: {
                JSONObject s = sessionsOf(me).get(convOf(me, req));
                if (s == null) {
                    return error(ERR_NOT_FOUND, "no such session");
                }
                s.getJSONObject("info").put("top_status", req.optInt("top_status"));
                return ok();
            }
            case BAT_DEL_MSG: {
                // The messages (all of the conversation when msgids is empty) go from the caller's history only.
                JSONObject source = req.getJSONObject("source");
                JSONObject peer = source.optJSONObject("user");
                String conv = source.optInt("flag") == 1 ? "g_" + source.optLong("group_id")
                        : single(me, key(peer.optString("cid"), peer.optString("uid")));
                Set<String> gone = deleted.computeIfAbsent(me + " " + conv, k -> ConcurrentHashMap.newKeySet());
                JSONArray ids = req.optJSONArray("msgids");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    gone.add(ids.getString(i));
                }
                if (ids == null || ids.length() == 0) {
                    for (JSONObject m : historyOf(conv)) {
                        gone.add(m.optString("ser_msgid"));
                    }
                }
                return ok();
            }
            case FRIEND_SWITCH:
                // Adding friends is off on this server.
                return ok().put("open", false);
            case CORP_CONFIG:
                // The company has no IM settings of its own on this server.
                return ok();
            case INSERT_SESSION:
                // An empty conversation with the user, kept if one is there.
                touchSession(me, convOf(me, req), 1, key(req.getString("to_cid"), req.getString("to_uid")), 0, null, false);
                return ok();
            case SEARCH_SESSION:
                return searchGroups(me, req);
            case GROUPS_BY_MEMBER: {
                // The caller's groups that hold all of users.
                JSONArray users = req.optJSONArray("users");
                JSONArray datas = new JSONArray();
                for (Group g : groups.values()) {
                    boolean all = g.members.containsKey(me);
                    for (int i = 0; all && users != null && i < users.length(); i++) {
                        all = g.members.containsKey(key(users.getJSONObject(i).optString("cid"), users.getJSONObject(i).optString("uid")));
                    }
                    if (all) {
                        datas.put(new JSONObject().put("id", g.id).put("name", g.name).put("num", g.members.size()));
                    }
                }
                return ok().put("datas", datas);
            }
            case SEARCH_MSG_ADVANCE:
                return searchMessages(me, req);
            case GROUP_LIST: {
                // The requester's groups in id order after last_group_id, a page of 50.
                JSONArray datas = new JSONArray();
                boolean more = false;
                for (Group g : groups.values()) {
                    if (g.id <= req.optLong("last_group_id") || !g.members.containsKey(me)) {
                        continue;
                    }
                    if (datas.length() == 50) {
                        more = true;
                        break;
                    }
                    datas.put(groupJson(g, me));
                }
                return ok().put("datas", datas).put("has_more", more);
            }
            case GET_APP_PUSH:
                return ok().put("state", appPush.getOrDefault(me, 0));
            case SET_APP_PUSH:
                appPush.put(me, req.optInt("state"));
                return ok();
            case CREATE_GROUP:
                return createGroup(me, req);
            case GROUP_INFO: {
                Group g = groups.get(req.optLong("group_id"));
                if (g == null) {
                    return error(ERR_NOT_FOUND, "no such group");
                }
                return ok().put("group", groupJson(g, me));
            }
            case GROUP_MEMBERS: {
                Group g = groups.get(req.optLong("group_id"));
                if (g == null) {
                    return error(ERR_NOT_FOUND, "no such group");
                }
                JSONArray all = membersJson(g, req.optInt("role_type", -1));
                int size = req.optInt("page_size", 0);
                if (size <= 0) {
                    return ok().put("members", all).put("total", all.length());
                }
                JSONArray page = new JSONArray();
                for (int i = (Math.max(1, req.optInt("page", 1)) - 1) * size; i < all.length() && page.length() < size; i++) {
                    page.put(all.get(i));
                }
                return ok().put("members", page).put("total", all.length());
            }
            case GROUP_MEMBER_DATA: {
                Group g = groups.get(req.optLong("group_id"));
                if (g == null || !g.members.containsKey(me)) {
                    return error(ERR_NOT_MEMBER, "not a member of the group");
                }
                JSONArray datas = membersJson(g, -1);
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject m = datas.getJSONObject(i);
                    m.put("loginUser", key(m.optString("cid"), m.optString("uid")).equals(me));
                }
                return ok().put("datas", datas);
            }
            case GROUP_AVATAR: {
                // The file at path becomes the avatar, kept under a new id.
                Group g = groups.get(req.optLong("group_id"));
                if (g == null || !g.members.containsKey(me)) {
                    return error(ERR_NOT_MEMBER, "not a member of the group");
                }
                if (!new java.io.File(req.optString("path")).isFile()) {
                    return error(ERR_NOT_FOUND, "no such file");
                }
                g.avatar = UUID.randomUUID().toString();
                return ok().put("avatar", g.avatar);
            }
            case INVITE:
                return invite(me, req);
            case KICK:
                return kick(me, req);
            case EXIT:
                return exit(me, req);
            case GROUP_NAME:
                return rename(me, req);
            case USER_INFO: {
                JSONArray out = new JSONArray();
                JSONArray users = req.optJSONArray("users");
                for (int i = 0; users != null && i < users.length(); i++) {
                    JSONObject u = users.getJSONObject(i);
                    out.put(new JSONObject().put("cid", u.optString("cid")).put("uid", u.optString("uid"))
                            .put("name", names.getOrDefault(key(u.optString("cid"), u.optString("uid")), "")));
                }
                return ok().put("datas", out);
            }
            case SET_GROUP_ONOFF:
            case MEMBER_LIMIT:
            case RECORD_LIMIT:
            case ANNOUNCE:
            case GROUP_HOST:
            case SET_GROUP_ADMIN:
            case MOD_GROUP_REL_INFO:
                return modifyGroup(me, op, req);
            case SET_DISTURB: {
                JSONObject s = sessionsOf(me).get(convOf(me, req));
                if (s == null) {
                    return error(ERR_NOT_FOUND, "no such session");
                }
                s.getJSONObject("info").put("reminder", req.optInt("reminder"));
                return ok();
            }
            case IS_GROUP_MEMBER: {
                if (req.has("group_ids")) {
                    JSONArray ids = req.getJSONArray("group_ids");
                    JSONArray out = new JSONArray();
                    for (int i = 0; i < ids.length(); i++) {
                        out.put(new JSONObject().put("group_id", ids.getLong(i)).put("member", isMember(ids.getLong(i), me)));
                    }
                    return ok().put("datas", out);
                }
                return ok().put("member", isMember(req.optLong("group_id"), me));
            }
            case USER_STATUS:
                return userStatus(req);
            case COMBINE_MSG: {
                List<JSONObject> all = records.get(req.optString("record_id"));
                if (all == null) {
                    return error(ERR_NOT_FOUND, "no such chat record");
                }
                int from = 0;
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).optString("ser_msgid").equals(req.optString("last_msgid"))) {
                        from = i + 1;
                    }
                }
                JSONArray page = new JSONArray();
                for (int i = from; i < all.size() && page.length() < 20; i++) {
                    page.put(all.get(i));
                }
                return ok().put("datas", page).put("has_next", from + page.length() < all.size());
            }
            case KICK_OFFLINE: {
                Map<Integer, Device> mine = devices.getOrDefault(me, new HashMap<>());
                Device d = mine.get(req.optInt("dev"));
                if (d == null || d.conn == conn) {
                    return error(ERR_NOT_FOUND, "not logged in on that device");
                }
                mine.remove(d.type);
                if (d.conn != null) {
                    d.conn.close();
                }
                return ok();
            }
            case JOIN_GROUP:
            case APPLY_FRIEND: {
                JSONObject apply = new JSONObject(req.toString()).put("from", user(me));
                apply.remove("seq");
                applies.add(apply);
                if (op == JOIN_GROUP) {
                    Group g = groups.get(req.optLong("group_id"));
                    if (g == null) {
                        return error(ERR_NOT_FOUND, "no such group");
                    }
                }
                return ok();
            }
            case GET_SELF_GROUP_INFO: {
                Group g = groups.get(req.optLong("group_id"));
                if (g == null || !g.members.containsKey(me)) {
                    return error(ERR_NOT_MEMBER, "not a member of the group");
                }
                return ok().put("info", new JSONObject().put("remark", g.remarks.getOrDefault(me, "")));
            }
            case SET_SELF_GROUP_INFO: {
                Group g = groups.get(req.optLong("group_id"));
                if (g == null || !g.members.containsKey(me)) {
                    return error(ERR_NOT_MEMBER, "not a member of the group");
                }
                g.remarks.put(me, req.optString("remark"));
                return ok();
            }
            case REMINDER_STATUS:
            case GROUP_TAGS:
            case GROUP_ADMIN:
            case GROUP_USER_ATTENTIONS:
                return groupLists(me, op, req);
            case IDENTITY_LIST:
            case USER_IDENTITY_LIST:
            case SYS_TYPES:
                return ok().put("datas", new JSONArray()).put("total", 0);
            case GROUP_TOKEN: {
                Group g = groups.get(req.optLong("group_id"));
                if (g == null || !g.members.containsKey(me)) {
                    return error(ERR_NOT_MEMBER, "not a member of the group");
                }
                return ok().put("token", groupTokens.computeIfAbsent(g.id, k -> UUID.randomUUID().toString()));
            }
            case SYS_GROUP_TYPES: {
                JSONArray types = sysTypes.getOrDefault(req.optLong("group_id"), new JSONArray());
                return ok().put("datas", types).put("total", types.length());
            }
            default:
                return error(ERR_UNKNOWN_OP, "unknown opcode " + op);
        }
    }

    // ---------------------------------------------------------------- messages

    private JSONObject send(String me, JSONObject message) throws JSONException {
        String serId = "m" + ids.incrementAndGet();
        long time = System.currentTimeMillis() / 1000;
        message.put("ser_msgid", serId).put("msgtime", time);
        message.put("from_cid", cid(me)).put("from_uid", uid(me));
        long groupId = message.optLong("group_id");
        if (groupId != 0) {
            Group g = groups.get(groupId);
            if (g == null) {
                return error(ERR_NOT_FOUND, "no such group");
            }
            if (!g.members.containsKey(me)) {
                return error(ERR_NOT_MEMBER, "not a member of the group");
            }
            String conv = "g_" + groupId;
            historyOf(conv).add(message);
            for (String member : g.members.keySet()) {
                touchSession(member, conv, 2, null, groupId, message, !member.equals(me));
                if (!member.equals(me)) {
                    pushTo(member, push(RECV_GROUP).put("group_id", groupId).put("group_type", g.type)
                            .put("group", new JSONObject().put("name", g.name)).put("message", message));
                }
            }
        } else {
            String peer = key(message.getString("to_cid"), message.getString("to_uid"));
            String conv = single(me, peer);
            historyOf(conv).add(message);
            touchSession(me, conv, 1, peer, 0, message, false);
            if (!peer.equals(me)) {
                touchSession(peer, conv, 1, me, 0, message, true);
                pushTo(peer, push(RECV_SINGLE).put("from", user(me)).put("message", message));
            }
        }
        return ok().put("ser_msgid", serId).put("msgtime", time);
    }

    private JSONObject history(String me, JSONObject req) throws JSONException {
        String conv = convOf(me, req);
        if (conv.startsWith("g_") && !isMember(req.optLong("group_id"), me)) {
            return error(ERR_NOT_MEMBER, "not a member of the group");
        }
        List<JSONObject> all = new ArrayList<>(historyOf(conv));
        all.removeIf(m -> deleted.getOrDefault(me + " " + conv, Collections.emptySet()).contains(m.optString("ser_msgid")));
        String key = req.optString("key", "");
        List<JSONObject> matched = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject m = all.get(i);
            if (req.has("sys_type") && req.optInt("sys_type") >= 0 && m.optInt("sys_type", -1) != req.optInt("sys_type")
                    || req.optLong("start_time") > 0 && m.optLong("msgtime") < req.optLong("start_time")
                    || req.optLong("end_time") > 0 && m.optLong("msgtime") > req.optLong("end_time")) {
                continue;
            }
            if (key.isEmpty() || all.get(i).optString("msg").contains(key)) {
                matched.add(all.get(i));
            }
        }
        int size = Math.max(1, req.optInt("page_size", 20));
        int from = (Math.max(1, req.optInt("page", 1)) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < matched.size() && i < from + size; i++) {
            page.put(matched.get(i));
        }
        return ok().put("datas", page).put("total", matched.size());
    }

    private JSONObject messageById(String me, JSONObject req) throws JSONException {
        JSONObject m = find(convOf(me, req), req.optString("ser_msgid"));
        return m == null ? error(ERR_NOT_FOUND, "no such message") : ok().put("message", m);
    }

    private JSONObject markRead(String me, JSONObject req) throws JSONException {
        String conv = convOf(me, req);
        JSONArray ids = req.optJSONArray("msg_ids");
        Map<String, JSONArray> bySender = new HashMap<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject m = find(conv, ids.getString(i));
            if (m == null) {
                continue;
            }
            JSONArray readers = m.optJSONArray("read_by");
            if (readers == null) {
                readers = new JSONArray();
                m.put("read_by", readers);
            }
            readers.put(me);
            String sender = key(m.optString("from_cid"), m.optString("from_uid"));
            bySender.computeIfAbsent(sender, k -> new JSONArray()).put(m.getString("ser_msgid"));
        }
        JSONObject session = sessionsOf(me).get(conv);
        if (session != null) {
            session.getJSONObject("info").put("unread_count", 0);
        }
        for (Map.Entry<String, JSONArray> e : bySender.entrySet()) {
            if (e.getKey().equals(me)) {
                continue;
            }
            JSONObject p = push(NOTIFY_READ).put("user", user(me)).put("msg_ids", e.getValue());
            if (conv.startsWith("g_")) {
                p.put("group_id", req.optLong("group_id"));
            }
            pushTo(e.getKey(), p);
        }
        return ok();
    }

    private JSONObject withdraw(String me, JSONObject req) throws JSONException {
        String conv = convOf(me, req);
        JSONObject m = find(conv, req.optString("ser_msgid"));
        if (m == null) {
            return error(ERR_NOT_FOUND, "no such message");
        }
        if (!key(m.optString("from_cid"), m.optString("from_uid")).equals(me)) {
            return error(ERR_FORBIDDEN, "only the sender may withdraw");
        }
        m.put("msg", req.optString("notice")).put("kind", 10);
        if (conv.startsWith("g_")) {
            Group g = groups.get(req.optLong("group_id"));
            for (String member : g.members.keySet()) {
                if (!member.equals(me)) {
                    pushTo(member, push(RECV_GROUP).put("group_id", g.id).put("group_type", g.type).put("message", m));
                }
            }
        } else {
            pushTo(key(req.getString("to_cid"), req.getString("to_uid")), push(RECV_SINGLE).put("from", user(me)).put("message", m));
        }
        return ok();
    }

    // ---------------------------------------------------------------- groups

    private JSONObject createGroup(String me, JSONObject req) throws JSONException {
        Group g = new Group();
        g.id = ids.incrementAndGet();
        g.name = req.optString("name");
        g.type = req.optInt("type");
        g.ext = req.optJSONObject("ext");
        g.members.put(me, ROLE_HOST);
        List<String> added = addMembers(g, req.optJSONArray("users"));
        groups.put(g.id, g);
        for (String member : g.members.keySet()) {
            touchSession(member, "g_" + g.id, 2, null, g.id, null, false);
        }
        notifyInvited(g, me, added);
        return ok().put("group", groupJson(g, me));
    }

    private JSONObject invite(String me, JSONObject req) throws JSONException {
        Group g = groups.get(req.optLong("group_id"));
        if (g == null) {
            return error(ERR_NOT_FOUND, "no such group");
        }
        if (!g.members.containsKey(me)) {
            return error(ERR_NOT_MEMBER, "not a member of the group");
        }
        List<String> added = addMembers(g, req.optJSONArray("users"));
        for (String member : added) {
            touchSession(member, "g_" + g.id, 2, null, g.id, null, false);
        }
        notifyInvited(g, me, added);
        return ok();
    }

    private JSONObject kick(String me, JSONObject req) throws JSONException {
        Group g = groups.get(req.optLong("group_id"));
        if (g == null) {
            return error(ERR_NOT_FOUND, "no such group");
        }
        Integer role = g.members.get(me);
        if (role == null || role < ROLE_ADMIN) {
            return error(ERR_FORBIDDEN, "only the host or an admin may remove members");
        }
        JSONArray removed = new JSONArray();
        List<String> removedKeys = new ArrayList<>();
        JSONArray users = req.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            String k = key(u.optString("cid"), u.optString("uid"));
            if (!k.equals(me) && g.members.remove(k) != null) {
                removed.put(user(k));
                removedKeys.add(k);
            }
        }
        JSONObject p = push(NOTIFY_KICKED).put("group_id", g.id).put("group_type", g.type).put("user", user(me)).put("users", removed);
        for (String member : g.members.keySet()) {
            pushTo(member, p);
        }
        for (String k : removedKeys) {
            pushTo(k, p);
        }
        return ok().put("success", removed).put("member_count", g.members.size());
    }

    private JSONObject exit(String me, JSONObject req) throws JSONException {
        Group g = groups.get(req.optLong("group_id"));
        if (g == null || g.members.remove(me) == null) {
            return error(ERR_NOT_MEMBER, "not a member of the group");
        }
        sessionsOf(me).remove("g_" + g.id);
        for (String member : g.members.keySet()) {
            pushTo(member, push(NOTIFY_EXIT).put("group_id", g.id).put("group_type", g.type).put("user", user(me)));
        }
        return ok();
    }

    private JSONObject rename(String me, JSONObject req) throws JSONException {
        Group g = groups.get(req.optLong("group_id"));
        if (g == null || !g.members.containsKey(me)) {
            return error(ERR_NOT_MEMBER, "not a member of the group");
        }
        g.name = req.optString("name");
        for (String member : g.members.keySet()) {
            pushTo(member, push(NOTIFY_GROUP_CHANGED).put("group_id", g.id).put("group_type", g.type)
                    .put("group", new JSONObject().put("name", g.name)).put("update_at", 0));
        }
        return ok();
    }

    private JSONObject searchGroups(String me, JSONObject req) throws JSONException {
        JSONObject cond = req.optJSONObject("cond");
        String key = cond == null ? "" : cond.optString("key", "");
        JSONArray datas = new JSONArray();
        for (Group g : groups.values()) {
            if (g.members.containsKey(me) && g.name.contains(key)) {
                datas.put(new JSONObject().put("id", String.valueOf(g.id)).put("name", g.name).put("num", g.members.size()));
            }
        }
        return ok().put("datas", datas).put("total", datas.length());
    }

    /**
     * The requester's chats whose messages match cond (key, chat type 1 single / 2 group, senders,
     * send_tm range in s), one per chat with its matching-message count, newest match first, paged
     * by page.num (from 1) and page.size. Type 0 in a reply is a single chat, 1 a group. The key
     * applies whenever it is given: the search page sends its first key without the key bit of
     * mask.
     */
    private JSONObject searchMessages(String me, JSONObject req) throws JSONException {
        JSONObject cond = req.optJSONObject("cond");
        if (cond == null) {
            cond = new JSONObject();
        }
        String key = cond.optString("key", "");
        int chatType = cond.optInt("type");
        JSONObject sendTm = cond.optJSONObject("send_tm");
        long begin = sendTm == null ? 0 : sendTm.optLong("begin");
        long end = sendTm == null ? 0 : sendTm.optLong("end");
        List<String> senders = new ArrayList<>();
        JSONArray senderList = cond.optJSONArray("senders");
        for (int i = 0; senderList != null && i < senderList.length(); i++) {
            senders.add(key(senderList.getJSONObject(i).optString("cid"), senderList.getJSONObject(i).optString("uid")));
        }
        List<JSONObject> found = new ArrayList<>();
        Map<JSONObject, Long> newest = new IdentityHashMap<>();
        for (Map.Entry<String, JSONObject> e : sessionsOf(me).entrySet()) {
            String conv = e.getKey();
            boolean group = conv.startsWith("g_");
            if (!group && !conv.startsWith("s_") || chatType == 1 && group || chatType == 2 && !group) {
                continue;
            }
            int count = 0;
            long last = 0;
            for (JSONObject m : historyOf(conv)) {
                if (!key.isEmpty() && !m.optString("msg").contains(key)
                        || begin > 0 && m.optLong("msgtime") < begin || end > 0 && m.optLong("msgtime") > end
                        || !senders.isEmpty() && !senders.contains(key(m.optString("from_cid"), m.optString("from_uid")))) {
                    continue;
                }
                count++;
                last = Long.parseLong(m.optString("ser_msgid").substring(1));
            }
            if (count == 0) {
                continue;
            }
            JSONObject info = e.getValue().getJSONObject("info");
            JSONObject entry = new JSONObject().put("count", count);
            if (group) {
                Group g = groups.get(info.optLong("group_id"));
                if (g == null) {
                    continue;
                }
                entry.put("type", 1).put("group", new JSONObject().put("id", g.id).put("name", g.name).put("avatar", "")
                        .put("mark", g.mask).put("onoff", (int) g.onoff).put("remark", g.remarks.getOrDefault(me, ""))
                        .put("ext", g.ext == null ? JSONObject.NULL : g.ext));
            } else {
                String peer = key(info.getJSONObject("fuser").optString("cid"), info.getJSONObject("fuser").optString("uid"));
                entry.put("type", 0).put("user", user(peer)).put("userName", names.getOrDefault(peer, "")).put("secret", "0");
            }
            found.add(entry);
            newest.put(entry, last);
        }
        found.sort((x, y) -> Long.compare(newest.get(y), newest.get(x)));
        JSONObject page = req.optJSONObject("page");
        int size = page == null || page.optInt("size") <= 0 ? 20 : page.optInt("size");
        int from = (Math.max(1, page == null ? 1 : page.optInt("num", 1)) - 1) * size;
        JSONArray datas = new JSONArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            datas.put(found.get(i));
        }
        return ok().put("datas", datas).put("total", found.size()).put("end", from + size >= found.size() ? 1 : 0);
    }

    private JSONObject modifyGroup(String me, int op, JSONObject req) throws JSONException {
        Group g = groups.get(req.optLong("group_id", req.has("info") ? req.getJSONObject("info").optLong("group_id") : 0));
        if (g == null) {
            return error(ERR_NOT_FOUND, "no such group");
        }
        Integer role = g.members.get(me);
        if (role == null) {
            return error(ERR_NOT_MEMBER, "not a member of the group");
        }
        boolean manager = role >= ROLE_ADMIN;
        switch (op) {
            case SET_GROUP_ONOFF: {
                if (!manager) {
                    return error(ERR_FORBIDDEN, "only the host or an admin may change group settings");
                }
                long bit = 1L << req.optInt("type");
                g.onoff = req.optInt("on") == 1 ? (g.onoff | bit) : (g.onoff & ~bit);
                break;
            }
            case MEMBER_LIMIT:
                if (role != ROLE_HOST) {
                    return error(ERR_FORBIDDEN, "only the host may change the member limit");
                }
                if (req.optLong("max_num") < g.members.size()) {
                    return error(ERR_FORBIDDEN, "the limit is below the member count");
                }
                g.maxNum = req.optLong("max_num");
                break;
            case RECORD_LIMIT:
                if (!manager) {
                    return error(ERR_FORBIDDEN, "only the host or an admin may change group settings");
                }
                g.history = req.optInt("history");
                break;
            case ANNOUNCE:
                if (!manager) {
                    return error(ERR_FORBIDDEN, "only the host or an admin may edit the notice");
                }
                g.announce = req.optString("announce");
                break;
            case GROUP_HOST: {
                String next = key(req.optString("cid"), req.optString("uid"));
                if (role != ROLE_HOST || !g.members.containsKey(next)) {
                    return error(ERR_FORBIDDEN, "only the host may hand over the group to a member");
                }
                g.members.put(me, ROLE_USER);
                g.members.put(next, ROLE_HOST);
                break;
            }
            case SET_GROUP_ADMIN: {
                if (role != ROLE_HOST) {
                    return error(ERR_FORBIDDEN, "only the host may set admins");
                }
                JSONArray users = req.optJSONArray("users");
                for (int i = 0; users != null && i < users.length(); i++) {
                    String k = key(users.getJSONObject(i).optString("cid"), users.getJSONObject(i).optString("uid"));
                    if (g.members.containsKey(k) && g.members.get(k) != ROLE_HOST) {
                        g.members.put(k, req.optInt("op") == 1 ? ROLE_ADMIN : ROLE_USER);
                    }
                }
                break;
            }
            default: {
                JSONObject info = req.getJSONObject("info");
                g.ext = info.optJSONObject("ext");
                break;
            }
        }
        return ok();
    }

    private JSONObject groupLists(String me, int op, JSONObject req) throws JSONException {
        Group g = groups.get(req.optLong("group_id"));
        if (g == null || !g.members.containsKey(me)) {
            return error(ERR_NOT_MEMBER, "not a member of the group");
        }
        JSONArray out = new JSONArray();
        if (op == REMINDER_STATUS) {
            for (String k : g.reminders) {
                out.put(user(k));
            }
            return ok().put("datas", out);
        }
        if (op == GROUP_TAGS) {
            for (String tag : g.tags) {
                out.put(new JSONObject().put("content", tag).put("color", "#2A7CF6"));
            }
            return ok().put("datas", out);
        }
        if (op == GROUP_ADMIN) {
            for (Map.Entry<String, Integer> e : g.members.entrySet()) {
                if (e.getValue() == ROLE_ADMIN) {
                    out.put(user(e.getKey()));
                }
            }
            return ok().put("datas", out);
        }
        JSONArray fuser = new JSONArray();
        for (String k : g.attentions.getOrDefault(me, new ArrayList<>())) {
            fuser.put(user(k));
        }
        return ok().put("data", new JSONArray().put(new JSONObject().put("fuser", fuser).put("fcontent", new JSONArray())));
    }

    private JSONObject userStatus(JSONObject req) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray users = req.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            String k = key(users.getJSONObject(i).optString("cid"), users.getJSONObject(i).optString("uid"));
            JSONArray list = new JSONArray();
            for (Device d : devices.getOrDefault(k, new HashMap<>()).values()) {
                boolean on = d.conn == null || online.get(k) == d.conn;
                list.put(new JSONObject().put("deviceType", d.type).put("loginStatus", on ? 1 : 0).put("loginTime", d.loginTime));
            }
            out.put(new JSONObject().put("user", user(k)).put("deviceInfoList", list));
        }
        return ok().put("datas", out);
    }

    private List<String> addMembers(Group g, JSONArray users) throws JSONException {
        List<String> added = new ArrayList<>();
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            String k = key(u.optString("cid"), u.optString("uid"));
            if (!g.members.containsKey(k)) {
                g.members.put(k, ROLE_USER);
                added.add(k);
            }
        }
        return added;
    }

    private void notifyInvited(Group g, String inviter, List<String> added) throws JSONException {
        if (added.isEmpty()) {
            return;
        }
        JSONArray users = new JSONArray();
        for (String k : added) {
            users.put(user(k));
        }
        JSONObject p = push(NOTIFY_INVITED).put("group_id", g.id).put("group_type", g.type)
                .put("group", new JSONObject().put("name", g.name)).put("user", user(inviter)).put("users", users);
        for (String member : g.members.keySet()) {
            if (!member.equals(inviter)) {
                pushTo(member, p);
            }
        }
    }

    private JSONObject groupJson(Group g, String me) throws JSONException {
        String host = null;
        for (Map.Entry<String, Integer> e : g.members.entrySet()) {
            if (e.getValue() == ROLE_HOST) {
                host = e.getKey();
            }
        }
        JSONObject json = new JSONObject().put("group_id", g.id).put("name", g.name).put("type", g.type)
                .put("announce", g.announce == null ? JSONObject.NULL : g.announce).put("max_num", g.maxNum)
                .put("history", g.history).put("onoff", g.onoff).put("mask", g.mask).put("ext", g.ext == null ? JSONObject.NULL : g.ext)
                .put("member_count", g.members.size()).put("role_type", g.members.getOrDefault(me, -1))
                .put("members", membersJson(g, -1)).put("avatar", g.avatar == null ? "" : g.avatar);
        if (host != null) {
            json.put("host", user(host).put("name", names.getOrDefault(host, "")));
        }
        return json;
    }

    private JSONArray membersJson(Group g, int role) throws JSONException {
        JSONArray members = new JSONArray();
        for (Map.Entry<String, Integer> e : g.members.entrySet()) {
            // role_type is one role (0..7); -1 or a flag mask (8192...) asks for all members.
            if (role < 0 || role > 7 || e.getValue() == role) {
                members.put(user(e.getKey()).put("role_type", e.getValue()).put("name", names.getOrDefault(e.getKey(), "")));
            }
        }
        return members;
    }

    /** kOPCheckJoinGroup (85): per group, 1 the caller is a member, 0 may join, 2 no such group, 3 full. */
    private JSONObject checkJoinGroup(String me, JSONObject req) throws JSONException {
        JSONArray datas = new JSONArray();
        JSONArray ids = req.optJSONArray("group_ids");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            Group g = groups.get(ids.getLong(i));
            int result = g == null ? 2 : g.members.containsKey(me) ? 1 : g.members.size() >= g.maxNum ? 3 : 0;
            datas.put(new JSONObject().put("group_id", ids.getLong(i)).put("result", result));
        }
        return ok().put("datas", datas);
    }

    /**
     * The group the app backend opens for a business entity: host and members as given, its entity
     * (module, mid, minfo) in ext.entity_info; returns the group id.
     */
    public synchronized long createEntityGroup(String name, String hostCid, String hostUid, JSONArray users,
                                               JSONObject entityInfo) throws JSONException {
        Group g = new Group();
        g.id = ids.incrementAndGet();
        g.name = name;
        g.type = 8;
        g.ext = new JSONObject().put("entity_info", entityInfo);
        String host = key(hostCid, hostUid);
        g.members.put(host, ROLE_HOST);
        List<String> added = addMembers(g, users);
        groups.put(g.id, g);
        for (String member : g.members.keySet()) {
            touchSession(member, "g_" + g.id, 2, null, g.id, null, false);
        }
        notifyInvited(g, host, added);
        return g.id;
    }

    /** The app backend adds a user to an entity's group; false when the user was a member already. */
    public synchronized boolean joinEntityGroup(long groupId, String cid, String uid) throws JSONException {
        Group g = groups.get(groupId);
        String me = key(cid, uid);
        if (g == null || g.members.containsKey(me)) {
            return false;
        }
        List<String> added = addMembers(g, new JSONArray().put(user(me)));
        touchSession(me, "g_" + g.id, 2, null, g.id, null, false);
        notifyInvited(g, me, added);
        return true;
    }

    private boolean isMember(long groupId, String me) {
        Group g = groups.get(groupId);
        return g != null && g.members.containsKey(me);
    }

    // ---------------------------------------------------------------- sessions and helpers

    private void touchSession(String owner, String conv, int type, String peer, long groupId, JSONObject last, boolean unread)
            throws JSONException {
        JSONObject s = sessionsOf(owner).get(conv);
        if (s == null) {
            JSONObject info = new JSONObject().put("session_id", conv).put("session_type", type).put("unread_count", 0)
                    .put("top_status", 0).put("reminder", 1).put("update_tm", System.currentTimeMillis() / 1000);
            if (peer != null) {
                info.put("fuser", user(peer));
            }
            if (groupId != 0) {
                info.put("group_id", groupId);
            }
            s = new JSONObject().put("info", info).put("task_id", "0");
            if (groupId != 0) {
                s.put("title", groups.containsKey(groupId) ? groups.get(groupId).name : "");
            } else {
                s.put("title", names.getOrDefault(peer, ""));
            }
            sessionsOf(owner).put(conv, s);
        }
        JSONObject info = s.getJSONObject("info");
        if (last != null) {
            info.put("last_msgid", last.optString("ser_msgid")).put("title", last.optString("msg"))
                    .put("update_tm", last.optLong("msgtime"));
            if (unread) {
                info.put("unread_count", info.optInt("unread_count") + 1);
            }
        }
    }

    private Map<String, JSONObject> sessionsOf(String user) {
        return sessions.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    private List<JSONObject> historyOf(String conv) {
        return history.computeIfAbsent(conv, k -> new ArrayList<>());
    }

    private JSONObject find(String conv, String serId) {
        for (JSONObject m : historyOf(conv)) {
            if (serId.equals(m.optString("ser_msgid"))) {
                return m;
            }
        }
        return null;
    }

    private String convOf(String me, JSONObject req) throws JSONException {
        if (req.optLong("sys_group_id") != 0) {
            return "sys_" + req.getLong("sys_group_id");
        }
        if (req.optLong("group_id") != 0) {
            return "g_" + req.getLong("group_id");
        }
        return single(me, key(req.getString("to_cid"), req.getString("to_uid")));
    }

    private static String single(String a, String b) {
        return a.compareTo(b) < 0 ? "s_" + a + "|" + b : "s_" + b + "|" + a;
    }

    private void pushTo(String user, JSONObject json) {
        Conn c = online.get(user);
        if (c != null) {
            c.send(json);
        }
    }

    private static String key(String cid, String uid) {
        return cid + "_" + uid;
    }

    private static String cid(String key) {
        return key.substring(0, key.indexOf('_'));
    }

    private static String uid(String key) {
        return key.substring(key.indexOf('_') + 1);
    }

    private static JSONObject user(String key) throws JSONException {
        return new JSONObject().put("cid", cid(key)).put("uid", uid(key));
    }

    private static JSONObject ok() {
        try {
            return new JSONObject().put("code", 0).put("msg", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject push(int opcode) {
        try {
            return new JSONObject().put("opcode", opcode).put("push", 1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
