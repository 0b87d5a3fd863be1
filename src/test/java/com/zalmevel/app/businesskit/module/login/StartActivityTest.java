/*
 * Drives the launcher activity through each of its routes against a local backend and, for
 * logged-in flows, a local IM server: the privacy dialog, the map key fetch, base data, and the
 * hand-off to the server screen, the login page, splash or the main screen. Each test builds an
 * activity, then reads the next started intent through start or next. Those helpers, like the
 * other waits, poll with waitFor, which idles the main looper each round. startAsNewUserAndLogIn
 * walks the whole first-run path and sets im, which tearDown stops. setUp and tearDown swap the
 * global HOST and map config URL, so every test relies on that restore.
 */
package com.zalmevel.app.businesskit.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.tencent.map.geolocation.TencentLocationManagerOptions;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.activity.ServerActivity;
import com.zalmevel.app.businesskit.activity.SplashActivity;
import com.zalmevel.app.businesskit.common.InitDataManager;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.message.ui.ConversationActivity;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.authorization.AuthorizationBasicManager;
import com.zalmevel.app.util.callback.BaseDataCallback;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;
import com.zalmevel.app.web.webviewprocess.jsbridge.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.backend.BackendServer;
import standin.backend.ImkitRoutes;
import standin.backend.StartRoutes;
import standin.im.ImServer;

