/*
 * Runs the login and home-menu flow against a BackendServer holding one user, two default menus
 * and one theme. Each test logs in with an EmOkHttp POST to LOGIN_PATH. Before calling HomeClient
 * or ThemeManager, it stores the reply through LoginClient and sets the token with
 * initOkhttpToken. Cookies are cleared before and after each test so no session carries over; the
 * refusal test depends on that.
 */
package com.zalmevel.app.businesskit.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.module.theme.model.ThemeConfigInfo;
import com.zalmevel.app.businesslib.module.home.client.HomeClient;
import com.zalmevel.app.businesslib.module.home.client.param.SaveHomePageMenuConfigParam;
import com.zalmevel.app.businesslib.module.home.client.result.GetHomePageMenuConfigResult;
import com.zalmevel.app.businesslib.module.home.client.result.HomePageMenuConfigData;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.result.LoginResult;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.backend.BackendServer;

/**
 * Login against the server set, and the bottom menus of the main screen that the server keeps
 * per user (HomeClient, as MainActivity loads them).
 */
@RunWith(RobolectricTestRunner.class)
public class StartLoginMenuTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        // Two default menus ordered by showorder: message first, then me.
        backend.setDefaultMenus(new JSONArray()
                .put(new JSONObject().put("id", "m1").put("name", "message").put("func", 1).put("showorder", 1))
                .put(new JSONObject().put("id", "m2").put("name", "me").put("func", 3).put("showorder", 2)));
        // Account alice with password secret; the login reply carries cid 1 and uid 100, which the
        // first test reads back.
        backend.addUser("1", "100", "alice", "secret", "Alice");
        // Colours as hex text and a gravity number; the theme test reads them back converted.
        backend.addTheme(new JSONObject().put("id", "t1").put("primaryColor", "#FF0000")
                .put("homeBottomMenuBackgroundColor", "#00FF00").put("topBarTextGravity", 2));
        NewAPIConst.HOST = backend.url();
        // Drops any cookie an earlier test left.
        EmOkHttp.removeAllCookie();
    }

    @After
    public void tearDown() {
        backend.stop();
        NewAPIConst.HOST = "";
        EmOkHttp.removeAllCookie();
    }

    @Test
    public void loginThenMenusComeFromTheServer() throws Exception {
        JSONObject reply = EmOkHttp.post().url(BackendServer.LOGIN_PATH)
                .addParams("username", "alice").addParams("password", "secret").build().executeReturnJson();
        assertEquals(200, reply.getInt("code"));
        // the login page hands this data to the app (JS "login"), which keeps it and uses its key
        LoginResult result = GsonUtil.getObject(reply.getJSONObject("data").toString(), LoginResult.class);
        LoginClient.getInstance().saveLoginResult(result);
        // The last test shows that a menu request made without this token fails.
        EmOkHttp.initOkhttpToken(result.loginkey);
        assertEquals("1", LoginClient.getLoginCid());
        assertEquals("100", LoginClient.getLoginUid());
        assertEquals("alice", LoginClient.getCurrentLoginAccount());

        // blockingGet waits for the request on the test thread and rethrows its error.
        GetHomePageMenuConfigResult menus = HomeClient.getInstance().getHomePageMenuConfig().blockingGet();
        assertEquals("[message, me]", names(menus));
        // Loading the menus also caches a version string under KEY_NAV_KEY.
        String ver = AppCacheUtils.get("KEY_NAV_KEY", "");
        assertFalse(ver.isEmpty());

        // the user reorders the tabs; the server keeps the new order under a new version
        List<HomePageMenuConfigData> reordered = new ArrayList<>(menus.getData().getMenus());
        // A reversed copy, so the save sends me before message.
        Collections.reverse(reordered);
        assertEquals(200, HomeClient.getInstance()
                .saveHomePageMenuConfig(new SaveHomePageMenuConfigParam(reordered)).blockingGet().getCode());
        assertEquals("[me, message]", names(HomeClient.getInstance().getHomePageMenuConfig().blockingGet()));
        // The new order comes back under a new version, so the cached string changes.
        assertNotEquals(ver, AppCacheUtils.get("KEY_NAV_KEY", ""));
    }

    @Test
    public void theLoginPasswordIsCachedEncryptedAndReadBackPlain() throws Exception {
        JSONObject reply = EmOkHttp.post().url(BackendServer.LOGIN_PATH)
                .addParams("username", "alice").addParams("password", "secret").build().executeReturnJson();
        LoginResult result = GsonUtil.getObject(reply.getJSONObject("data").toString(), LoginResult.class);
        // the login page hands over the password it posted with the reply's data
        result.password = "secret";
        LoginClient.getInstance().saveLoginResult(result);

        // The cached value differs from the plain password, yet getCurrentLoginPWD turns it back
        // into "secret".
        assertNotEquals("secret", AppCacheUtils.get(LoginClient.KEY_CURRENT_LOGIN_PASSWORD, ""));
        assertEquals("secret", LoginClient.getCurrentLoginPWD());
    }

    @Test
    public void themeChosenIsLoadedAfterLogin() throws Exception {
        JSONObject reply = EmOkHttp.post().url(BackendServer.LOGIN_PATH)
                .addParams("username", "alice").addParams("password", "secret").build().executeReturnJson();
        EmOkHttp.initOkhttpToken(reply.getJSONObject("data").getString("loginkey"));
        // Cleared so the theme below comes from the server, not from an earlier test's cache.
        ThemeManager.clearThemeCache();

        // An unknown theme id gives false, not an error.
        assertFalse(ThemeManager.getInstance().setTheme("nope").blockingGet());
        assertTrue(ThemeManager.getInstance().setTheme("t1").blockingGet());
        ThemeConfigInfo info = ThemeManager.getInstance().getThemeConfig().blockingGet();
        // "#FF0000" becomes 0xFFFF0000: the RGB colour is given full alpha.
        assertEquals(0xFFFF0000, info.primaryColor);
        assertEquals(2, info.topBarTextGravity);

        // the next start reads the cached theme before the server answers
        ThemeManager.setThemeConfigInstance(null);
        // With the in-memory instance cleared, the getter reads the cached config, where "#00FF00"
        // becomes 0xFF00FF00.
        assertEquals(0xFF00FF00, ThemeManager.getThemeConfigInstance().homeBottomMenuBackgroundColor);
    }

    @Test
    public void wrongPasswordAndNoSessionAreRefused() throws Exception {
        JSONObject reply = EmOkHttp.post().url(BackendServer.LOGIN_PATH)
                .addParams("username", "alice").addParams("password", "nope").build().executeReturnJson();
        // A wrong password gets code 401 in the body, not an exception.
        assertEquals(401, reply.getInt("code"));

        boolean failed = false;
        try {
            // No token was set, so the request fails and blockingGet throws.
            HomeClient.getInstance().getHomePageMenuConfig().blockingGet();
        } catch (RuntimeException e) {
            failed = true;
        }
        assertTrue(failed);
    }

    /**
     * Turns the menus into a list string such as "[message, me]" so the order is compared in one
     * assertion.
     */
    private static String names(GetHomePageMenuConfigResult result) {
        List<String> names = new ArrayList<>();
        for (HomePageMenuConfigData item : result.getData().getMenus()) {
            names.add(item.getName());
        }
        return names.toString();
    }
}
