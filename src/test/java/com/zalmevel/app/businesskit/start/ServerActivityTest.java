/*
 * Drives ServerActivity against a BackendServer. The address typed into the server field is
 * normalised and checked against the server. It is then stored in NewAPIConst.HOST and the cache,
 * and the login page is started. NewAPIConst.HOST is static, so each test begins and ends with it
 * empty. waitForNextActivity waits for the next screen, which starts some time after the click.
 * One test instead works directly with AccountHistorySqlHelper through the activity's context.
 */
package com.zalmevel.app.businesskit.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.account.cache.AccountHistorySqlHelper;
import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.activity.ServerActivity;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

import standin.backend.BackendServer;

/** The server address screen: the address entered is checked against the server, kept, and the login page opens. */
@RunWith(RobolectricTestRunner.class)
public class ServerActivityTest {

    private BackendServer backend;
    private ActivityController<ServerActivity> controller;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        backend.putSysConfig("and_screenshot", "0");
        // Starts with no server chosen, whatever an earlier test left.
        NewAPIConst.HOST = "";
    }

    @After
    public void tearDown() {
        // Only when a test built the activity; pause, stop and destroy take its lifecycle to the
        // end before the server goes away.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        backend.stop();
        NewAPIConst.HOST = "";
    }

    @Test
    public void savingTheAddressOfAWorkingServerOpensTheLoginPage() throws Exception {
        controller = Robolectric.buildActivity(ServerActivity.class,
                new Intent().putExtra("SERVER_ACTIVITY_IS_NOT_SHOW_BACK", true)).setup();
        ServerActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.server_edit)).setText(backend.url() + "/");
        activity.findViewById(R.id.btn_login).performClick();
        // The trailing slash typed is dropped: HOST equals the bare URL, and it is already set
        // right after the click.
        assertEquals(backend.url(), NewAPIConst.HOST);

        Intent next = waitForNextActivity(activity);
        assertNotNull("login page not opened", next);
        assertEquals(H5LoginActivity.class.getName(), next.getComponent().getClassName());
        // The extra asks the login page to log in automatically, which shows up as autoLogin=1 in
        // its URL below.
        assertTrue(next.getBooleanExtra(H5LoginActivity.EXTRA_AUTO_LOGIN, false));
        // The address is also kept in the default cache under "host".
        assertEquals(backend.url(), AppCacheUtils.get(CacheType.DEFAULT, "host", ""));

        // the login page shows the web login page of the server just set
        H5LoginActivity login = Robolectric.buildActivity(H5LoginActivity.class, next).setup().get();
        // The login URL is the server address, then LOGIN_PAGE, then the autoLogin query.
        assertEquals(backend.url() + H5LoginActivity.LOGIN_PAGE + "?autoLogin=1", login.getLoginUrl());
    }

    @Test
    public void accountHistoryKeepsTheLatestLoginPerServerAndAccount() {
        controller = Robolectric.buildActivity(ServerActivity.class).setup();
        ServerActivity activity = controller.get();
        AccountHistorySqlHelper helper = AccountHistorySqlHelper.getHelper();
        // Same server for all three inserts; alice is inserted twice with different passwords.
        helper.insertAccountHistory(activity, "http://127.0.0.1:1", "alice", "pw1");
        helper.insertAccountHistory(activity, "http://127.0.0.1:1", "bob", "");
        helper.insertAccountHistory(activity, "http://127.0.0.1:1", "alice", "pw2");
        Map<String, String> recent = helper.getRenctAccount(activity);
        // The most recent entry is the last one inserted, alice, even though bob came between.
        assertEquals("alice", recent.get("fjdsaikgj"));
        // Three inserts leave two rows: the second alice insert replaced the first instead of
        // adding one.
        assertEquals(2, helper.queryBySql(activity, "select * from jihhjpij", null).size());
        helper.delete(activity, "jihhjpij", " fjdsaikgj=? ", new String[]{"alice"});
        // With alice deleted, the latest remaining row is bob's.
        assertEquals("bob", helper.getRenctAccount(activity).get("fjdsaikgj"));
        helper.delete(activity, "jihhjpij", " fjdsaikgj=? ", new String[]{"bob"});
        // With no rows left the helper returns null, not an empty map.
        assertNull(helper.getRenctAccount(activity));
        helper.closeDB();
    }

    @Test
    public void anAddressWithSurroundingSpacesIsAccepted() throws Exception {
        controller = Robolectric.buildActivity(ServerActivity.class).setup();
        ServerActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.server_edit)).setText("  " + backend.url() + " ");
        activity.findViewById(R.id.btn_login).performClick();
        Intent next = waitForNextActivity(activity);
        assertNotNull("login page not opened", next);
        assertEquals(backend.url(), AppCacheUtils.get(CacheType.DEFAULT, "host", ""));
    }

    private static Intent waitForNextActivity(ServerActivity activity) throws InterruptedException {
        // First runs the main-looper tasks due within 1.6 s of simulated time, so delayed posts
        // from the click run without a real wait.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Then polls for up to 10 s of real time, idling the looper each round so a posted result
        // can start the activity; returns null if nothing started in time.
        long end = System.currentTimeMillis() + 10000;
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            next = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
