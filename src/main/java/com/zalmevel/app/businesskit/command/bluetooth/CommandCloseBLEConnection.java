/*
 * Bridge command that ends the connection to one BLE device for the web page. If bluetooth is
 * marked closed, it answers an error carrying the manager's closed-bluetooth text. Otherwise it
 * takes the device id, preferring Constants.mBlueDeviceId over the page's deviceId, asks
 * LocalBluetoothManager to close that connection and answers success.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandCloseBLEConnection implements MainProCommand {
    public CommandCloseBLEConnection() {

    }

    @Override
    public void execute(JSONObject object, CallBackFunction dataCallBack) throws Exception {
        /*
        断开与低功耗蓝牙设备的连接
        参数
        deviceId	string	蓝牙设备 id
        */

        try {
            if (!LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LocalBluetoothManager.getInstance().getCloseText()).toString());
                return;
            }

            // A non-empty Constants.mBlueDeviceId overwrites any deviceId the page sent, so the
            // shared id always wins.
            if (!TextUtils.isEmpty(Constants.mBlueDeviceId) && object != null) {
                object.put("deviceId", Constants.mBlueDeviceId);
            }

            String deviceId = object.optString("deviceId");
            // An empty id skips the close but still answers success.
            if (!TextUtils.isEmpty(deviceId)) {
                LocalBluetoothManager.getInstance().closeBLEConnection(deviceId);
            }

            dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String name() {
        return "closeBLEConnection";
    }


}
