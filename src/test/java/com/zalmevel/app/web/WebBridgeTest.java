/*
 * Runs WebViewActivity under Robolectric and plays the page's side of the JavaScript bridge: setUp
 * opens the activity on a URL under NewAPIConst.HOST, then each test calls bridge.invoke with a
 * command name, JSON parameters and a callback id, as the page would. The answer comes back as
 * script the web view evaluates, so call and answer idle the main looper and read the shadow's
 * last evaluated script until the response for that callback id appears. Native-to-page pushes are
 * checked the same way, by looking for the handler name in that script. Static state, the host and
 * the listener flags in DataHelper, is reset after each test that changes it.
 */
package com.zalmevel.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.util.Base64;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.zalmevel.app.businesskit.handwrite.activity.AnnotationWithZoneActivity;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.result.CommMsgData;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.domain.FloatData;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.DataHelper;
import com.zalmevel.app.web.model.CustomLoadingParam;
import com.zalmevel.app.web.webviewprocess.jsbridge.BridgeWebView;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A page's JS call goes through the web container's bridge and the dispatcher to the command. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /**
     * The screen under test, built afresh for each test by setUp.
     */
    private WebViewActivity activity;
    private CustomWebView webView;
    /**
     * The object the web view exposes to scripts under BridgeWebView.BRIDGE_NAME; invoke and
     * response are the page's ways into native code.
     */
    private BridgeWebView.JsBridge bridge;

    @Before
    public void setUp() {
        // tracks the current activity, as the app's own start does
        AppActivityManager.getInstance();
        // the page is on the server set
        NewAPIConst.HOST = "http://127.0.0.1:1";
        Intent intent = new Intent();
        intent.putExtra("url", "http://127.0.0.1:1/page.html");
        intent.putExtra("title", "Page title");
        // setup() takes the activity through create, start and resume, so the fragment and its web
        // view exist when the next lines read them.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        activity = controller.get();
        webView = activity.getFragment().getWebView();
        // The shadow keeps each object added with addJavascriptInterface, so the test can call it
        // directly without running any script.
        bridge = (BridgeWebView.JsBridge) shadowOf(webView).getJavascriptInterface(BridgeWebView.BRIDGE_NAME);
    }

    @After
    public void tearDown() {
        // HOST is static; leaving the test value would make later tests accept or refuse pages by
        // this address.
        NewAPIConst.HOST = "";
    }

    /** Calls a command as the page does and returns the JSON handed to the page's callback. */
    private JSONObject call(String name, String params, String callbackId) throws Exception {
        bridge.invoke(name, params, callbackId);
        return answer(name, callbackId);
    }

    /** Waits (up to 10 s) for the JSON the page's callback gets. */
    private JSONObject answer(String name, String callbackId) throws Exception {
        // The callback id goes into the pattern unescaped, which works for ids like cb_1. Group 1
        // captures the second argument, a quoted JS string, and $ ties the match to the end of the
        // script: for _handleResponseFromNative("cb_1","{\"errCode\":0}"); group 1 is
        // "{\"errCode\":0}" with its quotes.
        Pattern answer = Pattern.compile("_handleResponseFromNative\\(\"" + callbackId + "\",(\".*\")\\);$");
        // Commands may answer from other threads, hence polling with a 10 s limit rather than a
        // single idle.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs whatever the command has posted to the main thread, including the evaluation of
            // its answer.
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            // Null until the web view has evaluated any script.
            Matcher m = answer.matcher(js == null ? "" : js);
            if (m.find()) {
                // Only the last evaluated script is read, so an unrelated script evaluated after
                // the answer would hide it. Wrapping the literal in [ ] lets JSONArray undo its
                // escapes; the unescaped string is then parsed as the answer object.
                return new JSONObject(new org.json.JSONArray("[" + m.group(1) + "]").getString(0));
            }
            Thread.sleep(20);
        }
        throw new AssertionError(name + " gave no answer");
    }

    @Test
    public void containerLoadsUrlAndShowsTitle() {
        ShadowWebView shadow = shadowOf(webView);
        // The url extra is what the web view loads, and the title extra fills the top bar.
        assertEquals("http://127.0.0.1:1/page.html", shadow.getLastLoadedUrl());
        assertEquals("Page title", activity.getTopBar().getTopBarHelper().getTitleView().getText().toString());
    }

    @Test
    public void webCommandRunsWithTheScreen() throws Exception {
        // The brightness arrives as a string; the assertion shows it is parsed into the window's
        // screenBrightness.
        JSONObject answer = call("setScreenBrightness", "{\"brightness\":\"0.25\"}", "cb_1");
        assertEquals(0, answer.getInt("errCode"));
        assertEquals(0.25f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void mainCommandStoresAndReadsValue() throws Exception {
        assertEquals(0, call("setItem", "{\"key\":\"k1\",\"value\":\"v1\"}", "cb_2").getInt("errCode"));
        JSONObject answer = call("getItem", "{\"key\":\"k1\"}", "cb_3");
        assertEquals(0, answer.getInt("errCode"));
        assertEquals("v1", answer.getString("value"));
        // After removeItem, getItem answers an empty value rather than an error.
        call("removeItem", "{\"key\":\"k1\"}", "cb_4");
        assertEquals("", call("getItem", "{\"key\":\"k1\"}", "cb_5").getString("value"));
    }

    @Test
    public void pageOutsideTheServerCannotRunCommands() throws Exception {
        // the user followed a link to a page outside the server
        webView.loadUrl("https://outside.example/page.html");
        // errCode -1: the command is refused because the current page lies outside HOST.
        assertEquals(-1, call("setItem", "{\"key\":\"k2\",\"value\":\"v2\"}", "cb_27").getInt("errCode"));
        webView.loadUrl("http://127.0.0.1:1/page.html");
        // Back on the server's page, the empty value shows the refused setItem stored nothing.
        assertEquals("", call("getItem", "{\"key\":\"k2\"}", "cb_28").getString("value"));
    }

    @Test
    public void unknownCommandAnswersError() throws Exception {
        JSONObject answer = call("noSuchCommand", "{}", "cb_6");
        assertEquals(-1, answer.getInt("errCode"));
        assertTrue(answer.getString("errMsg").contains("noSuchCommand"));
    }

    @Test
    public void nativeCallsPageHandlerAndGetsItsAnswer() {
        // A one-element array so the lambda can hand the callback's data back to the test.
        final String[] got = new String[1];
        webView.callHandler("listenScanQRCode", "data1", data -> got[0] = data);
        // callHandler evaluates script carrying the handler name, the data and a generated
        // callback id.
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"handlerName\":\"listenScanQRCode\""));
        Matcher m = Pattern.compile("\"callbackId\":\"([^\"]+)\"").matcher(js);
        assertTrue(m.find());
        // The page answers by passing that id back through the bridge, which routes the data to
        // the callback given to callHandler.
        bridge.response(m.group(1), "{\"ok\":1}");
        assertEquals("{\"ok\":1}", got[0]);
    }

    @Test
    public void commandsFindTheWebViewByEitherId() {
        assertNotNull(activity.getFragment().getView().findViewById(R.id.webview));
        // The view found by R.id.webview in the fragment is the very instance getWebView returns.
        assertEquals(webView, activity.getFragment().getView().findViewById(R.id.webview));
    }

    @Test
    public void getTitleReadsTheScreenTitle() throws Exception {
        JSONObject answer = call("getTitle", "{}", "cb_7");
        assertEquals("Page title", answer.getString("result"));
    }

    @Test
    public void forbidScreenshotSetsAndClearsSecureFlag() throws Exception {
        call("forbidScreenshot", "{\"forbid\":\"1\"}", "cb_8");
        // FLAG_SECURE is checked as one bit so other window flags don't matter; forbid "1" sets it
        // and "0" clears it.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        call("forbidScreenshot", "{\"forbid\":\"0\"}", "cb_9");
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void checkAppInstalledLooksUpThePackage() throws Exception {
        // The app's own package serves as one that is installed, an unknown name as one that is
        // not.
        assertTrue(call("checkAppInstalled", "{\"packageName\":\"" + activity.getPackageName() + "\"}", "cb_10")
                .getBoolean("result"));
        assertEquals(false, call("checkAppInstalled", "{\"packageName\":\"no.such.app\"}", "cb_11")
                .getBoolean("result"));
    }

    @Test
    public void bluetoothAdapterOpensAndReportsState() throws Exception {
        // The BLE feature and the Bluetooth and location permissions are provided up front so no
        // permission prompt stops the command.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(0, call("openBluetoothAdapter", "{}", "cb_12").getInt("errCode"));
        JSONObject state = call("getBluetoothAdapterState", "{}", "cb_13");
        assertEquals(0, state.getInt("errCode"));
        assertTrue(state.getBoolean("available"));
    }

    @Test
    public void imNoticeIsForwardedToThePageAfterListening() throws Exception {
        // cmd "1" is refused while "15422" is accepted; only the accepted call registers the
        // notice handler.
        assertEquals(-1, call("listenRegisterImNotice", "{\"cmd\":\"1\"}", "cb_14").getInt("errCode"));
        assertEquals(0, call("listenRegisterImNotice", "{\"cmd\":\"15422\"}", "cb_15").getInt("errCode"));
        // Registration leaves the handler in DataHelper's listener bean, from which the test takes
        // it to deliver a message directly.
        NoticeHandler handler = DataHelper.getHelper().getListenerBean().noticeHandler;
        try {
            handler.onCommonMsgReceived(new CommMsgData());
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            assertTrue(js, js.contains("\"handlerName\":\"listenRegisterImNotice\""));
        } finally {
            // DataHelper and the IM client outlive the test, so the handler and the flag are
            // removed here, or later tests would still forward notices.
            WeaverIMClient.unregisterNoticeHandler(handler);
            DataHelper.getHelper().getListenerBean().listenImNotice = false;
        }
    }

    @Test
    public void beaconServiceStateGoesToThePageHandler() throws Exception {
        try {
            // Invoked without call(): the state reaches the page as a pushed handler call, not as
            // a response to cb_16.
            bridge.invoke("listenBeaconServiceChange", "{}", "cb_16");
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            assertTrue(js, js.contains("\"handlerName\":\"listenBeaconServiceChange\""));
            assertTrue(js, js.contains("discovering"));
            // Bluetooth turned off: the listening page hears of it again
            webView.evaluateJavascript("0", null);
            // With the last evaluated script overwritten just above, the next check can only pass
            // on a fresh push caused by this STATE_OFF broadcast.
            activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
            shadowOf(Looper.getMainLooper()).idle();
            js = shadowOf(webView).getLastEvaluatedJavascript();
            assertTrue(js, js.contains("\"handlerName\":\"listenBeaconServiceChange\""));
        } finally {
            DataHelper.getHelper().getListenerBean().listenBeaconServiceChange = false;
        }
    }

    @Test
    public void rightItemTapGoesToTheListeningPage() throws Exception {
        View rightItem = activity.getTopBar().findViewById(R.id.top_bar_tv_right_text1);
        rightItem.performClick();
        // Before the page listens, a tap evaluates no script at all.
        assertEquals(null, shadowOf(webView).getLastEvaluatedJavascript());
        try {
            assertEquals(0, call("listenRightItemClickNotification", "{}", "cb_17").getInt("errCode"));
            rightItem.performClick();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            assertTrue(js, js.contains("\"handlerName\":\"listenRightItemClickNotification\""));
        } finally {
            // The flag lives in the shared DataHelper bean; clearing it keeps later tests from
            // seeing the page as listening.
            DataHelper.getHelper().getListenerBean().listenRightItemClick = false;
        }
    }

    @Test
    public void floatDataAndLoadingParamShowUntilThePageLoads() {
        FloatData floatData = new FloatData();
        // A relative float URL: the loaded URL ends with it, and the float content becomes the
        // title.
        floatData.setUrl("/float/page.html");
        floatData.setContent("Float page");
        CustomLoadingParam loading = new CustomLoadingParam();
        loading.setTitle("Opening reports");
        // No url or title extras here: FloatData supplies both, and CustomLoadingParam supplies
        // the loading text.
        Intent intent = new Intent().putExtra("EXTRA_FLOAT_DATA", floatData).putExtra("CUSTOM_LOADING_PARAM", loading);
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        CustomWebView page = screen.getFragment().getWebView();
        assertEquals("Float page", screen.getTopBar().getTopBarHelper().getTitleView().getText().toString());
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/float/page.html"));
        ArrayList<View> found = new ArrayList<>();
        ((View) page.getParent()).findViewsWithText(found, "Opening reports", View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws if the loading text is absent; its parent is the loading view whose
        // visibility is checked.
        View loadingText = found.get(0);
        assertTrue(((View) loadingText.getParent()).isShown());
        // Calling the installed client's onPageFinished, as the web view would, ends the loading
        // state and hides that view.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, ((View) loadingText.getParent()).getVisibility());
    }

    @Test
    public void openModalShowsThePageWithTheBridgeAtTheSizeAsked() throws Exception {
        // width and height are in dp: with density 1.0 the window is 200 x 300 pixels, with 2.0 it
        // is 400 x 600, as (int) (dp * density + 0.5f) rounds.
        bridge.invoke("openModal", "{\"url\":\"http://127.0.0.1:1/modal.html\",\"width\":200,\"height\":300}", "cb_18");
        DialogFragment dialog = null;
        long end = System.currentTimeMillis() + 10000;
        // The dialog is added asynchronously, so the fragment manager is polled by its tag for up
        // to 10 s.
        while (dialog == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TodayBirthdayDialog");
            Thread.sleep(20);
        }
        assertNotNull(dialog);
        WindowManager.LayoutParams size = dialog.getDialog().getWindow().getAttributes();
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (200 * density + 0.5f), size.width);
        assertEquals((int) (300 * density + 0.5f), size.height);
        // The dialog's root holds the modal's web view as its first child, and that view carries
        // its own bridge.
        CustomWebView page = (CustomWebView) ((ViewGroup) dialog.getView()).getChildAt(0);
        assertEquals("http://127.0.0.1:1/modal.html", shadowOf(page).getLastLoadedUrl());
        assertNotNull(shadowOf(page).getJavascriptInterface(BridgeWebView.BRIDGE_NAME));
    }

    @Test
    public void quickLoginWithoutOperatorServiceClosesItsProgress() {
        // No answer is awaited here: without an operator service, the progress dialog the command
        // shows is already dismissed once the looper idles, and no toast appears.
        bridge.invoke("cmccQuickLogin", "{}", "cb_20");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress);
        assertEquals(false, progress.isShowing());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editImageReturnsTheEditedPicture() throws Exception {
        bridge.invoke("editImage", "{}", "cb_21");
        shadowOf(Looper.getMainLooper()).idle();
        // The command opens the image editor for a result; its intent is peeked so the editor can
        // be built from it.
        Intent opened = shadowOf(activity).peekNextStartedActivityForResult().intent;
        AnnotationWithZoneActivity editor = Robolectric.buildActivity(AnnotationWithZoneActivity.class, opened).setup().get();
        ArrayList<View> done = new ArrayList<>();
        // The confirm button is found by the localized text for id 33703, falling back to the
        // default text when nothing is cached.
        editor.getWindow().getDecorView().findViewsWithText(done, LanguageUtil.getTextFromId("33703", "确定"), View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        // The editor's result code and data are passed to the web screen by hand, which makes the
        // command answer cb_21.
        shadowOf(activity).receiveResult(opened, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        JSONObject answer = answer("editImage", "cb_21");
        assertEquals(0, answer.getInt("errCode"));
        byte[] png = Base64.decode(answer.getString("localData"), Base64.DEFAULT);
        // Bytes 1 to 3 of a PNG file's signature spell PNG, so this checks that localData decodes
        // to a PNG image.
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
    }

    @Test
    public void chooseMsgsOpensTheChatsSelection() throws Exception {
        bridge.invoke("chooseMsgs", "{\"stype\":1,\"sid\":\"101\",\"tcid\":\"1\"}", "cb_22");
        shadowOf(Looper.getMainLooper()).idle();
        // The command opens its selection screen for a result through a URI whose path and query
        // carry the conversation type, the sid as uid and the selection flag.
        Uri chat = shadowOf(activity).peekNextStartedActivityForResult().intent.getData();
        // With stype 1 the path uses the PRIVATE conversation type's value.
        assertEquals("/conversation/" + ConversationType.PRIVATE.getValue(), chat.getPath());
        assertEquals("101", chat.getQueryParameter("uid"));
        assertEquals("1", chat.getQueryParameter("isSelectMessage"));
    }

    @Test
    public void previewFileInWpsStartsWpsProWithTheFile() throws Exception {
        // A temporary external directory and the storage app-op set to allowed let the command
        // reach its file handling.
        ShadowEnvironment.addExternalDir(Files.createTempDirectory("sdcard").toString());
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // An installed package with this name is what the lookup for previewType "wps" finds.
        PackageInfo wpsPro = new PackageInfo();
        wpsPro.packageName = "com.kingsoft.moffice_pro";
        shadowOf(activity.getPackageManager()).installPackage(wpsPro);
        File doc = new File(activity.getFilesDir(), "plan.docx");
        Files.write(doc.toPath(), new byte[]{1, 2, 3});
        JSONObject params = new JSONObject().put("filePath", doc.getPath()).put("previewType", "wps");
        JSONObject answer = call("previewFile", params.toString(), "cb_23");
        assertEquals(answer.toString(), 0, answer.getInt("errCode"));
        // The view intent is pinned to that package, and its data ends with the file's name.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("com.kingsoft.moffice_pro", started.getPackage());
        assertTrue(started.getData().toString(), started.getData().toString().endsWith("plan.docx"));
    }

    @Test
    public void previewFileInWpsWithoutWpsAnswersAnError() throws Exception {
        ShadowEnvironment.addExternalDir(Files.createTempDirectory("sdcard").toString());
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        File doc = new File(activity.getFilesDir(), "plan.docx");
        Files.write(doc.toPath(), new byte[]{1, 2, 3});
        JSONObject params = new JSONObject().put("filePath", doc.getPath()).put("previewType", "wps");
        // Same file and parameters, but no such package is installed: the command answers -1.
        assertEquals(-1, call("previewFile", params.toString(), "cb_24").getInt("errCode"));
    }

    @Test
    public void quickLoginWithoutATokenAnswersAFailure() throws Exception {
        // Waited for through call(), the same command answers errCode -1.
        assertEquals(-1, call("cmccQuickLogin", "{}", "cb_25").getInt("errCode"));
    }

    @Test
    public void chosenFileInfoAnswersWhenNothingWasShared() throws Exception {
        // With nothing shared to the app, the command still answers success.
        assertEquals(0, call("getChoosedFileInfo", "{}", "cb_26").getInt("errCode"));
    }
}
