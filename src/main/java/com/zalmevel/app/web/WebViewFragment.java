/*
 * Shows a web page in a CustomWebView and bridges it to native features. onCreate reads the
 * arguments. onViewCreated then, in order, gives the bridge its command host, installs the chrome
 * and bridge clients, sets the title and optional loading overlay, forwards top-bar taps,
 * registers a Bluetooth state receiver and finally loads the url. Native events reach the page
 * through webView.callHandler, and only when DataHelper's ListenerBean says the page listens. The
 * beacon scan callback and the handler calls share the beacons map. onDestroyView stops the scan,
 * unregisters the receiver and destroys the WebView; after that the callHandler methods, reload
 * and goBack do nothing.
 */
package com.zalmevel.app.web;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.util.domain.ListenerBean;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.DataHelper;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.custom.WebViewTopBarRightMenu;
import com.zalmevel.app.web.model.CustomLoadingParam;
import com.zalmevel.app.web.webviewprocess.jsbridge.BridgeWebView;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The web page screen: loads the "url" argument (a path is taken on the server set) into a
 * {@link CustomWebView} whose JS bridge runs the page's commands with this screen (its activity
 * and root view). The title follows the "title" argument, replaced by the page's own title unless
 * "IS_USER_OUT_TITLE" keeps it; "CUSTOM_LOADING_PARAM" shows a title and icon until the page has
 * loaded. Also scans for the iBeacons a page asks for, and tells a page that listens of the top
 * bar's right item taps and of Bluetooth turning on or off.
 */
public class WebViewFragment extends BaseFragment {

    private static final String TAG = "WebViewFragment";

    private CustomWebView webView;
    private String url;
    private String title;
    /**
     * Read by onViewCreated, showFragTopBar and onReceivedTitle, so it must be set before the view
     * is created to affect the first title.
     */
    private boolean noTitle;
    /**
     * With a non-empty title, true keeps that title against the page's own one.
     */
    private boolean useOutTitle;
    private CustomLoadingParam loadingParam;
    private View loadingView;
    /**
     * The last favicon from onReceivedIcon; it stays null until the page sends one.
     */
    private Bitmap receiveBitmap;
    private WebViewTopBarRightMenu rightMenuView;
    /**
     * Time of the previous doubleClick call in milliseconds; it starts at 0, so the first call
     * never scrolls.
     */
    private long lastClickTime;

    /**
     * UUID filter from the last startBeaconDiscovery call; null or empty lets every iBeacon
     * through.
     */
    private JSONArray beaconUuids;
    /**
     * Non-null while a scan is registered; it is also reported to the page as "discovering".
     */
    private ScanCallback beaconScanCallback;
    /**
     * Keyed "uuid:major:minor" and guarded by its own lock. This code never removes entries, so
     * the page gets every beacon seen since the fragment was created.
     */
    private final Map<String, JSONObject> beacons = new HashMap<>();

