/*
 * Runs one IM session for every client process: binder requests get an increasing seq, are written
 * to the ImConnection, and their callbacks wait in pending until a reply line with the same seq
 * arrives in onLine. Lines flagged as pushes go through onPush to a fan-out proxy that calls each
 * registered INoticeHandler. Logins, auto-logins and requests made while not connected run one at
 * a time on a single-thread executor, while replies and pushes arrive on the connection's reader
 * thread. When the connection drops on its own after a successful login, pending callbacks fail,
 * handlers hear onDisconnected, and login is retried up to RECONNECT_ATTEMPTS times.
 */
package com.zalmevel.app.imlib.ipc;

import android.content.Context;
import android.os.RemoteException;

import com.zalmevel.app.imlib.INoticeHandler;
import com.zalmevel.app.imlib.callback.parser.session.NotifyDeleteSessionParser;
import com.zalmevel.app.imlib.callback.parser.session.NotifySessionStatusChanged;
import com.zalmevel.app.imlib.constant.ConnectionStatus;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.OtherDeviceLoginData;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.SdkOpCode;
import com.zalmevel.app.imlib.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The IM engine that WeaverService hands to clients: it holds the connection to the IM server,
 * answers the clients' requests, turns the server's pushes into INoticeHandler calls on every
 * registered handler, and logs in again by itself when the connection drops.
 */
public class LibHandlerStub extends ILibHandler.Stub implements ImConnection.Listener {
    private static final String TAG = "IM_SDK";
    /** Error codes put into replies the engine makes itself. */
    public static final int CODE_NOT_CONNECTED = -2;
    /**
     * Used for JSON errors, connect failures, send failures and timeouts; being negative,
     * autoLogin treats it as worth retrying.
     */
    public static final int CODE_IO = -3;
    /** onDisconnected reason when the connection to the server broke. */
    public static final int REASON_CONNECTION_LOST = 1;
    /**
     * Each attempt sleeps RECONNECT_DELAY_MILLIS first, so three failed attempts spend at least 3
     * s sleeping on top of connect and login waits.
     */
    static final int RECONNECT_ATTEMPTS = 3;
    static final long RECONNECT_DELAY_MILLIS = 1000;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile LibHandlerStub sInstance;

    /**
     * Copy-on-write lets the fan-out loop go on over a snapshot while dead handlers are removed
     * inside that loop.
     */
    private final List<INoticeHandler> noticeHandlers = new CopyOnWriteArrayList<>();
    /**
     * Callbacks keyed by seq; an entry leaves on its reply in onLine, on a failed send, or in
     * failPending.
     */
    private final Map<Long, IRequestCallback> pending = new ConcurrentHashMap<>();
    private final AtomicLong seq = new AtomicLong();
    /**
     * One thread, so a login, an auto-login and queued requests never overlap and run in
     * submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final INoticeHandler noticeFanOut;
    private Context context;
    private JSONObject config = new JSONObject();
    private JSONObject loginParams;
    private volatile ImConnection connection;
    private volatile ConnectionStatus status = ConnectionStatus.DISCONNECTED;

    private LibHandlerStub() {
        // Builds the fan-out as a dynamic proxy so each INoticeHandler method is forwarded to all
        // handlers without writing each one out.
        noticeFanOut = (INoticeHandler) Proxy.newProxyInstance(INoticeHandler.class.getClassLoader(),
                new Class<?>[]{INoticeHandler.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Methods declared by Object and asBinder are answered here without
                        // reaching the handlers; toString gives "NoticeFanOut" and the rest get
                        // null.
                        if (method.getDeclaringClass() == Object.class || "asBinder".equals(method.getName())) {
                            return method.getName().equals("toString") ? "NoticeFanOut" : null;
                        }
                        for (INoticeHandler handler : noticeHandlers) {
                            try {
                                // One handler's failure is logged and the loop goes on to the
                                // rest; a RemoteException means its client process is gone, so
                                // that handler is dropped.
                                method.invoke(handler, args);
                            } catch (InvocationTargetException e) {
                                LogUtils.e(TAG, "notice " + method.getName() + " failed", e.getCause());
                                if (e.getCause() instanceof RemoteException) {
                                    noticeHandlers.remove(handler);
                                }
                            }
                        }
                        return null;
                    }
                });
    }

    public static LibHandlerStub getInstance() {
        if (sInstance == null) {
            synchronized (LibHandlerStub.class) {
                if (sInstance == null) {
                    sInstance = new LibHandlerStub();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        // Keeps the application context, which lives as long as the process, rather than the
        // caller's context.
        this.context = context.getApplicationContext();
    }

    public void unInit() {
        // Clearing loginParams first stops any running autoLogin at its next check.
        loginParams = null;
        closeConnection();
        noticeHandlers.clear();
    }

    /**
     * Calls on it reach every registered notice handler.
     */
    public INoticeHandler getNoticeHandler() {
        return noticeFanOut;
    }

