/*
 * Registers a listener with the shared LocalBluetoothManager so that each device found during a
 * scan is pushed into the page's web view as an "onBluetoothDeviceFound" handler call. execute
 * checks the manager's open flag, which the openBluetoothAdapter command sets after permissions
 * are granted. It then builds the listener around the web view it looks up and hands it to the
 * manager.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.inuker.bluetooth.library.search.SearchResult;
import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandOnBluetoothDeviceFound implements WebProCommand {
    @Override
    public String name() {
        return "onBluetoothDeviceFound";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject jsonObject, CallBackFunction callBackFunction) throws Exception {
        try {
            // If Bluetooth is not marked open, the caller gets an error carrying the manager's
            // close text, and no listener is registered.
            if (!LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                callBackFunction.onCallBack(AppJsonUtils.getErrorObject(LocalBluetoothManager.getInstance().getCloseText()).toString());
                return;
            }
            // The web view is looked up once and captured by the listener. If the view has no such
            // child, this is null, and found devices are then only logged.
            CustomWebView webView = view.findViewById(R.id.webview);
            LocalBluetoothManager.BluetoothFoundCallBack bluetoothCallBack = new LocalBluetoothManager.BluetoothFoundCallBack() {
                @Override
                public void onDeviceFound(SearchResult device) {
                    try {
                        AppLog.i("LocalBluetoothManager", "mmm" + device.getName() + "--" + device.getAddress());
                        // Each found device gets a fresh success object, so no device list builds
                        // up across calls.
                        JSONObject dataJson = AppJsonUtils.getSuccessObject();
                        JSONArray jsonArray = new JSONArray();
                        JSONObject object = LocalBluetoothManager.getInstance().getJSONObjectFromSearchResult(device);
                        // A device the manager builds no JSON for is skipped.
                        if (object == null) {
                            return;
                        }
                        jsonArray.put(object);
                        // "devices" is an array holding the one device found, one push per found
                        // device.
                        dataJson.put("devices", jsonArray);
                        AppLog.i("CommandOnBluetoothDeviceFound", dataJson.toString());
                        if (webView != null) {
                            // The push passes no response callback, so whatever the page returns
                            // is ignored.
                            webView.callHandler("onBluetoothDeviceFound", dataJson.toString(), null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // On this path execute never calls callBackFunction, so the page learns of devices
            // only through the handler pushes above.
            LocalBluetoothManager.getInstance().setBluetoothFoundCallBack(bluetoothCallBack);

        } catch (Exception e) {
            // Any exception here is only printed, and the caller gets no reply.
            e.printStackTrace();
        }
    }
}
