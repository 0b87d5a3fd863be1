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
import java.util.HashMap;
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
            IDENTITY_LIST = 42, USER_IDENTITY_LIST = 43, SYS_TYPES = 44;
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
    private final AtomicLong ids = new AtomicLong(1000);
    private final CoopStore coop = new CoopStore();
    private volatile boolean running = true;

    static class Group {
        long id;
        String name;
        int type;
        final Map<String, Integer> members = new LinkedHashMap<>();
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

    public void setUserName(String cid, String uid, String name) {
        names.put(key(cid, uid), name);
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
            if (!tokens.contains(req.optString("token"))) {
                return error(ERR_TOKEN, "invalid token");
            }
            conn.user = key(req.getString("cid"), req.getString("uid"));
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
            return coop.handle(op, req);
        }
        switch (op) {
            case LOGOUT:
                online.remove(me, conn);
                conn.close();
                return null;
            case SEND:
                return send(me, req.getJSONObject("message"));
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
            case SEARCH_SESSION:
                return searchGroups(me, req);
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
                return ok().put("members", membersJson(g, req.optInt("role_type", -1)));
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
            case IDENTITY_LIST:
            case USER_IDENTITY_LIST:
            case SYS_TYPES:
                return ok().put("datas", new JSONArray()).put("total", 0);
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
        List<JSONObject> all = historyOf(conv);
        String key = req.optString("key", "");
        List<JSONObject> matched = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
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
                    .put("group", new JSONObject().put("name", g.name)).put("update_at", 1));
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
                .put("member_count", g.members.size()).put("role_type", g.members.getOrDefault(me, -1))
                .put("members", membersJson(g, -1));
        if (host != null) {
            json.put("host", user(host).put("name", names.getOrDefault(host, "")));
        }
        return json;
    }

    private JSONArray membersJson(Group g, int role) throws JSONException {
        JSONArray members = new JSONArray();
        for (Map.Entry<String, Integer> e : g.members.entrySet()) {
            if (role == -1 || e.getValue() == role) {
                members.put(user(e.getKey()).put("role_type", e.getValue()).put("name", names.getOrDefault(e.getKey(), "")));
            }
        }
        return members;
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
