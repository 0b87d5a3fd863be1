/*
 * Checks MessageClient's share, top-menu read and pin calls against an HttpServer running in the
 * same process on 127.0.0.1. The handler records the path, raw query and body of the latest
 * request into the shared seen map and answers every path with a code 200 reply. Only the top-menu
 * list path gets a reply with one menu item in it. Tests block on the client's Single with
 * blockingGet and then read seen. Because seen holds only the latest request, each check refers to
 * the last call made.
 */
package com.zalmevel.app.businesslib.module.message.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.zalmevel.app.businesslib.module.message.client.result.GetTopConversationData;
import com.zalmevel.app.businesslib.module.message.client.result.GetTopConversationResult;
import com.zalmevel.app.businesslib.result.BaseResult2;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Sharing into a chat and the top-menu list, against a backend on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MessageClientTest {

    private HttpServer server;
    /**
     * Concurrent map because the server thread writes it while the test thread reads it.
     */
    private final Map<String, String> seen = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back at the end of setUp for
        // NewAPIConst.HOST.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Reads the whole request body; read returns -1 at end of stream, and the > 0 test
            // stops there.
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            String path = exchange.getRequestURI().getPath();
            seen.put("path", path);
            // getRawQuery returns null when there is no query, and ConcurrentHashMap rejects null
            // values, so String.valueOf stores the text "null" instead.
            seen.put("query", String.valueOf(exchange.getRequestURI().getRawQuery()));
            seen.put("body", body.toString("UTF-8"));
            String reply = "{\"code\":200,\"msg\":\"ok\"}";
            // Only the top-menu list path gets data; every other path, including share and pin,
            // gets a bare success.
            if (path.equals(NewAPIConst.getTopMenuListAPI)) {
                reply = "{\"code\":200,\"data\":[{\"id\":\"m1\",\"groupId\":\"g1\",\"name\":\"Approvals\","
                        + "\"isenable\":1,\"isforce\":0,\"countCycle\":30,\"countUrl\":\"/count\",\"showorder\":3}]}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // Sending the exact body length first lets the client read the reply to its end.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        SharedPreferencesUtil.init(RuntimeEnvironment.getApplication());
        // Set after start so the bound port is known; from here on every client request goes to
        // this server.
        NewAPIConst.HOST = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void addShareSendsTheEntitiesWithMergedOtherParams() throws Exception {
        // Saves a login user whose fourth field, sys-9, is expected to appear in the share body.
        SharedPreferencesUtil.saveLoginUser("1", "a", "Alice", "sys-9");
        // Group target 42 must come out as fromWeappMsgGroupId. The two otherParam entries {"a":1}
        // and {"a":2,"b":3} merge key by key, leaving a=2 and b=3.
        BaseResult2 result = MessageClient.getInstance().addShare(ChatTarget.getGroupMsgTarget(42L), "doc",
                Arrays.asList("1", "2"), Arrays.asList("{\"a\":1}", "{\"a\":2,\"b\":3}"),
                Collections.singletonList("u1"), null, null, null).blockingGet();

        assertEquals(200, result.getCode());
        assertEquals(NewAPIConst.shareCommonAPI, seen.get("path"));
        JSONObject body = new JSONObject(seen.get("body"));
        assertEquals("doc", body.getString("module"));
        // The two entity ids are joined with a comma.
        assertEquals("1,2", body.getString("entityIds"));
        assertEquals("u1", body.getString("shareUsers"));
        assertEquals("42", body.getString("fromWeappMsgGroupId"));
        // the login system id travels in the body
        assertEquals("sys-9", body.getString("weaOaId"));
        // a later entry wins on a repeated key
        assertEquals("{\"a\":2,\"b\":3}", body.getJSONObject("otherParam").toString());
    }

    @Test
    public void addShareWithoutEntitiesFailsWithoutARequest() {
        // An empty entity list must fail before any request is made, so the handler never writes
        // seen and path stays null.
        BaseResult2 result = MessageClient.getInstance().addShare(null, "doc", Collections.emptyList(),
                null, null, null, null, null).blockingGet();

        assertFalse(result.getCode() == 200);
        assertNull(seen.get("path"));
    }

    @Test
    public void topMenuListIsReadAndPinningSendsTheFlag() {
        GetTopConversationResult result = MessageClient.getInstance().getTopConversation().blockingGet();
        // The one JSON item maps field by field; isenable 1, countCycle 30 and showorder 3 come
        // back as ints.
        GetTopConversationData item = result.getData().get(0);
        assertEquals("m1", item.getId());
        assertEquals("g1", item.getGroupId());
        assertEquals(1, item.getIsenable());
        assertEquals(30, item.getCountCycle());
        assertEquals(3, item.getShoworder());

        // Unpinning sends isenable=0 and the menu id in the query string rather than in the body.
        MessageClient.getInstance().setTopConversation("m1", false).blockingGet();
        assertEquals(NewAPIConst.setTopMenuAPI, seen.get("path"));
        assertEquals(true, seen.get("query").contains("isenable=0"));
        assertEquals(true, seen.get("query").contains("menuId=m1"));
    }
}
