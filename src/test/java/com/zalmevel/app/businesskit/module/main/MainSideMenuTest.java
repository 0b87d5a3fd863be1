/*
 * Hosts SwitchTeamFragment in a bare FragmentActivity against a BackendServer that lists two other
 * teams for alice, one with 4 unread messages and one with none. The fragment's view is a ListView
 * whose adapter is filled after an asynchronous fetch; the test polls the main looper until two
 * rows appear, then checks the row labels and the unread total SwitchTeamHelper keeps. setUp logs
 * in and installs the token; tearDown stops the server and resets the static host and cookies.
 */
package com.zalmevel.app.businesskit.module.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.module.message.ui.fragment.SwitchTeamFragment;
import com.zalmevel.app.businesskit.util.SwitchTeamHelper;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;
import standin.backend.MainRoutes;

/**
 * The home screen's left pane of a multi-team account: the user's other teams from the server,
 * with their unread messages summed for the home badge.
 */
@RunWith(RobolectricTestRunner.class)
public class MainSideMenuTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        backend.addUser("1", "100", "alice", "secret", "Alice");
        MainRoutes routes = backend.area(MainRoutes.class);
        // Counts of 4 and 0 are chosen so the two labels differ and the expected total is easy to
        // trace: 4 + 0 = 4.
        routes.addSiblingTenant("100", new JSONObject().put("tenantKey", "t2").put("tenantName", "Sales").put("unreadCount", 4));
        routes.addSiblingTenant("100", new JSONObject().put("tenantKey", "t3").put("tenantName", "Lab").put("unreadCount", 0));
        NewAPIConst.HOST = backend.url();
        EmOkHttp.removeAllCookie();
        JSONObject reply = EmOkHttp.post().url(BackendServer.LOGIN_PATH)
                .addParams("username", "alice").addParams("password", "secret").build().executeReturnJson();
        EmOkHttp.initOkhttpToken(reply.getJSONObject("data").getString("loginkey"));
    }

    @After
    public void tearDown() {
        backend.stop();
        NewAPIConst.HOST = "";
        EmOkHttp.removeAllCookie();
    }

    @Test
    public void otherTeamsFillTheLeftPane() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SwitchTeamFragment fragment = SwitchTeamFragment.newInstance();
        // commitNow attaches the fragment synchronously, so getView on the next line already
        // returns its list.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = (ListView) fragment.getView();
        // Up to 200 rounds of 20 ms, about 4 seconds; there is no assertion on timeout, so the
        // count check below is what fails.
        for (int i = 0; i < 200 && list.getAdapter().getCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, list.getAdapter().getCount());
        // A team with unread messages shows its count in brackets, while the team with 0 shows its
        // bare name.
        assertEquals("Sales (4)", list.getAdapter().getItem(0));
        assertEquals("Lab", list.getAdapter().getItem(1));
        assertEquals(4, SwitchTeamHelper.getInstance().getOtherAllUnreadCount());
    }
}
