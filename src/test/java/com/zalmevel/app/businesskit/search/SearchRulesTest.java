/*
 * Tests SearchRequestCommon.getHrmResourceContainsData against a JDK HttpServer on a free loopback
 * port, mounted at NewAPIConst.getEmployeeByKeyApi. The handler reads the JSON request body and
 * lists the fixed names containing the keyword, ignoring case, up to pageSize. It echoes back the
 * keyword and type it received, so the test can check what the client sent. setUp points
 * NewAPIConst.HOST at the server, and tearDown stops it.
 */
package com.zalmevel.app.businesskit.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.sun.net.httpserver.HttpServer;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** The employee search request. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // A backend holding three employees that answers with those whose name contains the keyword.
        final List<String> names = Arrays.asList("Ann Lee", "Bob Stone", "Annette Ray");
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(NewAPIConst.getEmployeeByKeyApi, exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Reads the whole request body before parsing it.
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            String reply;
            try {
                JSONObject request = new JSONObject(body.toString("UTF-8"));
                String keyword = request.getString("keyword");
                JSONArray users = new JSONArray();
                for (String name : names) {
                    // pageSize caps the list. "ann" with pageSize 5 matches "Ann Lee" and "Annette
                    // Ray", giving 2.
                    if (users.length() < request.getInt("pageSize") && name.toLowerCase().contains(keyword.toLowerCase())) {
                        users.put(new JSONObject().put("name", name));
                    }
                }
                // Echoes the request's keyword and type so the test can check them.
                JSONObject data = new JSONObject().put("keyword", keyword).put("type", request.getInt("type")).put("userList", users);
                reply = new JSONObject().put("code", 200).put("data", data).toString();
            } catch (Exception e) {
                // An unparsable body or a missing field is answered with code 400.
                reply = "{\"code\":400}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The exact byte length is sent as the Content-Length before the body is written.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        NewAPIConst.HOST = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void employeeSearchAnswersTheKeyword() throws Exception {
        // The three-argument form sends type 1, which the echo returns.
        JSONObject reply = SearchRequestCommon.getHrmResourceContainsData(1, "ann", 5);
        JSONObject data = reply.getJSONObject("data");
        assertEquals("ann", data.getString("keyword"));
        assertEquals(1, data.getInt("type"));
        assertEquals(2, data.getJSONArray("userList").length());
        assertEquals("Ann Lee", data.getJSONArray("userList").getJSONObject(0).getString("name"));

        // without a type both kinds of contact are searched
        assertEquals(SearchRequestCommon.HRM_SEARCH_ALL,
                SearchRequestCommon.getHrmResourceContainsData("bob", 5).getJSONObject("data").getInt("type"));
    }

    @Test
    public void employeeSearchGivesNullWhenTheBackendIsDown() {
        // With the server stopped the connection fails, and the call must return null instead of
        // throwing.
        server.stop(0);
        assertNull(SearchRequestCommon.getHrmResourceContainsData(1, "ann", 5));
    }
}
