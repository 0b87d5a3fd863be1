/*
 * Exercises SearchRequestCommon's search calls against a BackendServer started for each test.
 * setUp registers one user, points NewAPIConst.HOST at the server, logs in through EmOkHttp and
 * installs the returned loginkey as the token. It then seeds two tags and three chat rows through
 * SearchRoutes. The tag test checks the tag match and the paging of a tag's groups, the
 * quick-search test checks how rows become group or single chats, and the failure test swaps in an
 * unknown token so the same calls fail. tearDown stops the server and resets HOST and cookies so
 * nothing carries into the next test.
 */
package com.zalmevel.app.businesskit.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmevel.app.businesskit.model.CustomSearchModel;
import com.zalmevel.app.businesskit.model.SearchTagGroups;
import com.zalmevel.app.businesskit.model.TagDataBean;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;
import standin.backend.SearchRoutes;

/** The search main page's server requests: group tags, a tag's groups and the quick chat search. */
@RunWith(RobolectricTestRunner.class)
public class SearchBackendTest {

    /**
     * Created fresh in setUp and stopped in tearDown, so each test sees only the data seeded
     * below.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        backend.addUser("1", "100", "alice", "secret", "Alice");
        // Set before any request so the login post and every SearchRequestCommon call below reach
        // this server.
        NewAPIConst.HOST = backend.url();
        // Clears cookies so a session left by an earlier test cannot stand in for this login.
        EmOkHttp.removeAllCookie();
        JSONObject reply = EmOkHttp.post().url(BackendServer.LOGIN_PATH)
                .addParams("username", "alice").addParams("password", "secret").build().executeReturnJson();
        // The loginkey from the reply's data object becomes the token the search requests send.
        EmOkHttp.initOkhttpToken(reply.getJSONObject("data").getString("loginkey"));

        SearchRoutes routes = backend.area(SearchRoutes.class);
        JSONArray groups = new JSONArray();
        // Builds three groups. For i = 2 this gives id "702", name "Budget 2" and userCount "20",
        // with the count stored as a string.
        for (int i = 1; i <= 3; i++) {
            groups.put(new JSONObject().put("id", "70" + i).put("name", "Budget " + i).put("userCount", "" + (i * 10)));
        }
        routes.addTag("t1", "Finance", "#ff0000", groups);
        // Travel has no groups and does not contain "fin", so the tag search below must leave it
        // out.
        routes.addTag("t2", "Travel", "#00ff00", new JSONArray());
        // Sessions are filed under the number later passed as searchSessionData's first argument.
        // Number 32 holds a group chat (type 1, groupId 701) and a single chat (type 0), and 19
        // holds one single chat used by the failure test.
        routes.addSession(32, new JSONObject().put("type", 1).put("groupId", 701).put("name", "Budget 1"));
        routes.addSession(32, new JSONObject().put("type", 0).put("cid", "1").put("uid", "200").put("name", "Budget bot"));
        routes.addSession(19, new JSONObject().put("type", 0).put("cid", "1").put("uid", "300").put("name", "Budget agent"));
    }

    @After
    public void tearDown() {
        backend.stop();
        // HOST is reset so the next test has to set its own server address.
        NewAPIConst.HOST = "";
        EmOkHttp.removeAllCookie();
    }

    @Test
    public void tagSearchGivesTheTagsAndATagsGroupsPageByPage() {
        // Only "Finance" contains "fin". Its entityCount of 3 equals the three groups seeded for
        // t1.
        List<TagDataBean> tags = SearchRequestCommon.requestGroupsByTag("fin", 5, 1);
        assertEquals(1, tags.size());
        assertEquals("t1", tags.get(0).tagId);
        assertEquals("Finance", tags.get(0).name);
        assertEquals(3, tags.get(0).entityCount);

        // With page size 2, page 1 holds ids 701 and 702, and page 2 holds only the third group,
        // "Budget 3".
        SearchTagGroups page1 = SearchRequestCommon.getGroupsByTagIdNew("t1", 2, 1);
        SearchTagGroups page2 = SearchRequestCommon.getGroupsByTagIdNew("t1", 2, 2);
        assertEquals(2, page1.data.size());
        assertEquals("701", page1.data.get(0).id);
        assertEquals("10", page1.data.get(0).userCount);
        assertEquals(1, page2.data.size());
        assertEquals("Budget 3", page2.data.get(0).name);
    }

    @Test
    public void quickSearchTurnsRowsIntoGroupAndSingleChats() {
        final List<CustomSearchModel> found = new ArrayList<>();
        // The asserts follow the call directly, so the test expects onSuccess to have filled the
        // list before searchSessionData returns.
        SearchRequestCommon.searchSessionData(32, "budget", 5, 1, new ResultCallback<List<CustomSearchModel>>() {
            @Override
            public void onSuccess(List<CustomSearchModel> result) {
                found.addAll(result);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
            }
        });
        assertEquals(2, found.size());
        // Rows come back in seeding order. The first has chatType 1 and carries the group id 701
        // as a long.
        assertEquals(1, found.get(0).chatType);
        assertEquals(701L, found.get(0).uiSearchSessionItem.chatTarget.getGroupId());
        assertEquals("200", found.get(1).uiSearchSessionItem.chatTarget.getUid());
        assertEquals("Budget bot", found.get(1).uiSearchSessionItem.name);
    }

    @Test
    public void failedRequestsGiveNullOrTheErrorCallback() {
        // Dropping the cookies and installing a token with no session behind it makes each search
        // below fail.
        EmOkHttp.removeAllCookie();
        EmOkHttp.initOkhttpToken("no-such-session");
        // A failed tag search gives null rather than throwing.
        assertNull(SearchRequestCommon.requestGroupsByTag("fin", 5, 1));
        assertNull(SearchRequestCommon.getGroupsByTagIdNew("t1", 5, 1));
        final List<ErrorMsg> errors = new ArrayList<>();
        SearchRequestCommon.searchSessionData(19, "budget", 5, 1, new ResultCallback<List<CustomSearchModel>>() {
            @Override
            public void onSuccess(List<CustomSearchModel> result) {
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                errors.add(errorMsg);
            }
        });
        // A failed quick search reports through onError exactly once and never calls onSuccess.
        assertEquals(1, errors.size());
        // The two-argument employee search also gives null on failure.
        assertNull(SearchRequestCommon.getHrmResourceContainsData("x", 5));
    }
}
