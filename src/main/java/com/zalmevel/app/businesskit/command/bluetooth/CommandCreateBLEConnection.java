/*
 * Bridge command that opens a connection to one BLE device and answers the page once the manager
 * reports the result. It first checks that bluetooth is marked open, then resolves the device id,
 * with a non-empty Constants.mBlueDeviceId replacing the page's deviceId. It passes
 * LocalBluetoothManager.createConnection a callback whose onSuccess and onFail each send one
 * answer.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandCreateBLEConnection implements MainProCommand {
    public CommandCreateBLEConnection() {

    }

    @Override
    public void execute(JSONObject object, CallBackFunction dataCallBack) throws Exception {
        /*
        连接低功耗蓝牙设备
        参数
        deviceId	string	用于区分设备的 id
        */

        try {
            if (!LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LocalBluetoothManager.getInstance().getCloseText()).toString());
                return;
            }

            if (!TextUtils.isEmpty(Constants.mBlueDeviceId) && object != null) {
                object.put("deviceId", Constants.mBlueDeviceId);
            }
            String deviceId = object.optString("deviceId");
            if (!TextUtils.isEmpty(deviceId)) {
                // The answer is sent from inside this callback, so execute can return before the
                // page hears anything.
                LocalBluetoothManager.getInstance().createConnection(deviceId, new LocalBluetoothManager.BLECommonCallBack() {
                    @Override
                    public void onSuccess() {
                        dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
                    }

                    @Override
                    public void onFail() {
                        dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
                    }
                });
            } else {
                // When neither the page nor the shared constant gives an id, the page gets a plain
                // error and no connection is tried.
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String name() {
        return "createBLEConnection";
    }


}
