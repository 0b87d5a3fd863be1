/*
 * Builds the environment each test needs: an ImServer that knows users a and b, a local HTTP
 * backend whose getToken route hands out a token from that ImServer along with its host and port,
 * and a WeaverService binder registered with Robolectric so WeaverIMClient binds to it in-process.
 * Construct it first, log user a in through the real client with loginA, and use Peer for any
 * other user over a raw socket. await drives the main looper so client callbacks run on the test
 * thread. stop closes leftover windows and then shuts both servers down.
 */
package com.zalmevel.app.imlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalmevel.app.imlib.callback.LoginCallback;
import com.zalmevel.app.imlib.ipc.WeaverService;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.constant.ImServerType;
import com.zalmevel.app.imlib.sdk.param.TokenRequest;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import standin.im.ImServer;

/**
 * Test fixtures: the IM server stand-in, a backend that answers only getToken (pointing at that
 * server), the IM service bound the way WeaverIMClient binds it, and a plain protocol peer for the
 * second user.
 */
public final class ImlibTestBed {
    /**
     * Every user created here, every peer login and every message addressed here uses this one
     * cid.
     */
    static final String CID = "1";
    public final ImServer im;
    public final HttpServer backend;
    public final Application app;
    /**
     * Incremented on each getToken request, on the HTTP server's handler thread, so a test can
     * check how many tokens a login fetched.
     */
    int tokenRequests;
    /**
     * When non-null, the getToken handler returns this string instead of a token issued by the
     * ImServer, so the next login presents a token the server never issued.
     */
    String nextTokenOverride;

