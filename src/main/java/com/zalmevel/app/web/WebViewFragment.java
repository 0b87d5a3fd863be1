package com.zalmevel.app.web;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.util.domain.ListenerBean;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.DataHelper;
import com.zalmevel.app.web.custom.WebViewTopBarRightMenu;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The web page screen: loads the "url" argument into a {@link CustomWebView} whose JS bridge runs
 * the page's commands with this screen (its activity and root view). The title follows the
 * "title" argument or else the page's own title. Also scans for the iBeacons a page asks for.
 */
public class WebViewFragment extends BaseFragment {

    private static final String TAG = "WebViewFragment";

    private CustomWebView webView;
    private String url;
    private String title;
    private boolean noTitle;
    private Bitmap receiveBitmap;
    private WebViewTopBarRightMenu rightMenuView;
    private long lastClickTime;

    private JSONArray beaconUuids;
    private ScanCallback beaconScanCallback;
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
            url = args.getString("url");
            title = args.getString("title");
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
        webView = view.findViewById(R.id_2.webview);
        webView.setCommandHost(getActivity(), view);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView v, String pageTitle) {
                super.onReceivedTitle(v, pageTitle);
                if (TextUtils.isEmpty(title) && !noTitle && getTopBar() != null && pageTitle != null) {
                    getTopBar().setTitle(pageTitle);
                }
            }

            @Override
            public void onReceivedIcon(WebView v, Bitmap icon) {
                super.onReceivedIcon(v, icon);
                receiveBitmap = icon;
            }
        });
        if (!noTitle && getTopBar() != null && !TextUtils.isEmpty(title)) {
            getTopBar().setTitle(title);
        }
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
        if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
            return webView.getUrl();
        }
        return url;
    }

    public void loadUrl(String url) {
        this.url = url;
        if (webView != null) webView.loadUrl(url);
    }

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
        if (rightMenuView == null && getContext() != null) {
            TopBar topBar = getTopBar();
            if (topBar == null || !(topBar.getRightView() instanceof ViewGroup)) return null;
            rightMenuView = new WebViewTopBarRightMenu(getContext());
            rightMenuView.getCloseView().setOnClickListener(v -> finish());
            ((ViewGroup) topBar.getRightView()).addView(rightMenuView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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
        synchronized (beacons) {
            for (JSONObject beacon : beacons.values()) list.put(beacon);
        }
        JSONObject data = new JSONObject();
        try {
            data.put("beacons", list);
        } catch (Exception e) {
            AppLog.e(TAG, e.toString());
        }
        webView.callHandler(handlerName, data.toString(), null);
    }

    /** Tells the page whether beacon discovery is available (Bluetooth on) and running. */
    public void callHandlerForBeaconServiceJsapi(String handlerName) {
        if (webView == null) return;
        BluetoothAdapter adapter = getBluetoothAdapter();
        JSONObject data = new JSONObject();
        try {
            data.put("available", adapter != null && adapter.isEnabled());
            data.put("discovering", beaconScanCallback != null);
        } catch (Exception e) {
            AppLog.e(TAG, e.toString());
        }
        webView.callHandler(handlerName, data.toString(), null);
    }

    /** Scans for iBeacons whose UUID is in uuids (all iBeacons when uuids is empty). */
    public void startBeaconDiscovery(JSONArray uuids) {
        beaconUuids = uuids;
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null || !adapter.isEnabled()) return;
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) return;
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
        byte[] data = record == null ? null : record.getManufacturerSpecificData(0x004C);
        // iBeacon frame: 0x02 0x15, 16-byte UUID, major, minor, tx power
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) return;
        StringBuilder hex = new StringBuilder();
        for (int i = 2; i < 18; i++) hex.append(String.format(Locale.ROOT, "%02X", data[i]));
        String uuid = hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16)
                + "-" + hex.substring(16, 20) + "-" + hex.substring(20);
        if (beaconUuids != null && beaconUuids.length() > 0) {
            boolean wanted = false;
            for (int i = 0; i < beaconUuids.length(); i++) {
                if (uuid.equalsIgnoreCase(beaconUuids.optString(i))) wanted = true;
            }
            if (!wanted) return;
        }
        int major = ((data[18] & 0xff) << 8) | (data[19] & 0xff);
        int minor = ((data[20] & 0xff) << 8) | (data[21] & 0xff);
        JSONObject beacon = new JSONObject();
        try {
            beacon.put("uuid", uuid);
            beacon.put("major", major);
            beacon.put("minor", minor);
            beacon.put("rssi", result.getRssi());
            beacon.put("txPower", (int) data[22]);
        } catch (Exception e) {
            return;
        }
        synchronized (beacons) {
            beacons.put(uuid + ":" + major + ":" + minor, beacon);
        }
        ListenerBean listenerBean = DataHelper.getHelper().getListenerBean();
        if (listenerBean != null && listenerBean.listenBeaconUpdate) {
            callHandlerJsapi("listenBeaconUpdate");
        }
    }

    private BluetoothAdapter getBluetoothAdapter() {
        Context context = getContext();
        if (context == null) return null;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    @Override
    public void onDestroyView() {
        stopBeaconDiscovery();
        if (webView != null) {
            webView.removeJavascriptInterface(com.zalmevel.app.web.webviewprocess.jsbridge.BridgeWebView.BRIDGE_NAME);
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