/** The launcher: privacy dialog, map key fetch, base data, then login page, server screen or main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * A new backend for each test; it holds users, sessions and route areas, and is stopped in
     * tearDown after the in-flight calls drain.
     */
    private BackendServer backend;
    /**
     * Set only by startAsNewUserAndLogIn; it stays null in the other tests, which is why tearDown
     * checks it.
     */
    private ImServer im;
    /**
     * The global map config URL before setUp changed it, put back in tearDown.
     */
    private String mapConfigUrl;
    /** The walk on a phone taps each control by touch; the other tests click it. */
    private boolean byTouch;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        backend.putSysConfig("and_screenshot", "0");
        // The map key is stored under the app's package name; the logged-out test expects this
        // exact value in Constants.
        backend.area(StartRoutes.class).putTencentMapKey("com.zalmevel.eoffice11", "TX-KEY-1");
        mapConfigUrl = NewAPIConst.getMapConfig;
        NewAPIConst.getMapConfig = backend.url() + StartRoutes.MAP_CONFIG_PATH;
        NewAPIConst.HOST = backend.url();
        // Cleared so that the wait for the key sees the fetched value, not one left by an earlier
        // test.
        Constants.mTencentLocationKey = "";
        // Every test starts logged out with consent already given; the tests that need otherwise
        // change these themselves.
        LoginClient.saveHasLogin(false);
        SharedPreferencesUtil.saveSecurityDialogValue(ApplicationProvider.getApplicationContext(), true);
        // Robolectric's active network has no capabilities; the launcher needs one with internet.
        ConnectivityManager cm = (ConnectivityManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        // The IM start binds the IM service, as a device would give it.
        android.app.Application app = ApplicationProvider.getApplicationContext();
        // Robolectric does not start real services on bind; the shadow hands this service's binder
        // to any bind for the component.
        Intent im = new Intent(app, com.zalmevel.app.imlib.ipc.WeaverService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app,
                com.zalmevel.app.imlib.ipc.WeaverService.class),
                Robolectric.buildService(com.zalmevel.app.imlib.ipc.WeaverService.class, im).create().get().onBind(im));
    }

    @After
    public void tearDown() {
        if (im != null) {
            im.stop();
        }
        // the main screen's widget refresh asks the backend: its answer is handled in this test, not the next
        ImlibTestBed.await(() -> EmOkHttp.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // Lets the callbacks of the finished calls run before the backend goes away.
        ShadowLooper.idleMainLooper();
        backend.stop();
        NewAPIConst.getMapConfig = mapConfigUrl;
        NewAPIConst.HOST = "";
    }

    @Test
    public void loggedOutWithBaseDataOpensLoginPageAndFetchesMapKey() throws Exception {
        // With base data ready, a logged-out start goes straight to the login page.
        loadBaseData();
        Intent next = start(new Intent());
        assertEquals(H5LoginActivity.class.getName(), next.getComponent().getClassName());
        // The key is fetched asynchronously; after it lands, it must also be in the SDK's options,
        // with key type 1.
        waitFor(() -> "TX-KEY-1".equals(Constants.mTencentLocationKey));
        assertEquals("TX-KEY-1", TencentLocationManagerOptions.getKey());
        assertEquals(1, Constants.mTencentLocationKeyType);
    }

    @Test
    public void loggedInGoesThroughSplashToMain() throws Exception {
        // Logged in, but with a key the backend does not know and no token in the HTTP client.
        LoginClient.saveHasLogin(true);
        // a saved login key the server no longer knows: the start still loads the company's settings
        LoginClient.saveLoginKey("expired-key");
        com.zalmevel.app.network.EmOkHttp.initOkhttpToken(null);
        // The watermark's chatWindow value of 1 is what the wait below looks for in the helper's
        // data.
        backend.area(ImkitRoutes.class).setMsgInfo(new JSONObject()
                .put("watermarkInfo", new JSONObject().put("isWatermark", 1).put("chatWindow", 1)));
        Intent next = start(new Intent());
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        CommonRequestHelper helper = CommonRequestHelper.getHelper();
        waitFor(() -> helper.getMsgInfoData().getWatermarkInfo() != null
                && helper.getMsgInfoData().getWatermarkInfo().getChatWindow() == 1);
    }

    @Test
    public void aRestartWithAnExpiredKeyLogsOutToTheLoginPageWithoutACrash() throws Exception {
        LoginClient.saveHasLogin(true);
        LoginClient.saveLoginKey("expired-key");
        com.zalmevel.app.network.EmOkHttp.initOkhttpToken(null);
        // Uncaught exceptions from any thread are collected instead of failing the run. The list
        // is copy-on-write because other threads add to it, and the old handler is restored in
        // finally.
        java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Launcher, then splash, then the intent splash opens, which builds the main screen.
            Intent next = next(Robolectric.buildActivity(SplashActivity.class, start(new Intent())).setup().get());
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            waitFor(() -> {
                // Each round moves the main looper's clock 600 ms on, so delayed logout work runs.
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                return main.isFinishing();
            });
            assertTrue(!LoginClient.hasLogin());
            // The logout restarts the app through an intent with the launcher category.
            assertTrue(Shadows.shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_LAUNCHER));
            // "[]" is the string of an empty list, so no exception was caught.
            assertEquals("[]", crashes.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
    }

    @Test
    public void noServerSetOpensServerScreen() throws Exception {
        // With no server address, the launcher opens the server screen, with the extra that hides
        // its back button.
        NewAPIConst.HOST = "";
        Intent next = start(new Intent());
        assertEquals(ServerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("SERVER_ACTIVITY_IS_NOT_SHOW_BACK", false));
    }

    /** A single-login link from another app names a server: the start goes there only if the user logged in there. */
    @Test
    public void aSingleLoginLinkSwitchesOnlyToAServerLoggedInBefore() throws Exception {
        // A second backend, whose URL the link names as its server.
        BackendServer other = new BackendServer();
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("app://login?type=token&server=" + other.url()));
        try {
            // No account history names the other server yet, so HOST stays on the first backend.
            assertEquals(H5LoginActivity.class.getName(), start(link).getComponent().getClassName());
            assertEquals(backend.url(), NewAPIConst.HOST);

            // After a saved account for the other server, the same link switches HOST to it.
            com.zalmevel.app.businesskit.account.cache.AccountHistorySqlHelper.getHelper().insertAccountHistory(
                    ApplicationProvider.getApplicationContext(), other.url(), "alice", "");
            assertEquals(H5LoginActivity.class.getName(), start(link).getComponent().getClassName());
            assertEquals(other.url(), NewAPIConst.HOST);
        } finally {
            // Resets the global flag the link sets, so later tests do not see it.
            Constants.isFromSingleLogin = false;
            other.stop();
        }
    }

    @Test
    public void firstStartAsksForPrivacyConsentAndKeepsIt() throws Exception {
        // Consent not given, so the launcher shows the dialog.
        SharedPreferencesUtil.saveSecurityDialogValue(ApplicationProvider.getApplicationContext(), false);
        loadBaseData();
        Activity activity = Robolectric.buildActivity(StartActivity.class, new Intent()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("privacy dialog not shown", dialog);
        TextView agree = dialog.getWindow().findViewById(R.id.tv_agree);
        agree.performClick();
        assertTrue(SharedPreferencesUtil.isHasShowSecurityDialog(activity));
        // After agreeing, the launcher moves on to some next screen.
        waitFor(() -> Shadows.shadowOf(activity).getNextStartedActivity() != null);
    }

    /**
     * The start command (README): a new user goes from the launcher through privacy consent, the
     * server screen (address typed without a scheme) and the login page, whose "login" call goes
     * through the page's bridge, to splash and the main screen with the server's tabs and IM online.
     */
    @Test
    public void newUserLogsInOnTheLoginPageAndReachesTheMainScreen() throws Exception {
        // The backend answers this path for user 100; its jobNum and loginAccount are expected to
        // reach AuthorizationBasicManager.
        backend.area(StartRoutes.class).putUserData("100", "/api/app/hrm/card/getCurrentSimpleEmployee",
                "{\"loginAccount\":\"alice\",\"jobNum\":\"A-7\"}");
        MainActivity main = startAsNewUserAndLogIn().get();
        // The tabs come from the default menus set in startAsNewUserAndLogIn, in showorder:
        // message (1), then me (2).
        assertEquals("[message, me]", tabNames(main));
        waitFor(() -> im.isOnline("1", "100"));
        // the main screen's start-up calls got the user's data from the server
        AuthorizationBasicManager rules = AuthorizationBasicManager.getInstance();
        waitFor(() -> "A-7".equals(rules.getJobNum()));
        assertEquals("alice", rules.getLoginAccount());
    }

    @Test
    public void restartWithTheSavedServerAndLoginKeyReachesTheMainScreenWithImOnline() throws Exception {
        // Runs the main screen through to destroy, as a closed app would.
        startAsNewUserAndLogIn().pause().stop().destroy();
        waitFor(() -> im.isOnline("1", "100"));
        // a new process: no server address, no token and no IM connection in memory
        com.zalmevel.app.imlib.WeaverIMClient.getInstance().logout();
        waitFor(() -> !im.isOnline("1", "100"));
        NewAPIConst.HOST = "";
        com.zalmevel.app.network.EmOkHttp.initOkhttpToken(null);
        // nor the "restarted for a setting change" mark an earlier language switch may have left
        com.zalmevel.app.businesskit.util.SecurityUtils.ignoreChange = false;

        // The saved server and login key must carry the start to splash, although HOST and the
        // token are empty.
        Intent next = start(new Intent());
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        next = next(Robolectric.buildActivity(SplashActivity.class, next).setup().get());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> !tabNames(main).equals("[]"));
        waitFor(() -> im.isOnline("1", "100"));
        // The backend counts relogins for user 100; the restart must make exactly one.
        waitFor(() -> backend.area(StartRoutes.class).reloginCount("100") > 0);
        assertEquals(1, backend.area(StartRoutes.class).reloginCount("100"));
    }

    @Test
    public void disagreeingToThePrivacyNoticeClosesTheApp() throws Exception {
        SharedPreferencesUtil.saveSecurityDialogValue(ApplicationProvider.getApplicationContext(), false);
        Activity activity = Robolectric.buildActivity(StartActivity.class, new Intent()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anExpiredSessionLogsOutToTheLoginPage() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> controller = startAsNewUserAndLogIn();
        MainActivity main = controller.get();
        // The session ends on the server; the ding count request below gets the expired reply that
        // triggers the logout.
        backend.expireSession(LoginClient.getLoginKey());
        com.zalmevel.app.businesskit.module.ding.DingManager.getInstance().getDingCount(false);
        // Advances 600 ms of looper time each round until the main screen finishes.
        waitFor(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return main.isFinishing();
        });
        assertTrue(Constants.isLogoutByException);
        assertTrue(!LoginClient.hasLogin());
        // the launcher again (the package's launch intent), which now opens the login page
        Intent launcher = Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(launcher.hasCategory(Intent.CATEGORY_LAUNCHER));
        controller.pause().stop().destroy();
        // The same launcher intent, now logged out, must open the login page.
        Intent next = next(Robolectric.buildActivity(StartActivity.class, launcher).setup().get());
        assertEquals(H5LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void imRefusingAKickedSessionAsksToLogInAgain() throws Exception {
        MainActivity main = startAsNewUserAndLogIn().get();
        waitFor(() -> im.isOnline("1", "100"));
        // The IM server drops the session; the client then shows the ForceLoginDialog fragment,
        // and its positive button leads to the login page.
        im.kickSession("1", "100");
        // A one-element array, so the lambda can hand the found fragment back.
        final androidx.fragment.app.DialogFragment[] dialog = new androidx.fragment.app.DialogFragment[1];
        waitFor(() -> (dialog[0] = (androidx.fragment.app.DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("ForceLoginDialog")) != null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) dialog[0].getDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(H5LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(!LoginClient.hasLogin());
    }

    /**
     * The way in on a 360 by 740 dp phone, by touch: the privacy consent, the server screen, the
     * main screen's tabs, a conversation row and the chat's input and send button each show whole,
     * on the screen, and take the tap.
     */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onAPhoneTheWayInByTouchReachesTheChat() throws Exception {
        // Makes click use real touch events inside startAsNewUserAndLogIn.
        byTouch = true;
        MainActivity main = startAsNewUserAndLogIn().get();
        waitFor(() -> im.isOnline("1", "100"));
        // A second raw socket client on the IM server. Its first line carries a token from the
        // server with company "1" and uid "200"; its second carries a text message addressed to
        // uid "100".
        try (Socket bob = new Socket(im.host(), im.port())) {
            Writer out = new OutputStreamWriter(bob.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(bob.getInputStream(), StandardCharsets.UTF_8));
            out.write(new JSONObject().put("opcode", 1).put("seq", 1).put("token", im.issueToken()).put("cid", "1")
                    .put("uid", "200") + "\n");
            String message = new JSONObject().put("type", "1").put("dt", new JSONArray()
                    .put(new JSONObject().put("txt", new JSONObject().put("v", "hi Alice")))).toString();
            out.write(new JSONObject().put("opcode", 10).put("seq", 2).put("message", new JSONObject()
                    .put("cli_msgid", "c1").put("kind", 1001).put("msg", message).put("to_cid", "1")
                    .put("to_uid", "100")) + "\n");
            out.flush();
            // Reads two reply lines, so the server has handled both frames before the socket
            // closes.
            in.readLine();
            in.readLine();
        }
        // Both tabs are tapped by touch, so each must be whole on screen and reachable.
        tap(tab(main, "me"));
        tap(tab(main, "message"));
        RecyclerView conversations = main.findViewById(R.id.et_conversation_recycler);
        // The one message from the socket client gives one conversation row.
        waitFor(() -> conversations.getChildCount() == 1);
        tap(conversations.getChildAt(0));
        // the chat opens by its conversation address
        final Intent[] open = new Intent[1];
        // Skips any started intent without data; the chat's intent carries the conversation
        // address as its data.
        waitFor(() -> (open[0] = Shadows.shadowOf(main).getNextStartedActivity()) != null && open[0].getData() != null);
        Activity chat = Robolectric.buildActivity(ConversationActivity.class, open[0]).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        EditText input = chat.findViewById(R.id.et_message_input);
        tap(input);
        input.setText("hello Bob");
        tap(chat.findViewById(R.id.et_btn_send));
        // The input empties once the send is accepted.
        waitFor(() -> input.getText().length() == 0);
    }

    /** The bottom tab with this name. */
    private static View tab(MainActivity main, String name) {
        // Returns the first child of the bottom navigation whose visible texts include the name;
        // otherwise it fails the test.
        ViewGroup tabs = main.findViewById(R.id.bottom_navigation_view);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(tabs.getChildAt(i), texts);
            if (texts.contains(name)) {
                return tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /**
     * With byTouch set, each click goes through tap's checks; otherwise it goes straight to
     * performClick.
     */
    private void click(View view) {
        if (byTouch) {
            tap(view);
        } else {
            view.performClick();
        }
    }

    /**
     * A finger's tap at the middle of the view, sent to its window: the view must show with a
     * size, lie whole on the screen, and it or a view inside it must take the touch.
     */
    private static void tap(View view) {
        // the next frame lays out what changed
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Used in failure messages: the resource entry name, or toString when the view has no id.
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        View window = view.getRootView();
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " is 0 px: " + view.getWidth() + "x" + view.getHeight(),
                view.getWidth() > 0 && view.getHeight() > 0);
        Rect shown = new Rect();
        // The global visible rect matches the view's size only if no part is clipped or off the
        // screen.
        boolean whole = view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth()
                && shown.height() == view.getHeight();
        assertTrue(name + " is off the screen or cut: " + shown + " of " + view.getWidth() + "x" + view.getHeight(), whole);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The middle of the view in window coordinates: for a view at (0, 1400) of 360x120 px, the
        // tap lands at (180, 1460).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger lifts 60 ms after the down, at the same spot.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y, 0));
        // the view the finger lifted from stays pressed until the click runs
        List<View> views = new ArrayList<>();
        // The pressed state is read before the idle below, because the click that runs then ends
        // it; a pressed descendant also counts as reached.
        collectViews(view, views);
        boolean reached = false;
        for (View each : views) {
            reached |= each.isPressed();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(name + " did not get the touch: another view covers it", reached);
    }

    /**
     * Collects the view and all its descendants, parents before children.
     */
    private static void collectViews(View view, List<View> into) {
        into.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectViews(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /**
     * Creates the IM server, links the backend's login to it, adds user 100 of company 1 and the
     * menus, then walks launcher, consent, server screen, login page, splash and main. It returns
     * the controller, so callers can end the main screen's lifecycle.
     */
    org.robolectric.android.controller.ActivityController<MainActivity> startAsNewUserAndLogIn() throws Exception {
        im = new ImServer();
        im.setWebHost(backend.url());
        // The backend asks the IM server for the token, host and port it puts in the login reply,
        // so the app connects to this IM server.
        backend.setImTokenIssuer(new BackendServer.ImTokenIssuer() {
            public String issueToken() {
                return im.issueToken();
            }

            public String host() {
                return im.host();
            }

            public int port() {
                return im.port();
            }
        });
        backend.addUser("1", "100", "alice", "secret", "Alice");
        backend.setDefaultMenus(new org.json.JSONArray()
                .put(new JSONObject().put("id", "em001").put("name", "message").put("func", 1).put("showorder", 1)
                        .put("isforce", 1).put("isdefault", 1))
                .put(new JSONObject().put("id", "em005").put("name", "me").put("func", 3).put("showorder", 2)));
        // An empty address and no consent make the launcher show the dialog, then the server
        // screen.
        NewAPIConst.HOST = "";
        SharedPreferencesUtil.saveSecurityDialogValue(ApplicationProvider.getApplicationContext(), false);
        Activity start = Robolectric.buildActivity(StartActivity.class, new Intent()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_agree));
        Intent next = next(start);
        assertEquals(ServerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        Activity server = Robolectric.buildActivity(ServerActivity.class, next).setup().get();
        ((EditText) server.findViewById(R.id.server_edit)).setText(backend.url().substring("http://".length()));
        click(server.findViewById(R.id.btn_login));
        // Advances the looper clock 1600 ms, so the server screen's delayed steps run before its
        // next screen is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        next = next(server);
        assertEquals(H5LoginActivity.class.getName(), next.getComponent().getClassName());

        // the login page posts its form and hands the reply's data to the app's "login" command
        H5LoginActivity login = Robolectric.buildActivity(H5LoginActivity.class, next).setup().get();
        // Posts the login form with a plain OkHttp client, as the page would; only the reply's
        // data object goes to the bridge.
        String reply = new OkHttpClient().newCall(new Request.Builder().url(backend.url() + BackendServer.LOGIN_PATH)
                .post(new FormBody.Builder().add("username", "alice").add("password", "secret").build()).build())
                .execute().body().string();
        BridgeWebView.JsBridge bridge = (BridgeWebView.JsBridge) Shadows.shadowOf(login.getWebView())
                .getJavascriptInterface(BridgeWebView.BRIDGE_NAME);
        // "cb_1" is the callback id the bridge's reply is tied to.
        bridge.invoke("login", new JSONObject(reply).getJSONObject("data").toString(), "cb_1");
        next = next(login);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

        next = next(Robolectric.buildActivity(SplashActivity.class, next).setup().get());
        android.app.Application app = ApplicationProvider.getApplicationContext();
        // The main screen binds this service; the shadow hands it the binder of a service built
        // here.
        Intent coop = new Intent(app, com.zalmevel.app.schedulelib.ipc.CooperateService.class);
        IBinder binder = Robolectric.buildService(com.zalmevel.app.schedulelib.ipc.CooperateService.class, coop)
                .create().get().onBind(coop);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app,
                com.zalmevel.app.schedulelib.ipc.CooperateService.class), binder);
        org.robolectric.android.controller.ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, next).setup();
        // The main screen is ready once its bottom navigation shows any tab text.
        waitFor(() -> !tabNames(main.get()).equals("[]"));
        return main;
    }

    /**
     * Visible texts of the bottom navigation, as a list string such as "[message, me]".
     */
    static String tabNames(MainActivity main) {
        List<String> names = new ArrayList<>();
        collectTexts(main.findViewById(R.id.bottom_navigation_view), names);
        return names.toString();
    }

    private static void collectTexts(View view, List<String> into) {
        // Adds the text of a visible TextView and skips one that is not visible; view groups are
        // searched whatever their own visibility.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The next screen activity opened (system settings pages asked for on the way are passed over). */
    private static Intent next(Activity activity) throws Exception {
        // getNextStartedActivity removes each intent it returns, so intents without a component
        // (the settings pages) are dropped and the poll goes on.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        return next[0];
    }

    /**
     * Unlike next, this accepts the first started intent, with or without a component.
     */
    private Intent start(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private void loadBaseData() throws Exception {
        final boolean[] done = new boolean[1];
        // Both success and failure end the wait, but the assert below still needs the manager to
        // be ready; onCached does not end it.
        InitDataManager.getInstance().init(new BaseDataCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFail(String msg) {
                done[0] = true;
            }

            @Override
            public void onCached() {
            }
        });
        waitFor(() -> done[0]);
        assertTrue(InitDataManager.getInstance().isReady());
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Checks the condition about every 20 ms, idling the main looper before each check, and fails
     * with "timed out" after 30 s of real time.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        // The condition is checked once per round (it may consume what it reads, e.g. the next
        // started activity); Robolectric fakes System.currentTimeMillis(), so java.time gives real time.
        Instant end = Instant.now().plusSeconds(30);
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            assertTrue("timed out", Instant.now().isBefore(end));
            Thread.sleep(20);
        }
    }
}
