/*
 * Drives a FloatListActivity against a local BackendServer in which alice is signed in, and checks
 * two session jobs end to end. setUp registers the user, gives her a DING count of 3, points
 * NewAPIConst.HOST at the server, logs in over EmOkHttp and installs the returned login key as the
 * request token, so later app requests carry that session. Each test starts the activity, triggers
 * the job, then pumps the main looper through waitFor until the asynchronous result has landed.
 * tearDown stops the server and resets the static host and cookies so nothing leaks into the next
 * test.
 */
package com.zalmevel.app.businesskit.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalmevel.app.businesskit.floatView.activity.FloatListActivity;
import com.zalmevel.app.businesskit.module.ding.DingManager;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.backend.BackendServer;
import standin.backend.MainRoutes;

/**
 * The main screen's session jobs on a business screen (PBaseActivity): the DING count the top bar
 * shows, and logging out (server session ended, login forgotten, back to the launcher).
 */
@RunWith(RobolectricTestRunner.class)
public class MainSessionTest {

    private BackendServer backend;
    private String loginKey;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        backend.addUser("1", "100", "alice", "secret", "Alice");
        // The count is keyed by the same "100" passed to addUser, so it is the value the signed-in
        // user reads.
        backend.area(MainRoutes.class).setDingCount("100", 3);
        NewAPIConst.HOST = backend.url();
        // Cookies are cleared before logging in so the session comes from this login and not from
        // an earlier test.
        EmOkHttp.removeAllCookie();
        JSONObject reply = EmOkHttp.post().url(BackendServer.LOGIN_PATH)
                .addParams("username", "alice").addParams("password", "secret").build().executeReturnJson();
        // Kept so the logout test can ask the server whether this exact session still exists.
        loginKey = reply.getJSONObject("data").getString("loginkey");
        EmOkHttp.initOkhttpToken(loginKey);
        // Marks the login locally so that logout has a flag to clear, which the logout test then
        // checks.
        LoginClient.saveHasLogin(true);
    }

    @After
    public void tearDown() {
        backend.stop();
        NewAPIConst.HOST = "";
        EmOkHttp.removeAllCookie();
    }

    /**
     * Polls at most 200 times with a 20 ms sleep and a looper idle each round, about 4 seconds in
     * all; it returns quietly on timeout, so the assertions after it are what fail.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void dingCountReachesTheTopBar() throws Exception {
        ActivityController<FloatListActivity> controller = Robolectric.buildActivity(FloatListActivity.class).setup();
        DingManager.getInstance().getDingCount(false);
        // The count arrives asynchronously and is cached under DING_DING_NUMBER, the key the
        // assertion reads.
        waitFor(() -> AppCacheUtils.get("DING_DING_NUMBER", 0) == 3);

        assertEquals(3, (int) AppCacheUtils.get("DING_DING_NUMBER", 0));
        assertFalse(DingManager.getInstance().isDialogShow());
        controller.destroy();
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheLauncher() throws Exception {
        FloatListActivity activity = Robolectric.buildActivity(FloatListActivity.class).setup().get();
        assertTrue(backend.hasSession(loginKey));

        activity.onLoginOut();
        // The activity starts finishing only once the logout reply has been handled.
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertFalse(backend.hasSession(loginKey));
        assertFalse(LoginClient.hasLogin());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        // FLAG_ACTIVITY_CLEAR_TASK makes the launcher start a fresh task, so back cannot return to
        // the closed screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
