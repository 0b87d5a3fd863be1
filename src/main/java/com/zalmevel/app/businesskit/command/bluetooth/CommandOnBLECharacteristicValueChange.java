/*
 * Bridge command that subscribes the page to characteristic value changes. It registers one
 * callback with LocalBluetoothManager, and each later change is pushed to the page through the web
 * view's onBLECharacteristicValueChange handler. The pushed success object holds deviceId,
 * serviceId, characteristicId and the value as base64 text. The command replies on dataCallBack
 * only when bluetooth is marked closed; a successful registration sends no direct answer.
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

public class CommandOnBLECharacteristicValueChange implements WebProCommand {
    public CommandOnBLECharacteristicValueChange() {

    }

    @Override
    public void execute(FragmentActivity activity, View contentView,
                        JSONObject object, CallBackFunction dataCallBack) throws Exception {
        /*
        监听低功耗蓝牙设备的特征值变化事件，并通过 webView 回调给页面。
        回调参数
        deviceId	string	蓝牙设备 id
        serviceId	string	特征值所属服务的uuid
        characteristicId	string	蓝牙特征值的 uuid
        value	string	特征值最新的值（base64）
        */

        try {
            if (!LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LocalBluetoothManager.getInstance().getCloseText()).toString());
                return;
            }

            // The web view is looked up once here and captured by the callback, so every later
            // event goes to this content view's web view.
            final CustomWebView webView = (CustomWebView) contentView.findViewById(R.id.webview);
            LocalBluetoothManager.getInstance().setBLECharacteristicValueChangeCallBack(new LocalBluetoothManager.BLECharacteristicValueChangeCallBack() {
                @Override
                public void onCallBack(String deviceId, String serviceId, String characteristicId, byte[] value) {
                    try {
                        JSONObject resultObject = AppJsonUtils.getSuccessObject();
                        resultObject.put("deviceId", deviceId);
                        resultObject.put("serviceId", serviceId);
                        resultObject.put("characteristicId", characteristicId);
                        // The raw bytes become text through the manager's base64Byte2String before
                        // sending, because the pushed object is JSON text.
                        resultObject.put("value", LocalBluetoothManager.getInstance().base64Byte2String(value));
                        // The null third argument means any reply from the page to this event is
                        // not handled.
                        webView.callHandler("onBLECharacteristicValueChange", resultObject.toString(), null);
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
        return "onBLECharacteristicValueChange";
    }


}
