/*
 * Exercises EmOkHttp against a JDK HttpServer on a free local port, with NewAPIConst.HOST pointed
 * at it before each test. For each request, the handler records the method, path, raw query, body,
 * ETEAMSID header and Cookie header in `seen`. It then answers with a fixed JSON envelope, or with
 * status 500 and an error body when the path begins with "/fail". The tests build requests with
 * the get, post and postJson builders and deliver them through enqueue callbacks,
 * executeReturnBean or toSingle. They then compare what the server recorded with what the client
 * returned.
 */
package com.zalmevel.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalmevel.app.network.callback.FileCallBack;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.response.BaseResponse;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class EmOkHttpTest {

    private HttpServer server;
    /**
     * Each request overwrites the same keys, so only the latest request is visible; a concurrent
     * map because the handler runs on the server's threads while the test reads on its own.
     */
    private final Map<String, String> seen = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // The body is drained completely before replying; read returns -1 at the end of the
            // stream.
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            seen.put("method", exchange.getRequestMethod());
            seen.put("path", exchange.getRequestURI().getPath());
            // String.valueOf turns an absent query or header into the text "null", which the token
            // check in toSingleParsesBodyAndTokenIsDroppedAfterLogout compares against.
            seen.put("query", String.valueOf(exchange.getRequestURI().getRawQuery()));
            seen.put("body", body.toString("UTF-8"));
            seen.put("token", String.valueOf(exchange.getRequestHeaders().getFirst("ETEAMSID")));
            seen.put("cookie", String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            boolean fail = exchange.getRequestURI().getPath().startsWith("/fail");
            byte[] reply = (fail ? "{\"msg\":\"boom\"}" : "{\"code\":200,\"data\":{\"name\":\"n1\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            // Giving the exact length makes the reply go out with a fixed Content-Length rather
            // than chunked.
            exchange.sendResponseHeaders(fail ? 500 : 200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
        // The tests pass only paths to url(), so their requests reach this server through HOST
        // alone.
        NewAPIConst.HOST = "http://127.0.0.1:" + server.getAddress().getPort();
        // Set before every test; the POST test expects it both as the ETEAMSID header and as an
        // ETEAMSID cookie.
        EmOkHttp.initOkhttpToken("tok-1");
    }

    @After
    public void tearDown() {
        // Dropping cookies here keeps one test's token out of the next.
        EmOkHttp.removeAllCookie();
        server.stop(0);
    }

    /** Runs the main looper until the callback has been called. */
    private static void await(Object[] box) throws InterruptedException {
        // Gives up after 10 seconds with the box still null, leaving the following assertion to
        // fail.
        long end = System.currentTimeMillis() + 10000;
        while (box[0] == null && System.currentTimeMillis() < end) {
            // Callbacks posted to the main looper run only when Robolectric's paused looper is
            // idled, so each round idles it before checking again.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void postSendsPathParamsAndTokenAndParsesReply() throws Exception {
        final Object[] box = new Object[1];
        EmOkHttp.post().url("/api/app/em/msg/getToken").addParams("dev", "1").addParams("n", 5L).build()
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        box[0] = response;
                    }

                    @Override
                    public void onError(NetException e) {
                        box[0] = e;
                    }
                });
        await(box);
        assertTrue(String.valueOf(box[0]), box[0] instanceof JSONObject);
        assertEquals("n1", ((JSONObject) box[0]).getJSONObject("data").getString("name"));
        assertEquals("POST", seen.get("method"));
        assertEquals("/api/app/em/msg/getToken", seen.get("path"));
        // Form encoding in the order added; the long 5L is written as "5".
        assertEquals("dev=1&n=5", seen.get("body"));
        assertEquals("tok-1", seen.get("token"));
        // Checked with contains because the Cookie header may carry more than one cookie.
        assertTrue(seen.get("cookie").contains("ETEAMSID=tok-1"));
    }

    @Test
    public void getPutsParamsInQueryAndReturnsEnvelopeData() {
        Named named = EmOkHttp.get().url("/api/user").addParams("id", "7").build()
                .executeReturnBean(new BaseResponse<Named>() {
                });
        assertEquals("GET", seen.get("method"));
        assertEquals("id=7", seen.get("query"));
        assertEquals("n1", named.name);
    }

    @Test
    public void errorStatusReachesOnError() throws Exception {
        final Object[] box = new Object[1];
        EmOkHttp.get().url("/fail").build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                box[0] = response;
            }

            @Override
            public void onError(NetException e) {
                box[0] = e;
            }
        });
        await(box);
        assertTrue(box[0] instanceof NetException);
        // The server's 500 status arrives as the NetException code.
        assertEquals(500, ((NetException) box[0]).getCode());

        // no server address set yet: the request fails through onError instead of throwing
        NewAPIConst.HOST = "";
        // Cleared so that await waits for the second callback instead of returning at once on the
        // first exception.
        box[0] = null;
        EmOkHttp.get().url("/api/x").build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                box[0] = response;
            }

            @Override
            public void onError(NetException e) {
                box[0] = e;
            }
        });
        await(box);
        assertEquals(-1, ((NetException) box[0]).getCode());
    }

    @Test
    public void toSingleParsesBodyAndTokenIsDroppedAfterLogout() {
        // With cookies removed before the call, the request carries no token. The server therefore
        // records "null" for ETEAMSID, and getToken returns null afterwards.
        EmOkHttp.removeAllCookie();
        Envelope e = EmOkHttp.postJson().url("/api/x").content("{\"a\":1}").build()
                .toSingle(Envelope.class).blockingGet();
        assertEquals(200, e.code);
        assertNotNull(e.data);
        // postJson sends the content as the raw body, unlike post, which form-encodes its params.
        assertEquals("{\"a\":1}", seen.get("body"));
        assertEquals("null", seen.get("token"));
        assertNull(EmOkHttp.getToken());
    }

    @Test
    public void fileCallBackSavesTheReplyBody() throws Exception {
        final Object[] box = new Object[1];
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");
        // FileCallBack receives a directory and a file name; the callback then gets the resulting
        // File.
        EmOkHttp.get().url("/file/1").build().enqueue(new FileCallBack(dir.getPath(), "a.json") {
            @Override
            public void onResponse(File response, int id) {
                box[0] = response;
            }

            @Override
            public void onError(NetException e) {
                box[0] = e;
            }
        });
        await(box);
        assertTrue(String.valueOf(box[0]), box[0] instanceof File);
        String saved = new String(Files.readAllBytes(((File) box[0]).toPath()), StandardCharsets.UTF_8);
        // The saved file holds exactly the reply bytes the server sent.
        assertEquals("{\"code\":200,\"data\":{\"name\":\"n1\"}}", saved);
    }

    /**
     * Field names match the JSON keys "name", "code" and "data" of the fixed reply, which is how
     * the parsed values land in them.
     */
    static class Named {
        String name;
    }

    static class Envelope {
        int code;
        Named data;
    }
}
