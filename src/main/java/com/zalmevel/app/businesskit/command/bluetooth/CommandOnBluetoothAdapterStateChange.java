/*
 * Bridge command that subscribes the page to the bluetooth adapter being switched on or off. It
 * registers a callback with LocalBluetoothManager whose onOpen and onClose each build a success
 * object with discovering and available and push it to the web view's
 * onBluetoothAdapterStateChange handler. Unlike the other listeners here, it does not first check
 * whether bluetooth is marked open, so it can be registered while bluetooth is off. It never
 * answers on dataCallBack.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;

public class CommandOnBluetoothAdapterStateChange implements WebProCommand {
    public CommandOnBluetoothAdapterStateChange() {

    }

    @Override
    public void execute(FragmentActivity activity, View contentView,
                        JSONObject object, CallBackFunction dataCallBack) throws Exception {
        /*
        监听蓝牙适配器状态变化事件，并通过 webView 回调给页面。
        回调参数
        discovering	boolean	蓝牙适配器是否处于搜索状态
        available	boolean	蓝牙适配器是否可用
        */

        try {
            // findViewById returns null when no view has this id, so each event checks webView
            // before calling it.
            final CustomWebView webView = (CustomWebView) contentView.findViewById(R.id.webview);

            LocalBluetoothManager.getInstance().setBLEAdapterStateChangeCallBack(new LocalBluetoothManager.BLEAdapterStateChangeCallBack() {
                @Override
                public void onOpen() {
                    try {
                        {
                            // Each event is logged under the command's name before the page is
                            // told.
                            AppLog.i("CommandOnBluetoothAdapterStateChange", "onOpen");
                            boolean discovering = false;
                            boolean available = false;


                            BluetoothAdapter bluetoothAdapter = LocalBluetoothManager.getInstance().getBluetoothAdapter();
                            // On open, the flags are read from the adapter only when the manager
                            // also marks bluetooth open; if that flag is not yet set, both stay
                            // false.
                            if (bluetoothAdapter != null && LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                                discovering = bluetoothAdapter.isDiscovering();
                                available = bluetoothAdapter.isEnabled();
                            }
                            JSONObject resultObject = AppJsonUtils.getSuccessObject();
                            resultObject.put("discovering", discovering);
                            resultObject.put("available", available);

                            {

                                if (null != webView) {
                                    // No reply handler is passed, so anything the page returns is
                                    // dropped.
                                    webView.callHandler("onBluetoothAdapterStateChange", resultObject.toString(), null);

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onClose() {
                    try {
                        {
                            AppLog.i("CommandOnBluetoothAdapterStateChange", "onClose");
                            // On close, no adapter is consulted: both flags are sent as false, so
                            // the page gets the same shape of object as on open.
                            boolean discovering = false;
                            boolean available = false;

                            JSONObject resultObject = AppJsonUtils.getSuccessObject();
                            resultObject.put("discovering", discovering);
                            resultObject.put("available", available);

                            {
                                if (null != webView) {
                                    webView.callHandler("onBluetoothAdapterStateChange", resultObject.toString(), null);
                                }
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
        return "onBluetoothAdapterStateChange";
    }


}