    public static Fragment newInstance(Bundle bundle) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment newInstance(Bundle bundle, AppFragmentInterfaceManager.IFragmentInterface fragmentInterface) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        fragment.setFragmentInterface(fragmentInterface);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A scheme-less path is put on the server prefix here, once, before onViewCreated
            // loads it.
            url = resolveUrl(args.getString("url"));
            title = args.getString("title");
            // getBoolean gives false when the key is absent, so the page's own title wins by
            // default.
            useOutTitle = args.getBoolean("IS_USER_OUT_TITLE");
            loadingParam = (CustomLoadingParam) args.getSerializable("CUSTOM_LOADING_PARAM");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_view_fragment;
    }

    /** Its own top bar only in a pane; in WebViewActivity or a main tab the host's bar is used. */
    @Override
    protected boolean showFragTopBar() {
        return !noTitle && !(getActivity() instanceof WebViewActivity) && !mIsActivityMode;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.webview);
        // Set before loadUrl, so commands the page sends from its first load already have the
        // activity and root view to act on.
        webView.setCommandHost(getActivity(), view);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView v, String pageTitle) {
                super.onReceivedTitle(v, pageTitle);
                // The page title replaces the bar title when no outside title was given or
                // useOutTitle is false. For example, title "Help" with useOutTitle true keeps
                // "Help", while with false the page's title replaces it.
                if ((TextUtils.isEmpty(title) || !useOutTitle) && !noTitle && getTopBar() != null && pageTitle != null) {
                    getTopBar().setTitle(pageTitle);
                }
            }

            @Override
            public void onReceivedIcon(WebView v, Bitmap icon) {
                super.onReceivedIcon(v, icon);
                receiveBitmap = icon;
            }
        });
        // Subclassing BridgeWebViewClient and calling super keeps the bridge's own page handling.
        webView.setWebViewClient(new BridgeWebView.BridgeWebViewClient() {
            @Override
            public void onPageFinished(WebView v, String pageUrl) {
                super.onPageFinished(v, pageUrl);
                // The overlay is hidden, not removed, after the first finished load; later loads
                // leave it hidden.
                if (loadingView != null) loadingView.setVisibility(View.GONE);
            }
        });
        if (!noTitle && getTopBar() != null && !TextUtils.isEmpty(title)) {
            getTopBar().setTitle(title);
        }
        if (loadingParam != null) {
            showLoadingView();
        }
        // The listener is attached only when the bar belongs to this page: the WebViewActivity's
        // bar or the fragment's own pane bar.
        if (getTopBar() != null && (getActivity() instanceof WebViewActivity || showFragTopBar())) {
            getTopBar().setToolBarClickListener((v, type) -> {
                // Any type other than the two left types counts as a right-item tap.
                if (type != TopBar.Type.LEFT_TYPE && type != TopBar.Type.LEFT_TYPE_1) onRightItemClick();
            });
        }
        // Registered per view and unregistered in onDestroyView, so each registration is paired
        // with one removal.
        ContextCompat.registerReceiver(requireContext(), bluetoothReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), ContextCompat.RECEIVER_EXPORTED);
        // An empty url leaves the WebView blank until loadUrl is called.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public CustomWebView getWebView() {
        return webView;
    }

    public void setNoTitle(boolean noTitle) {
        this.noTitle = noTitle;
    }

    public String getUrl() {
        // Returns the WebView's current url after navigation, falling back to the requested one
        // before anything has loaded.
        if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
            return webView.getUrl();
        }
        return url;
    }

    public void loadUrl(String url) {
        this.url = resolveUrl(url);
        // Before the view exists, only the url is stored, and onViewCreated loads it later.
        if (webView != null) webView.loadUrl(this.url);
    }

    /** A server path (no scheme) is taken on the server set. */
    private static String resolveUrl(String url) {
        return TextUtils.isEmpty(url) || Uri.parse(url).getScheme() != null ? url : Utils.handleUrlPrefix(url);
    }

    /** The loading parameters' title and icon over the page until it has loaded. */
    private void showLoadingView() {
        Context context = requireContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Opaque white and clickable, so the page underneath neither shows through nor receives
        // taps until it has loaded.
        layout.setBackgroundColor(0xFFFFFFFF);
        layout.setClickable(true);
        // 56 dp in pixels, for example 168 px at density 3.0.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        ImageView icon = new ImageView(context);
        if (!TextUtils.isEmpty(loadingParam.getUrl())) {
            Glide.with(this).load(loadingParam.getUrl()).into(icon);
        }
        layout.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText(loadingParam.getTitle());
        layout.addView(text);
        // Added after the WebView in its parent at full size, so it covers the WebView.
        loadingView = layout;
        ((ViewGroup) webView.getParent()).addView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The top bar's right item was tapped: the page hears of it once it listens. */
    private void onRightItemClick() {
        ListenerBean listenerBean = DataHelper.getHelper().getListenerBean();
        if (webView != null && listenerBean != null && listenerBean.listenRightItemClick) {
            // Sends an empty payload and expects no reply.
            webView.callHandler("listenRightItemClickNotification", "", null);
        }
    }

    /** Bluetooth turned on or off: the page hears of it once it listens (listenBeaconServiceChange). */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as ERROR; only STATE_ON and STATE_OFF are reported, so the
            // turning-on and turning-off states are ignored.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            ListenerBean listenerBean = DataHelper.getHelper().getListenerBean();
            if ((state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF)
                    && listenerBean != null && listenerBean.listenBeaconServiceChange) {
                // The page gets the new availability, but a scan is not restarted here when
                // Bluetooth comes back on.
                callHandlerForBeaconServiceJsapi("listenBeaconServiceChange");
            }
        }
    };

    public void reload() {
        if (webView != null) webView.reload();
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if (webView != null) webView.goBack();
    }

    /** Back goes back in the page history first; true while there was history to go back to. */
    @Override
    public boolean onBackClick() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /** A double tap on the tab scrolls the page back to its top. */
    public void doubleClick() {
        long now = System.currentTimeMillis();
        // For example, calls at 1000 and 1300 ms scroll to the top. A third call at 1700 ms
        // scrolls again, because every call updates lastClickTime.
        if (now - lastClickTime < 500 && webView != null) {
            webView.scrollTo(0, 0);
        }
        lastClickTime = now;
    }

    /** Full-screen pages: no top bar, the page fills the screen. */
    public void adapterFullScreenUi() {
        TopBar topBar = getTopBar();
        if (topBar != null) topBar.setVisibility(View.GONE);
    }

    /** The page's icon, once the page sent one. */
    public Bitmap getReceiveBitmap() {
        return receiveBitmap;
    }

    /** The web menu (more + close) in the top bar, created on first use. */
    public WebViewTopBarRightMenu getRightMenuView() {
        // Returns null without a context, or when the bar's right view is not a ViewGroup; the
        // next call tries again.
        if (rightMenuView == null && getContext() != null) {
            TopBar topBar = getTopBar();
            if (topBar == null || !(topBar.getRightView() instanceof ViewGroup)) return null;
            rightMenuView = new WebViewTopBarRightMenu(getContext());
            rightMenuView.getCloseView().setOnClickListener(v -> finish());
            rightMenuView.getMoreView().setOnClickListener(v -> onRightItemClick());
            ((ViewGroup) topBar.getRightView()).addView(rightMenuView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Called again after addView because the constructor's call had no layout params. Now
            // the width becomes visible × itemSize, for example 2 × 96 = 192 px at density 3.
            rightMenuView.refreshBgAndMenuSize();
        }
        return rightMenuView;
    }

    public ImageView getTopBarMore() {
        WebViewTopBarRightMenu menu = getRightMenuView();
        return menu == null ? null : menu.getMoreView();
    }

    /** Calls the page handler of that name with the beacons found so far. */
    public void callHandlerJsapi(String handlerName) {
        if (webView == null) return;
        JSONArray list = new JSONArray();
        // The beacons are copied under the lock, and the JSON is sent outside it.
        synchronized (beacons) {
            for (JSONObject beacon : beacons.values()) list.put(beacon);
        }
        JSONObject data = new JSONObject();
        try {
            data.put("beacons", list);
        } catch (Exception e) {
            AppLog.e(TAG, e.toString());
        }
        // The payload looks like {"beacons":[{uuid,major,minor,rssi,txPower},…]}.
        webView.callHandler(handlerName, data.toString(), null);
    }

    /** Tells the page whether beacon discovery is available (Bluetooth on) and running. */
    public void callHandlerForBeaconServiceJsapi(String handlerName) {
        if (webView == null) return;
        BluetoothAdapter adapter = getBluetoothAdapter();
        JSONObject data = new JSONObject();
        try {
            // For example, with Bluetooth on and no scan started, this sends
            // {"available":true,"discovering":false}.
            data.put("available", adapter != null && adapter.isEnabled());
            data.put("discovering", beaconScanCallback != null);
        } catch (Exception e) {
            AppLog.e(TAG, e.toString());
        }
        webView.callHandler(handlerName, data.toString(), null);
    }

    /** Scans for iBeacons whose UUID is in uuids (all iBeacons when uuids is empty). */
    public void startBeaconDiscovery(JSONArray uuids) {
        // The filter is stored before the early returns; with Bluetooth off or no scanner, no scan
        // starts and the page is not told.
        beaconUuids = uuids;
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null || !adapter.isEnabled()) return;
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) return;
        // Any earlier scan is stopped first, so at most one callback is registered.
        stopBeaconDiscovery();
        beaconScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                onBeaconScanned(result);
            }
        };
        try {
            scanner.startScan(beaconScanCallback);
        } catch (SecurityException e) {
            AppLog.e(TAG, "no permission to scan: " + e);
            beaconScanCallback = null;
        }
    }

    private void stopBeaconDiscovery() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        // With no adapter or scanner, stopScan is skipped, but the callback is still cleared
        // below.
        if (beaconScanCallback != null && adapter != null && adapter.getBluetoothLeScanner() != null) {
            try {
                adapter.getBluetoothLeScanner().stopScan(beaconScanCallback);
            } catch (SecurityException e) {
                AppLog.e(TAG, e.toString());
            }
        }
        beaconScanCallback = null;
    }

    private void onBeaconScanned(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        // Manufacturer data stored under id 0x004C; records without it are ignored.
        byte[] data = record == null ? null : record.getManufacturerSpecificData(0x004C);
        // iBeacon frame: 0x02 0x15, 16-byte UUID, major, minor, tx power
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) return;
        StringBuilder hex = new StringBuilder();
        // Bytes 2 to 17 become 32 uppercase hex characters.
        for (int i = 2; i < 18; i++) hex.append(String.format(Locale.ROOT, "%02X", data[i]));
        // Grouped 8-4-4-4-12 as characters 0–7, 8–11, 12–15, 16–19 and 20–31.
        String uuid = hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16)
                + "-" + hex.substring(16, 20) + "-" + hex.substring(20);
        if (beaconUuids != null && beaconUuids.length() > 0) {
            boolean wanted = false;
            for (int i = 0; i < beaconUuids.length(); i++) {
                // The comparison ignores case, so a lowercase filter entry still matches the
                // uppercase uuid.
                if (uuid.equalsIgnoreCase(beaconUuids.optString(i))) wanted = true;
            }
            if (!wanted) return;
        }
        // Big-endian unsigned 16-bit value: for example, bytes 0x01 0x02 give 258; the & 0xff
        // stops sign extension.
        int major = ((data[18] & 0xff) << 8) | (data[19] & 0xff);
        int minor = ((data[20] & 0xff) << 8) | (data[21] & 0xff);
        JSONObject beacon = new JSONObject();
        try {
            beacon.put("uuid", uuid);
            beacon.put("major", major);
            beacon.put("minor", minor);
            beacon.put("rssi", result.getRssi());
            // The byte is signed, so for example 0xC5 is stored as -59.
            beacon.put("txPower", (int) data[22]);
        } catch (Exception e) {
            return;
        }
        synchronized (beacons) {
            // A later sighting of the same uuid, major and minor replaces the earlier one with its
            // newer rssi.
            beacons.put(uuid + ":" + major + ":" + minor, beacon);
        }
        ListenerBean listenerBean = DataHelper.getHelper().getListenerBean();
        if (listenerBean != null && listenerBean.listenBeaconUpdate) {
            // Every accepted sighting sends the whole list again, not just the new beacon.
            callHandlerJsapi("listenBeaconUpdate");
        }
    }

    private BluetoothAdapter getBluetoothAdapter() {
        Context context = getContext();
        if (context == null) return null;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Returns null when the device has no Bluetooth service or adapter.
        return manager == null ? null : manager.getAdapter();
    }

    @Override
    public void onDestroyView() {
        // The scan is stopped first so its callback no longer feeds a WebView about to be
        // destroyed.
        stopBeaconDiscovery();
        if (getContext() != null) getContext().unregisterReceiver(bluetoothReceiver);
        if (webView != null) {
            // The bridge interface is removed before destroy, and webView is cleared so the null
            // checks in other methods turn later calls into no-ops.
            webView.removeJavascriptInterface(com.zalmevel.app.web.webviewprocess.jsbridge.BridgeWebView.BRIDGE_NAME);
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
