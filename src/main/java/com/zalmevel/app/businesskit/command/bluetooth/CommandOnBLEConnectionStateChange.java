/*
 * Bridge command that subscribes the page to BLE connection changes. When bluetooth is marked
 * open, it hands LocalBluetoothManager a callback, and each later connect or disconnect is pushed
 * to the web view's onBLEConnectionStateChange handler as a success object with deviceId and
 * connected. When bluetooth is marked closed, it answers the closed text and registers nothing;
 * otherwise dataCallBack is never called.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;

public class CommandOnBLEConnectionStateChange implements WebProCommand {
    public CommandOnBLEConnectionStateChange() {

    }

    @Override
    public void execute(final FragmentActivity activity, View contentView, JSONObject object, final CallBackFunction dataCallBack) throws Exception {
        /*
        监听低功耗蓝牙连接状态变化，并通过 webView 回调给页面。
        回调参数
        deviceId	string	蓝牙设备 id
        connected	boolean	连接目前的状态
        */

        try {
            if (!LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LocalBluetoothManager.getInstance().getCloseText()).toString());
                return;
            }
            // The web view is found once and captured by the callback. The callback checks it for
            // null on each event, because findViewById returns null when no view has that id.
            final CustomWebView webView = (CustomWebView) contentView.findViewById(R.id.webview);
            LocalBluetoothManager.getInstance().onBLEConnectionStateChange(new LocalBluetoothManager.BluetoothConnectCallBack() {
                @Override
                public void onDeviceConnect(boolean connected, String deviceId) {
                    try {
                        {
                            if (null != webView) {
                                JSONObject resultObject = AppJsonUtils.getSuccessObject();
                                resultObject.put("deviceId", deviceId);
                                // connected carries the flag exactly as the manager passes it:
                                // true for a connection made, false for one lost.
                                resultObject.put("connected", connected);
                                webView.callHandler("onBLEConnectionStateChange", resultObject.toString(), null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String name() {
        return "onBLEConnectionStateChange";
    }


}