    @Override
    public void setConfig(String json) {
        try {
            // On bad JSON the earlier config is kept unchanged.
            config = new JSONObject(json);
        } catch (JSONException e) {
            LogUtils.e(TAG, "bad config " + json);
        }
    }

    @Override
    public void registerNoticeHandler(INoticeHandler handler) {
        if (handler == null) {
            return;
        }
        for (INoticeHandler h : noticeHandlers) {
            // Compares binders, so two proxy objects for the same client binder count as one
            // handler.
            if (h.asBinder() == handler.asBinder()) {
                return;
            }
        }
        noticeHandlers.add(handler);
    }

    @Override
    public void unregisterNoticeHandler(INoticeHandler handler) {
        for (INoticeHandler h : noticeHandlers) {
            if (h.asBinder() == handler.asBinder()) {
                // Removes every entry that shares the handler's binder.
                noticeHandlers.remove(h);
            }
        }
    }

    @Override
    public int getConnectionStatus() {
        // Clients get the enum's ordinal, so they must read it against the same ConnectionStatus
        // order.
        return status.ordinal();
    }

    /**
     * Connects to json's host and port and logs in with its token, cid and uid; the login reply
     * goes to callback.
     */
    @Override
    public void login(final String json, final IRequestCallback callback) {
        // Runs on the executor, so the binder thread returns at once and the reply comes later
        // through callback.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject reply;
                try {
                    JSONObject params = new JSONObject(json);
                    reply = connectAndLogin(params);
                    // Only a login with code 0 stores its params, and only stored params let
                    // onClosed start an auto-login.
                    if (reply.optInt("code", -1) == 0) {
                        loginParams = params;
                    }
                } catch (JSONException e) {
                    reply = errorReply(SdkOpCode.kOPLogin.getCode(), 0, CODE_IO, e.getMessage());
                }
                deliver(callback, reply);
            }
        });
    }

    /**
     * Returns the server's login reply or an error reply; CONNECTED is set only when the login
     * code is 0, and any other outcome leaves no connection. For params
     * {"im_server_host":"h","im_server_port":9000,"token":"t","cid":"c","uid":"u"} and an empty
     * config, the request sent is
     * {"token":"t","cid":"c","uid":"u","dev":1,"device_id":"","version":""} plus the opcode and
     * seq added by send.
     */
    private JSONObject connectAndLogin(JSONObject params) throws JSONException {
        // Any earlier connection is closed first, which also fails its pending callbacks.
        closeConnection();
        status = ConnectionStatus.CONNECTING;
        ImConnection conn = new ImConnection(this);
        try {
            conn.connect(params.getString("im_server_host"), params.getInt("im_server_port"));
        } catch (IOException | JSONException e) {
            status = ConnectionStatus.DISCONNECTED;
            return errorReply(SdkOpCode.kOPLogin.getCode(), 0, CODE_IO, "connect failed: " + e.getMessage());
        }
        // Set before the login call, because send reads the connection from this field.
        connection = conn;
        JSONObject request = new JSONObject();
        request.put("token", params.optString("token"));
        request.put("cid", params.optString("cid"));
        request.put("uid", params.optString("uid"));
        request.put("dev", config.optInt("dev_type", 1));
        request.put("device_id", config.optString("device_id"));
        request.put("version", config.optString("version"));
        JSONObject reply = call(SdkOpCode.kOPLogin.getCode(), request);
        if (reply.optInt("code", -1) == 0) {
            status = ConnectionStatus.CONNECTED;
        } else {
            // A rejected login does not keep the socket open.
            closeConnection();
        }
        return reply;
    }

    /**
     * Sends one request and waits (at most 10 s) for its reply.
     */
    private JSONObject call(int opcode, JSONObject request) throws JSONException {
        final JSONObject[] holder = new JSONObject[1];
        final Object lock = new Object();
        send(opcode, request, new IRequestCallback.Stub() {
            @Override
            public void onResult(String json) {
                synchronized (lock) {
                    try {
                        holder[0] = new JSONObject(json);
                    } catch (JSONException e) {
                        holder[0] = new JSONObject();
                    }
                    lock.notifyAll();
                }
            }
        });
        synchronized (lock) {
            long end = System.currentTimeMillis() + 10000;
            while (holder[0] == null && System.currentTimeMillis() < end) {
                try {
                    // Waits in 200 ms slices so the 10 s deadline is checked even if no notify
                    // comes; an interrupt ends the wait early and gives the timeout reply.
                    lock.wait(200);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        return holder[0] != null ? holder[0] : errorReply(opcode, 0, CODE_IO, "timeout");
    }

    @Override
    public void request(final int opcode, String json, final IRequestCallback callback) {
        final JSONObject request;
        try {
            // A null or empty body is sent as an empty object.
            request = new JSONObject(json == null || json.isEmpty() ? "{}" : json);
        } catch (JSONException e) {
            deliver(callback, errorReply(opcode, 0, CODE_IO, "bad request"));
            return;
        }
        // When connected, the request is sent on the binder thread; otherwise it is queued behind
        // any login and fails with CODE_NOT_CONNECTED if there is still no connection by then.
        if (status == ConnectionStatus.CONNECTED) {
            send(opcode, request, callback);
            return;
        }
        // Logins run on the executor: a request made before one has ended is sent after it.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(opcode, request, callback);
            }
        });
    }

    private void send(int opcode, JSONObject request, IRequestCallback callback) {
        // Read once into a local, because other threads may null the field at any time.
        ImConnection conn = connection;
        // The seq is taken even when not connected, so the error reply still carries one; it
        // starts at 1, so a reply without seq (read as 0) matches no callback.
        long id = seq.incrementAndGet();
        if (conn == null) {
            deliver(callback, errorReply(opcode, id, CODE_NOT_CONNECTED, "not connected"));
            return;
        }
        try {
            request.put("opcode", opcode);
            request.put("seq", id);
            if (callback != null) {
                // Registered before writing, so a fast reply on the reader thread finds it; a null
                // callback sends the request with no reply expected.
                pending.put(id, callback);
            }
            conn.send(request);
        } catch (IOException | JSONException e) {
            pending.remove(id);
            deliver(callback, errorReply(opcode, id, CODE_IO, e.getMessage()));
        }
    }

    @Override
    public void logout() {
        // Cleared first so the closing connection cannot lead to an auto-login.
        loginParams = null;
        ImConnection conn = connection;
        if (conn != null) {
            try {
                JSONObject request = new JSONObject();
                request.put("opcode", SdkOpCode.kOPLogout.getCode());
                // The logout request has no seq and expects no reply; a failure to send it is
                // ignored because the connection is closed anyway.
                conn.send(request);
            } catch (IOException | JSONException ignored) {
            }
        }
        closeConnection();
    }

    private void closeConnection() {
        ImConnection conn = connection;
        // Nulled before close, so a late onClosed from this connection fails its conn !=
        // connection check.
        connection = null;
        if (conn != null) {
            conn.close();
        }
        status = ConnectionStatus.DISCONNECTED;
        failPending();
    }

    private void failPending() {
        // Iterates over a copy of the keys; if a reply has just taken an entry, remove gives null
        // and deliver skips it.
        for (Long id : new ArrayList<>(pending.keySet())) {
            IRequestCallback cb = pending.remove(id);
            // Pending entries do not keep their opcodes, so these replies carry opcode 0.
            deliver(cb, errorReply(0, id, CODE_NOT_CONNECTED, "connection closed"));
        }
    }

    /**
     * Builds a reply shaped like the server's, e.g. errorReply(5, 7, -2, "not connected") gives
     * {"opcode":5,"seq":7,"code":-2,"msg":"not connected"}.
     */
    private static JSONObject errorReply(int opcode, long seq, int code, String msg) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("opcode", opcode);
            reply.put("seq", seq);
            reply.put("code", code);
            reply.put("msg", msg);
        } catch (JSONException ignored) {
        }
        return reply;
    }

    private static void deliver(IRequestCallback callback, JSONObject reply) {
        if (callback == null) {
            return;
        }
        try {
            // A RemoteException means the client has gone, so the reply is logged and dropped.
            callback.onResult(reply.toString());
        } catch (RemoteException e) {
            LogUtils.e(TAG, "reply lost: " + e);
        }
    }

    @Override
    public void onLine(ImConnection conn, JSONObject json) {
        // Any exception from a push is logged so the reader thread keeps reading.
        if (json.optInt("push") == 1) {
            try {
                onPush(json);
            } catch (Exception e) {
                LogUtils.e(TAG, "push failed: " + json, e);
            }
            return;
        }
        // Removing by seq makes sure each callback gets at most one reply.
        IRequestCallback cb = pending.remove(json.optLong("seq"));
        deliver(cb, json);
    }

    /**
     * Turns one push of the server into the matching notice.
     */
    void onPush(JSONObject json) throws JSONException, RemoteException {
        SdkOpCode op = SdkOpCode.fromCode(json.optInt("opcode"));
        if (op == null) {
            LogUtils.d(TAG, "unknown push " + json);
            return;
        }
        INoticeHandler notice = getNoticeHandler();
        switch (op) {
            case kOPRecvSingleMsg:
                notice.onSingleMsgReceived(user(json.getJSONObject("from")), Message.fromJson(json.getJSONObject("message").toString()));
                break;
            case kOPRecvGroupMsg:
                notice.onGroupMsgReceived(group(json), Message.fromJson(json.getJSONObject("message").toString()));
                break;
            case kOPNotifyMarkRead:
                // A non-zero group_id marks a read receipt in a group; without one it is a single
                // chat.
                if (json.optLong("group_id") != 0) {
                    notice.onGroupMsgReadStatusChanged(json.getLong("group_id"), json.optInt("type"), user(json.getJSONObject("user")), strings(json.getJSONArray("msg_ids")));
                } else {
                    notice.onSingleChatMarkReadByMsgId(user(json.getJSONObject("user")), strings(json.getJSONArray("msg_ids")), json.optString("task_id"));
                }
                break;
            case kOPNotifySessionStatus:
                // Session status and deletion pushes go to their parsers rather than to the notice
                // handler.
                new NotifySessionStatusChanged().parse(json);
                break;
            case kOPNotifyDeleteSession:
                new NotifyDeleteSessionParser().parse(json);
                break;
            case kOPNotifyPeopleInvited:
                notice.onPeopleInvited(group(json), user(json.getJSONObject("user")), users(json.getJSONArray("users")));
                break;
            case kOPNotifyPeopleExit:
                notice.onPeopleExitGroup(group(json), user(json.getJSONObject("user")));
                break;
            case kOPNotifyPeopleBeKick:
                notice.onPeopleBeKickGroup(group(json), user(json.getJSONObject("user")), users(json.getJSONArray("users")));
                break;
            case kOPNotifyGroupInfoChanged:
                notice.onGroupInfoChanged(group(json), json.optInt("update_at"));
                break;
            case kOPKickOut:
                // Clearing loginParams before closing means this server-side logout does not start
                // an auto-login.
                loginParams = null;
                closeConnection();
                OtherDeviceLoginData data = new OtherDeviceLoginData();
                data.dev = json.optInt("dev");
                data.login_time = json.optLong("login_time");
                data.type = json.optInt("type");
                notice.onLogout(data);
                break;
            default:
                LogUtils.d(TAG, "push not handled " + json);
        }
    }

    /**
     * The connection broke without a logout: tell the handlers, then log in again with the last
     * login's parameters.
     */
    @Override
    public void onClosed(ImConnection conn, IOException cause) {
        // Ignores a connection that has already been replaced by a newer login or closed.
        if (conn != connection) {
            return;
        }
        connection = null;
        status = ConnectionStatus.DISCONNECTED;
        failPending();
        // Read before notifying so the retry uses the login that was active when the connection
        // broke.
        final JSONObject params = loginParams;
        try {
            getNoticeHandler().onDisconnected(REASON_CONNECTION_LOST);
        } catch (RemoteException ignored) {
        }
        if (params == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                autoLogin(params);
            }
        });
    }

    /**
     * Retries connectAndLogin up to RECONNECT_ATTEMPTS times, stopping as soon as loginParams no
     * longer holds this exact object (after logout, unInit, kick-out or a newer login). Code 0
     * succeeds; a positive code is a server refusal and stops retrying; a negative code retries.
     * For example, codes -3, -3, -3 end in onAutoLoginFailed(-3), while -3 then 401 stops after
     * two attempts with onAutoLoginFailed(401).
     */
    private void autoLogin(JSONObject params) {
        INoticeHandler notice = getNoticeHandler();
        try {
            notice.onProcessAutoLogin();
            int lastCode = CODE_IO;
            for (int i = 0; i < RECONNECT_ATTEMPTS; i++) {
                if (params != loginParams) {
                    return;
                }
                Thread.sleep(RECONNECT_DELAY_MILLIS);
                JSONObject reply = connectAndLogin(params);
                lastCode = reply.optInt("code", CODE_IO);
                if (lastCode == 0) {
                    notice.onAutoLoginSuccess();
                    return;
                }
                if (lastCode > 0) {
                    break;
                }
            }
            // Clearing loginParams means a later drop will not start another auto-login with these
            // params.
            loginParams = null;
            notice.onAutoLoginFailed(lastCode);
        } catch (InterruptedException | JSONException | RemoteException e) {
            LogUtils.e(TAG, "auto login stopped", e);
        }
    }

    /**
     * A missing cid or uid becomes an empty string.
     */
    static User user(JSONObject json) {
        return new User(json.optString("cid"), json.optString("uid"));
    }

    private static Group group(JSONObject json) {
        // The group id and type come from the push's top level, and only the name from its nested
        // "group" object.
        Group group = new Group(json.optLong("group_id"), json.optInt("group_type"));
        JSONObject info = json.optJSONObject("group");
        if (info != null) {
            group.setName(info.optString("name"));
        }
        return group;
    }

    /**
     * Throws JSONException if any element is not an object, which aborts the whole push.
     */
    private static List<User> users(JSONArray array) throws JSONException {
        List<User> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(user(array.getJSONObject(i)));
        }
        return list;
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }
}
