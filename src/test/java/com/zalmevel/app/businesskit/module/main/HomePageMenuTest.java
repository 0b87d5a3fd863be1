/*
 * Checks how the menu configuration that BackendServer keeps for a user becomes home-screen items:
 * their kind, their page fragment, their open mode, their link and their top-bar colours and
 * buttons. setUp seeds four default menus and one user, points NewAPIConst.HOST at the server,
 * logs in and installs the returned login key as the HTTP token. It then gives the test a fresh
 * EventBus so onConfigChanged collects each RefreshHomePageConfigEvent. Tests call HomeClient or
 * HomePageManager, and onMain runs the Robolectric main looper until the Single delivers, also
 * checking that delivery happens on the main thread.
 */
package com.zalmevel.app.businesskit.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmevel.app.businesskit.module.main.constant.HomePageMenuType;
import com.zalmevel.app.businesskit.module.main.event.RefreshHomePageConfigEvent;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuConfigInfo;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuItem;
import com.zalmevel.app.businesskit.module.main.model.TopBarMenuItem;
import com.zalmevel.app.businesslib.module.home.client.HomeClient;
import com.zalmevel.app.businesslib.module.home.client.param.SaveHomePageMenuConfigParam;
import com.zalmevel.app.businesslib.module.home.client.result.HomePageMenuConfigData;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.web.WebViewFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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

import io.reactivex.Single;

import standin.backend.BackendServer;

