/*
 * Runs a local HTTP server and points the API host at it. Its one handler records the request path
 * and body, then answers with a fixed JSON reply that holds an internal user list and an external
 * user list. One test calls the id lookup and checks both the request it sent and how the reply's
 * entries become users. The other test checks the group name built from a list of users. setUp
 * must set HOST before any manager call, because the request goes to that host.
 */
package com.zalmevel.app.businesskit.module.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zalmevel.app.imlib.domain.UserInfo;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The IM's user lookup: employees by id from the backend, and the default group name. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeManagerTest {

    /**
     * Created on a fresh port for each test and stopped in tearDown.
     */
    private HttpServer server;
    /**
     * Written by the server's handler thread and read by the test thread, so a concurrent map is
     * used; it holds only the last request's "path" and "body".
     */
    private final Map<String, String> seen = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when HOST
        // is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Copies the request body in 1024-byte chunks until read signals the end of the
            // stream.
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            seen.put("path", exchange.getRequestURI().getPath());
            seen.put("body", body.toString("UTF-8"));
            // The second userList entry has no id, and the test expects it to be dropped; the
            // external entry's imCid is expected to come back as the user's cid.
            String reply = "{\"code\":200,\"data\":{"
                    + "\"userList\":[{\"id\":\"u1\",\"name\":\"Ann\",\"department\":\"Sales\"},{\"name\":\"no id\"}],"
                    + "\"externalList\":[{\"id\":\"e1\",\"name\":\"Bob\",\"imCid\":\"30001\"}]}}";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 encoding, not the character count.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        // Set up with the Robolectric application before the manager is first used.
        SharedPreferencesUtil.init(RuntimeEnvironment.getApplication());
        NewAPIConst.HOST = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void getUserByIdsAsksTheBackendAndMapsBothLists() throws Exception {
        // blockingGet waits for the whole HTTP round trip, so the handler has filled seen before
        // the asserts read it.
        List<UserInfo> users = EmployeeManager.getInstance()
                .getUserByIds(Collections.singletonList("u1"), Collections.singletonList("e1"), Collections.singletonList("s1"))
                .blockingGet();

        assertEquals(NewAPIConst.getEmployeeByIdApi, seen.get("path"));
        JSONObject body = new JSONObject(seen.get("body"));
        assertEquals("[\"u1\"]", body.getJSONArray("ids").toString());
        // system users are asked for with the external ones
        assertEquals("[\"e1\",\"s1\"]", body.getJSONArray("externalIds").toString());

        // the entry without an id is dropped
        assertEquals(2, users.size());
        assertEquals("u1", users.get(0).getUid());
        assertEquals("Ann", users.get(0).getName());
        assertEquals("e1", users.get(1).getUid());
        assertEquals("30001", users.get(1).getCid());
    }

    @Test
    public void groupNameJoinsTheFirstThreeNamedMembers() {
        // The second user has an empty name and is skipped, so the first three named users (Ann,
        // Cid and Dee) are joined with "、" and Eve is left out; null input must give an empty
        // string.
        List<UserInfo> users = Arrays.asList(
                new UserInfo("1", "a", "Ann", null),
                new UserInfo("1", "b", "", null),
                new UserInfo("1", "c", "Cid", null),
                new UserInfo("1", "d", "Dee", null),
                new UserInfo("1", "e", "Eve", null));
        assertEquals("Ann、Cid、Dee", EmployeeManager.getInstance().getGroupNameByUserInfos(users));
        assertTrue(EmployeeManager.getInstance().getGroupNameByUserInfos(null).isEmpty());
    }
}