    public ImlibTestBed() throws Exception {
        im = new ImServer();
        im.setUserName(CID, "a", "Alice");
        im.setUserName(CID, "b", "Bob");
        // Port 0 lets the OS pick a free port, which is read back below to build the API host; a
        // backlog of 0 selects the system default.
        backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.createContext("/api/app/em/msg/getToken", exchange -> {
            tokenRequests++;
            // Each call issues a new token unless an override is set, in which case the same
            // override string is returned on every request.
            String token = nextTokenOverride != null ? nextTokenOverride : im.issueToken();
            String body;
            try {
                // The reply is code 0 with a data object holding the token and the ImServer's host
                // and port, so the client learns where to connect from this reply.
                body = new JSONObject().put("code", 0).put("data", new JSONObject().put("token", token)
                        .put("im_server_host", im.host()).put("im_server_port", im.port())).toString();
            } catch (Exception e) {
                // If building the JSON throws, an empty object is sent, which carries neither a
                // code nor a token.
                body = "{}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The declared length must equal the bytes written; a length of 0 would switch the
            // exchange to chunked encoding.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        backend.start();
        // A static field, so it has to be set before any login; the client's getToken call then
        // reaches this backend.
        NewAPIConst.HOST = "http://127.0.0.1:" + backend.getAddress().getPort();

        // The cross-system switch comes from the business kit's service, which this test does not
        // load: a single system.
        com.zalmevel.app.imlib.cache.AppCache.isSysCross = false;
        app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WeaverService.class);
        // Robolectric creates the service and its binder is taken directly; the next line
        // registers that binder for the WeaverService component so a bindService for it receives
        // this binder.
        IBinder binder = Robolectric.buildService(WeaverService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeaverService.class), binder);
        // Idling the main looper right after init lets the binding finish now, so a test that
        // never calls await still leaves no binding half done.
        WeaverIMClient.init(app);
        // the engine binds as at the app's start, so a test that never waits leaves no binding half done
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() {
        // Screens the test left open leave their windows, so replies still on their way after the
        // test lay out nothing in the next one.
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        // Every root view still registered is removed, whichever test opened it.
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
        // Windows go first, then the servers, so replies that still arrive cannot lay out into a
        // view of the next test.
        im.stop();
        backend.stop(0);
    }

    /** Logs user a in as JsLoginHelper does; returns the logged-in user or fails. */
    public User loginA() {
        // A one-slot array because the anonymous callback can only capture effectively final
        // locals; it ends up holding either the User or the ErrorMsg, and await polls until it is
        // non-null.
        final Object[] result = new Object[1];
        WeaverIMClient client = WeaverIMClient.getInstance();
        // The client is initialised with a version, a device id and the app's cache path before
        // the login parameters are set and loginIm is called.
        client.init("5.0.0", "device-1", app.getCacheDir().getPath(), 1, null);
        client.setLoginParams(CID, "a", TokenRequest.newInstance(), ImServerType.test);
        client.loginIm(false, new LoginCallback() {
            @Override
            public void onSuccess(User user) {
                result[0] = user;
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                result[0] = errorMsg;
            }
        });
        // await idles the main looper between checks, which lets the login callback run.
        await(() -> result[0] != null);
        // An ErrorMsg in the slot turns into a test failure carrying its text; otherwise the slot
        // holds the User.
        if (result[0] instanceof ErrorMsg) {
            throw new AssertionError("login failed: " + result[0]);
        }
        return (User) result[0];
    }

    /** Sends text to target as the logged-in user and waits until the server has it. */
    public static void send(com.zalmevel.app.imlib.domain.ChatTarget target, String text) {
        // Set on each reported action; only a success status ends the wait, and onError does
        // nothing, so a failed send shows up as await's 30-second timeout.
        final boolean[] sent = new boolean[1];
        WeaverIMClient.getInstance().sendMessage(target, com.zalmevel.app.imlib.domain.MsgObject.getTextObject(text),
                new com.zalmevel.app.imlib.callback.SendMessageCallback() {
                    @Override
                    public void onMessageAction(com.zalmevel.app.imlib.domain.UIMessage message) {
                        sent[0] = message.status.isSuccess();
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                    }
                });
        await(() -> sent[0]);
    }

    /** Creates group name of the logged-in user and members on the IM server; returns it or fails. */
    public static com.zalmevel.app.imlib.domain.GroupInfo createGroup(String name, java.util.List<User> members) {
        // Same one-slot pattern as loginA: the slot holds the GroupInfo or the ErrorMsg, and an
        // error fails the test.
        final Object[] result = new Object[1];
        WeaverIMClient.getInstance().createGroup(null, name, 0, members,
                new com.zalmevel.app.imlib.callback.ResultCallback<com.zalmevel.app.imlib.domain.GroupInfo>() {
                    @Override
                    public void onSuccess(com.zalmevel.app.imlib.domain.GroupInfo info) {
                        result[0] = info;
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        result[0] = errorMsg;
                    }
                });
        await(() -> result[0] != null);
        if (result[0] instanceof ErrorMsg) {
            throw new AssertionError("group not created: " + result[0]);
        }
        return (com.zalmevel.app.imlib.domain.GroupInfo) result[0];
    }

    /**
     * What the business kit registers at start (IMContext): user details, here from the IM server,
     * as both the stored and the remote lookup.
     */
    public static void registerImUserInfo() {
        com.zalmevel.app.imlib.provider.IUserInfoProvider provider = new com.zalmevel.app.imlib.provider.IUserInfoProvider() {
            @Override
            public <T extends User> io.reactivex.Single<com.zalmevel.app.imlib.domain.UserInfo> getUserInfo(T user) {
                // The single-user lookup wraps the user in a one-item list, runs the list lookup
                // and takes its first result.
                return WeaverIMClient.getInstance().getUserInfo(java.util.Collections.singletonList(user)).map(list -> list.get(0));
            }

            @Override
            public <T extends User> io.reactivex.Single<java.util.List<com.zalmevel.app.imlib.domain.UserInfo>> getUserInfo(java.util.List<T> users) {
                return WeaverIMClient.getInstance().getUserInfo(users);
            }
        };
        // The same provider object is registered for both lookups.
        WeaverIMClient.registerUserInfoProvider(provider, provider);
    }

    /** Runs the main looper until condition holds (at most 30 s). */
    public static void await(BooleanSupplier condition) {
        // The deadline is 30000 ms from now; a condition already true returns at once without
        // idling the looper.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs everything posted to the main looper, such as client callbacks, and the
            // 20 ms sleep gives the socket and HTTP threads time to deliver before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The second user: speaks the IM protocol directly. */
    public Peer peer(String uid) throws Exception {
        return new Peer(this, uid);
    }

    /**
     * A second client that connects straight to the ImServer's socket and exchanges one JSON
     * object per line, with no WeaverIMClient involved.
     */
    public static final class Peer {
        final Socket socket;
        final BufferedWriter out;
        /**
         * Incoming lines are split by their push field: 1 goes to pushes, anything else, including
         * a missing field, to replies.
         */
        final BlockingQueue<JSONObject> pushes = new LinkedBlockingQueue<>();
        final BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
        /**
         * Supplies the seq of each request, starting at 1.
         */
        final AtomicLong seq = new AtomicLong();
        final String uid;

        Peer(ImlibTestBed bed, String uid) throws Exception {
            this.uid = uid;
            socket = new Socket(bed.im.host(), bed.im.port());
            out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            // The reader runs until the socket closes; a read or parse error ends it silently,
            // after which every request times out with no reply.
            Thread t = new Thread(() -> {
                try {
                    String line;
                    while ((line = in.readLine()) != null) {
                        JSONObject json = new JSONObject(line);
                        (json.optInt("push") == 1 ? pushes : replies).add(json);
                    }
                } catch (Exception ignored) {
                }
            });
            // A daemon thread, so a peer left open does not keep the JVM alive.
            t.setDaemon(true);
            t.start();
            // Opcode 1 with a freshly issued token logs this uid in; any non-zero code fails the
            // constructor, so a Peer that exists is logged in.
            JSONObject reply = request(1, new JSONObject().put("token", bed.im.issueToken()).put("cid", CID).put("uid", uid));
            if (reply.getInt("code") != 0) {
                throw new AssertionError("peer login failed " + reply);
            }
        }

        /**
         * Synchronized because replies are matched by order and not by seq: the next item taken
         * from replies is assumed to answer this request. Opcode and seq are written into the
         * given body object itself.
         */
        public synchronized JSONObject request(int opcode, JSONObject body) throws Exception {
            body.put("opcode", opcode).put("seq", seq.incrementAndGet());
            out.write(body.toString());
            out.write('\n');
            out.flush();
            // The test fails if no reply arrives within 5 seconds.
            JSONObject reply = replies.poll(5, TimeUnit.SECONDS);
            if (reply == null) {
                throw new AssertionError("no reply to " + body);
            }
            return reply;
        }

        /**
         * Polls in 100 ms slices for up to 10 seconds; pushes with other opcodes are taken off the
         * queue and dropped while waiting, so a later awaitPush cannot find them.
         */
        public JSONObject awaitPush(int opcode) throws Exception {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                JSONObject p = pushes.poll(100, TimeUnit.MILLISECONDS);
                if (p != null && p.optInt("opcode") == opcode) {
                    return p;
                }
            }
            throw new AssertionError("no push " + opcode);
        }

        /** Sends a text message to user a (group 0) or to a group. */
        JSONObject sendText(long groupId, String text) throws Exception {
            // Type 1 with a data value whose v field holds the text.
            return send(groupId, 1, new JSONObject().put("txt", new JSONObject().put("v", text)));
        }

        /** Sends a message of type with one data value (txt, img, file, video, media) to user a or a group. */
        public JSONObject send(long groupId, int type, JSONObject dataValue) throws Exception {
            // type goes as a string, and the whole inner message is serialised into the msg field
            // as a JSON string rather than nested.
            JSONObject msg = new JSONObject().put("type", String.valueOf(type)).put("scid", CID).put("suid", uid)
                    .put("dt", new org.json.JSONArray().put(dataValue));
            // cli_msgid comes from System.nanoTime, so successive sends from this peer get
            // different ids.
            JSONObject message = new JSONObject().put("cli_msgid", "c" + System.nanoTime()).put("kind", 1001).put("msg", msg.toString());
            // A group id of 0 means a single chat addressed to user a; any other value sends to
            // that group.
            if (groupId != 0) {
                message.put("group_id", groupId);
            } else {
                message.put("to_cid", CID).put("to_uid", "a");
            }
            // Returns the server's reply, whose ser_msgid tests read to identify the stored
            // message.
            return request(10, new JSONObject().put("message", message));
        }

        public void close() throws Exception {
            socket.close();
        }
    }
}