/**
 * Home tabs: the menus the server keeps for the user become the home screen's items (kind, page,
 * top-bar buttons), as MainActivity.getHomePageMenuConfig loads them through HomePageManager.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageMenuTest {

    private BackendServer backend;
    /**
     * JUnit builds a new test instance for each test method, so this list starts empty in every
     * test and holds only the events posted during that test.
     */
    private final List<RefreshHomePageConfigEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        // Top bar for the message menu: a six-digit colour with no alpha, and two right-hand
        // buttons of types -4 and 1, read back in serverMenusBecomeHomeTabs.
        JSONObject top = new JSONObject().put("backgroundColor", "#112233").put("textColor", "#FFFFFF")
                .put("titlePosition", "left")
                .put("rightButtonList", new JSONArray()
                        .put(new JSONObject().put("id", "b1").put("type", -4).put("icon", "/i/set.png"))
                        .put(new JSONObject().put("id", "btn_8").put("type", 1).put("url", "/mobile/meet")));
        // Four menus with showorder 1 to 4 and func 1, 5, 3 and 6; the tests expect the items in
        // this order, and the func values select the message, link, me and quick-create kinds.
        backend.setDefaultMenus(new JSONArray()
                .put(new JSONObject().put("id", "em001").put("name", "message").put("func", 1).put("showorder", 1)
                        .put("isforce", 1).put("isdefault", 1).put("topInfo", top))
                .put(new JSONObject().put("id", "l1").put("name", "news").put("func", 5).put("showorder", 2)
                        .put("linkUrl", "/mobile/news").put("openMode", 3))
                .put(new JSONObject().put("id", "em005").put("name", "me").put("func", 3).put("showorder", 3)
                        .put("isforce", 1))
                .put(new JSONObject().put("id", "q1").put("name", "create").put("func", 6).put("showorder", 4)));
        backend.addUser("1", "100", "alice", "secret", "Alice");
        // Every client request in the test goes to the local server from here on.
        NewAPIConst.HOST = backend.url();
        // Cookies are cleared so the login below does not reuse a session left by an earlier test.
        EmOkHttp.removeAllCookie();
        JSONObject reply = EmOkHttp.post().url(BackendServer.LOGIN_PATH)
                .addParams("username", "alice").addParams("password", "secret").build().executeReturnJson();
        // The loginkey from the reply's data object becomes the token that the later HomeClient
        // calls send.
        EmOkHttp.initOkhttpToken(reply.getJSONObject("data").getString("loginkey"));
        // a bus of its own: main screens earlier tests left open must not take this test's events
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // Nulling the static field through reflection makes the next getDefault build a new bus,
        // so this must run before register.
        bus.setAccessible(true);
        bus.set(null, null);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistered before the bus instance is cleared at the next setUp.
        EventBus.getDefault().unregister(this);
        backend.stop();
        NewAPIConst.HOST = "";
        EmOkHttp.removeAllCookie();
    }

    @Subscribe
    public void onConfigChanged(RefreshHomePageConfigEvent event) {
        events.add(event);
    }

    @Test
    public void serverMenusBecomeHomeTabs() {
        // the reply MainActivity's HomePageManager gets, turned into the home items
        HomePageMenuConfigInfo info = HomePageManager.toConfigInfo(HomeClient.getInstance().getHomePageMenuConfig().blockingGet());

        // The order follows showorder from setUp.
        assertEquals("[message, news, me, create]", names(info.itemList));
        assertTrue(info.configurable);
        HomePageMenuItem message = info.itemList.get(0);
        assertEquals(HomePageMenuType.message, message.homePageMenuAction.menuType);
        assertTrue(message.defaultHome);
        assertTrue(message.homePageMenuAction.fragmentProvider.newFragment() instanceof ConversationListFragment);
        // the top bar of the message tab: colours and buttons as the server set them
        assertEquals(0xFF112233, message.topBarInfo.backgroundColor);
        assertEquals("left", message.titlePosition);
        List<TopBarMenuItem> buttons = message.topBarInfo.rightButtonList;
        assertEquals(-4, buttons.get(0).type);
        assertEquals("/mobile/meet", buttons.get(1).url);
        assertNotNull(message.topBarInfo.iconMore);

        HomePageMenuItem news = info.itemList.get(1);
        assertEquals(HomePageMenuType.link, news.homePageMenuAction.menuType);
        // openMode 3 from the server is kept on the item unchanged.
        assertEquals(3, news.openMode);
        assertEquals("/mobile/news", news.offlineApp.getLink_url());
        assertTrue(news.homePageMenuAction.fragmentProvider.newFragment() instanceof WebViewFragment);
        // "me" without a link opens the built-in "mine" web app
        assertEquals("/mobile/em/mine", info.itemList.get(2).offlineApp.getLink_url());
        // quick create opens its own grid, not a page
        assertNull(info.itemList.get(3).homePageMenuAction.fragmentProvider);
    }

    @Test
    public void cachedMenusComeFirstThenTheServers() {
        // This first load of the configuration must post exactly one refresh event to the bus.
        HomePageMenuConfigInfo first = onMain(HomePageManager.getInstance().getHomePageMenuConfig(true));
        // the home screen is told of the new menus
        assertEquals(1, events.size());
        assertEquals(4, events.get(0).itemList.size());
        // the user reorders the menus elsewhere; the server keeps the new order
        List<HomePageMenuConfigData> reordered = new ArrayList<>(
                HomeClient.getInstance().getHomePageMenuConfig().blockingGet().getData().getMenus());
        // Reversing showorder 1 to 4 gives create, me, news, message, which is the order that
        // emitted.get(1) must show.
        Collections.reverse(reordered);
        HomeClient.getInstance().saveHomePageMenuConfig(new SaveHomePageMenuConfigParam(reordered)).blockingGet();

        // toList gathers every emission into one Single: first the cached menus, then the server's
        // current ones.
        List<HomePageMenuConfigInfo> emitted = onMain(HomePageManager.getInstance().getHomePageMenuWithCache(false).toList());
        assertEquals(2, emitted.size());
        assertEquals(names(first.itemList), names(emitted.get(0).itemList));
        assertEquals("[create, me, news, message]", names(emitted.get(1).itemList));
        // Still one: the cached-then-server load posts no further refresh event.
        assertEquals(1, events.size());
    }

    @Test
    public void menusWithoutASessionFail() {
        EmOkHttp.removeAllCookie();
        // With no cookies and a token the server does not know, the request fails, and onMain
        // rethrows that error as a RuntimeException.
        EmOkHttp.initOkhttpToken("expired");
        boolean failed = false;
        try {
            onMain(HomePageManager.getInstance().getHomePageMenuConfig(false));
        } catch (RuntimeException e) {
            failed = true;
        }
        assertTrue(failed);
    }

    /** What single delivers, as the home screen gets it: on the main thread. */
    private static <T> T onMain(Single<T> single) {
        // Holds the value, an AssertionError or the Single's error; it stays null until something
        // is delivered.
        java.util.concurrent.atomic.AtomicReference<Object> result = new java.util.concurrent.atomic.AtomicReference<>();
        // A value that arrives off the main thread is replaced by an AssertionError, so it is
        // thrown below like any other failure.
        single.subscribe(value -> result.set(android.os.Looper.getMainLooper().isCurrentThread()
                ? value : new AssertionError("delivered off the main thread")), result::set);
        // Up to 1500 rounds of 20 ms, about 30 seconds; each idle runs the tasks queued on the
        // main looper, which a main-thread delivery needs.
        for (int i = 0; i < 1500 && result.get() == null; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        if (result.get() instanceof Throwable) {
            throw new RuntimeException((Throwable) result.get());
        }
        // Null here means the time ran out with nothing delivered.
        assertNotNull(result.get());
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }

    /**
     * Item names in list order, formatted by List.toString, e.g. "[message, news, me, create]".
     */
    private static String names(List<HomePageMenuItem> items) {
        List<String> names = new ArrayList<>();
        for (HomePageMenuItem item : items) {
            names.add(item.name);
        }
        return names.toString();
    }
}
