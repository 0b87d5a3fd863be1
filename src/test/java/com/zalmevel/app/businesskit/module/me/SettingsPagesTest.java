/*
 * Exercises settings pages hosted by SettingContainActivity, each chosen by the EXTRA_TYPE string
 * that settings() puts in the intent. Pages that talk to the server use signedIn(), which starts a
 * BackendServer, points NewAPIConst.HOST at it and installs alice's login token, with signOut()
 * undoing this in a finally block; pages that change only local state run without a server. Rows
 * are tapped with performClick, dialogs are reached through ShadowDialog.getLatestDialog and
 * searched by text with withText, and asynchronous results are waited for with await, which fails
 * after ten seconds. openFromGeneralSettings opens the general list first, so sub pages receive
 * the intent that list builds.
 */
package com.zalmevel.app.businesskit.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.TextSizeSettingActivity;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.module.language.activity.MultiLanguageActivity;
import com.zalmevel.app.businesskit.module.language.model.Language;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesskit.module.me.ui.fragment.SettingCommonFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.TextSizeSettingFragment;
import com.zalmevel.app.businesskit.util.TextFontUtil;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.maplocation.MapKit;
import com.zalmevel.maplocation.MapType;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.backend.BackendServer;
import standin.backend.MainRoutes;

/**
 * Settings reached from the home top bar (-4, SettingContainActivity "TYPE_SETTING"): the general
 * list, and from it text size, language, run permissions and the map; the bottom-tab editor.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    /**
     * Sets only the target activity and the page type; an unrecognised type is covered by
     * unknownSettingsTypeClosesTheScreen.
     */
    private static Intent settings(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), SettingContainActivity.class)
                .putExtra(SettingContainActivity.EXTRA_TYPE, type);
    }

    @Test
    public void generalSettingsOpenTextSizeWhichIsKept() {
        SettingContainActivity activity = Robolectric.buildActivity(SettingContainActivity.class,
                settings(SettingContainActivity.TYPE_SETTING)).setup().get();
        // The container id comes from the teams module's R, while the row ids used below come from
        // businesskit's R.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(com.zalmevel.teams.R.id.content_view);
        assertTrue(page instanceof SettingCommonFragment);

        activity.findViewById(R.id.setting_font).performClick();
        // Idling runs the work the click posted, so the started intent is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextSizeSettingActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent the settings row produced, so any extras it set reach the page.
        TextSizeSettingActivity textSize = Robolectric.buildActivity(TextSizeSettingActivity.class, next).setup().get();
        RadioGroup levels = textSize.findViewById(R.id.main_choice_group);
        // Five levels give indexes 0 to 4; checking the child at index 3 must make 3 the current
        // index.
        assertEquals(5, levels.getChildCount());
        ((RadioButton) levels.getChildAt(3)).setChecked(true);

        // setChecked fires the group's listener synchronously, so no looper idle is needed before
        // these checks.
        assertEquals(3, TextFontUtil.getCurrentIndex());
        assertTrue(TextSizeSettingFragment.hasSetIndex());
    }

    @Test
    public void clearCacheRowClearsTheWebViewCookies() throws Exception {
        // A cookie is planted first so the test can see it go; it passes once getCookie returns
        // null.
        CookieManager.getInstance().setCookie("http://127.0.0.1/", "session=1");
        SettingContainActivity activity = Robolectric.buildActivity(SettingContainActivity.class,
                settings(SettingContainActivity.TYPE_SETTING)).setup().get();
        activity.findViewById(R.id.setting_clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();

        // Clearing finishes asynchronously, so the result is polled rather than read at once.
        await(() -> CookieManager.getInstance().getCookie("http://127.0.0.1/") == null);
    }

    @Test
    public void languageChoiceGoesToTheServerAndLoadsItsLabels() throws Exception {
        // a user signed in, with the IM kit up as after the start (privacy notice accepted)
        ImlibTestBed im = new ImlibTestBed();
        im.loginA();
        BackendServer backend = signedIn();
        AppApplication.getInstance().initThird();
        try {
            // Each language comes with its own label table for id "40291"; the checks below use id
            // 7, so they pass only if the Chinese entry was chosen.
            backend.area(MainRoutes.class).addLanguage(new JSONObject().put("id", "7").put("name", "简体中文")
                    .put("langtype", "zh_CN"), new JSONObject().put("40291", "系统提示"));
            backend.area(MainRoutes.class).addLanguage(new JSONObject().put("id", "8").put("name", "English")
                    .put("langtype", "en"), new JSONObject().put("40291", "Notice"));
            MultiLanguageActivity activity = Robolectric.buildActivity(MultiLanguageActivity.class).setup().get();
            RadioGroup languages = activity.findViewById(R.id.main_choice_group);
            // The buttons are added only after the language list arrives from the server, one per
            // language.
            await(() -> languages.getChildCount() == 2);
            RadioButton chinese = (RadioButton) languages.getChildAt(0);
            assertEquals("简体中文", chinese.getText().toString());
            chinese.setChecked(true);
            // The page finishes once the choice has been applied.
            await(activity::isFinishing);

            assertEquals("7", Language.currentLanguageID(activity));
            // The choice must reach the server too, stored under the user key "100".
            assertEquals("7", backend.area(MainRoutes.class).languageOf("100"));
            // The Chinese label differs from the second argument, so getting it proves the
            // downloaded table was used.
            assertEquals("系统提示", LanguageUtil.getTextFromId("40291", "提示"));
        } finally {
            // Stops the server and the IM test bed even when an assertion fails.
            signOut(backend);
            im.stop();
        }
    }

    @Test
    public void logUploadSendsThePackedLogsToTheServer() throws Exception {
        BackendServer backend = signedIn();
        try {
            // Writes a log entry so there is something to pack and upload.
            Utils.writeUpdateApkLog("update", "checked");
            // all-files access granted: the log rows show
            android.app.Application app = RuntimeEnvironment.getApplication();
            // AppOps modes are tied to a uid and package pair; registering the app's package for
            // its own uid lets the mode set below apply to it.
            shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), app.getPackageName());
            ShadowEnvironment.addExternalDir("sdcard");
            shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                    android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
            SettingContainActivity page = Robolectric.buildActivity(SettingContainActivity.class,
                    settings(SettingContainActivity.TYPE_SETTING_LOG)).setup().get();
            page.findViewById(R.id.et_upload_log).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // withText returns null when no view carries that exact label, so a changed label
            // makes the click throw.
            View confirm = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认上报日志至服务器");
            confirm.performClick();
            await(() -> backend.area(MainRoutes.class).reportedLog("100") != null);

            byte[] zip = backend.area(MainRoutes.class).reportedLog("100");
            // Every zip archive starts with the bytes "PK"; ISO_8859_1 maps each byte to one char,
            // so the two bytes become a two-char string.
            assertEquals("PK", new String(zip, 0, 2, java.nio.charset.StandardCharsets.ISO_8859_1));
            TextView result = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            // The result text is set when the upload reply arrives, so it is awaited.
            await(() -> "日志上传成功".contentEquals(result.getText()));
        } finally {
            signOut(backend);
        }
    }

    /**
     * Depth-first search returning the first TextView whose text equals the string, or null when
     * none does.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The backend stand-in as the app's server, with alice signed in. */
    private static BackendServer signedIn() throws Exception {
        BackendServer backend = new BackendServer();
        backend.addUser("1", "100", "alice", "secret", "Alice");
        NewAPIConst.HOST = backend.url();
        // Cookies are cleared so this login opens a fresh session.
        EmOkHttp.removeAllCookie();
        JSONObject login = EmOkHttp.post().url(BackendServer.LOGIN_PATH)
                .addParams("username", "alice").addParams("password", "secret").build().executeReturnJson();
        // From here on every EmOkHttp request carries alice's login key.
        EmOkHttp.initOkhttpToken(login.getJSONObject("data").getString("loginkey"));
        return backend;
    }

    /**
     * Must run in a finally block, because NewAPIConst.HOST and the cookies are static and would
     * otherwise reach later tests.
     */
    private static void signOut(BackendServer backend) {
        backend.stop();
        NewAPIConst.HOST = "";
        EmOkHttp.removeAllCookie();
    }

    /** The settings screen a general settings row opens. */
    private static SettingContainActivity openFromGeneralSettings(int rowId) {
        SettingContainActivity general = Robolectric.buildActivity(SettingContainActivity.class,
                settings(SettingContainActivity.TYPE_SETTING)).setup().get();
        general.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sub page is built from the intent the general list started, not from one made by
        // hand.
        Intent next = shadowOf(general).getNextStartedActivity();
        return Robolectric.buildActivity(SettingContainActivity.class, next).setup().get();
    }

    @Test
    public void mapSwitchRowChoosesTheMapTheAppUses() {
        SettingContainActivity page = openFromGeneralSettings(R.id.setting_switch_map);
        RadioGroup maps = page.findViewById(R.id.main_choice_group);
        // Matches by label so the test does not depend on button order; if no button carries that
        // label nothing is checked and the assertions fail.
        for (int i = 0; i < maps.getChildCount(); i++) {
            RadioButton map = (RadioButton) maps.getChildAt(i);
            if ("百度地图".contentEquals(map.getText())) {
                map.setChecked(true);
            }
        }
        // Both the in-memory map type and the value kept in AppCacheUtils under KEY_MAP_TYPE must
        // change.
        assertEquals(MapType.bdmap, MapKit.mapType);
        assertEquals("bdmap", AppCacheUtils.get("KEY_MAP_TYPE", ""));
    }

    @Test
    public void runPermissionRowShowsWhatIsGrantedAndOpensTheSystemPage() {
        // the platform's definitions of the two (Robolectric knows only the app's own)
        for (String name : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            // Uses the text after the last dot as the label, e.g. "android.permission.CAMERA"
            // gives "CAMERA".
            info.nonLocalizedLabel = name.substring(name.lastIndexOf('.') + 1);
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
        }
        // Only the camera is granted, so the two rows must show different states.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SettingContainActivity page = openFromGeneralSettings(R.id.setting_permission);
        ViewGroup rows = page.findViewById(R.id.main_choice_group);
        // Each row is tagged with its permission name, which is how it is found here.
        TextView camera = rows.findViewWithTag(Manifest.permission.CAMERA);
        TextView microphone = rows.findViewWithTag(Manifest.permission.RECORD_AUDIO);
        // The row's text is passed as the failure message, so a wrong suffix shows the actual
        // text.
        assertTrue(camera.getText().toString(), camera.getText().toString().endsWith("已开启"));
        assertTrue(microphone.getText().toString().endsWith("未开启"));
        microphone.performClick();
        // Tapping a permission that is not granted opens the system page for this app's details.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
    }

    @Test
    public void bottomMenuEditorSavesTheNewOrder() throws Exception {
        BackendServer backend = signedIn();
        try {
            // Two menus with showorder 1 and 2 put message first and me second before editing.
            backend.setDefaultMenus(new JSONArray()
                    .put(new JSONObject().put("id", "em001").put("name", "message").put("func", 1).put("showorder", 1))
                    .put(new JSONObject().put("id", "em005").put("name", "me").put("func", 3).put("showorder", 2)));

            SettingContainActivity page = Robolectric.buildActivity(SettingContainActivity.class,
                    settings(SettingContainActivity.TYPE_BOTTOM_MENU_SET)).setup().get();
            ViewGroup rows = page.findViewById(R.id.main_choice_group);
            await(() -> rows.getChildCount() == 2);
            ((ViewGroup) rows.getChildAt(1)).getChildAt(1).performClick();
            BaseFragment editor = (BaseFragment) page.getSupportFragmentManager()
                    .findFragmentById(com.zalmevel.teams.R.id.content_view);
            // The top bar's right text saves the order, after which the page finishes.
            editor.getTopBar().getRightText1().performClick();
            await(page::isFinishing);

            // Reads back through the app's own menu API, so the order checked is the one the
            // server stored.
            JSONArray saved = EmOkHttp.get().url(NewAPIConst.navMenuListApi).build().executeReturnJson()
                    .getJSONObject("data").getJSONArray("menus");
            assertEquals("me", saved.getJSONObject(0).getString("name"));
            assertEquals("message", saved.getJSONObject(1).getString("name"));
        } finally {
            signOut(backend);
        }
    }

    /** Runs the main looper, its clock going on with the real one (the pages post delayed steps), until done. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // A ten-second deadline on the wall clock.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor moves the looper clock 20 ms and runs posts that fall due; the sleep lets
            // background threads progress in the same time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Fails on timeout; a condition that turned true just at the deadline still passes.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void unknownSettingsTypeClosesTheScreen() {
        SettingContainActivity activity = Robolectric.buildActivity(SettingContainActivity.class,
                settings("TYPE_NOPE")).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentById(com.zalmevel.teams.R.id.content_view));
        // The static factory still builds a fragment for the clear-cache type.
        assertNotNull(SettingContainActivity.newFragment(SettingContainActivity.TYPE_SETTING_CLEAR_CACHE));
    }

    @Test
    public void bottomMenuEditorSavesNothingWhenTheMenusFailedToLoad() throws Exception {
        BackendServer backend = signedIn();
        // the requests run at once, so the load has failed before save is tapped
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(s -> io.reactivex.schedulers.Schedulers.trampoline());
        try {
            backend.setDefaultMenus(new JSONArray().put(new JSONObject().put("id", "em001").put("name", "message")));
            // Points at port 1 on the local host so that the menu load fails.
            NewAPIConst.HOST = "http://127.0.0.1:1";
            SettingContainActivity page = Robolectric.buildActivity(SettingContainActivity.class,
                    settings(SettingContainActivity.TYPE_BOTTOM_MENU_SET)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Restores the real host so that a save request, if one were sent, would reach the
            // server and change it.
            NewAPIConst.HOST = backend.url();
            ((BaseFragment) page.getSupportFragmentManager().findFragmentById(com.zalmevel.teams.R.id.content_view))
                    .getTopBar().getRightText1().performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // The server still holds its single menu, so saving after a failed load changed
            // nothing.
            assertEquals(1, EmOkHttp.get().url(NewAPIConst.navMenuListApi).build().executeReturnJson()
                    .getJSONObject("data").getJSONArray("menus").length());
        } finally {
            // Passing null restores the default io scheduler for later tests.
            io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(null);
            signOut(backend);
        }
    }
}
