/*
 * Stops a running device scan in LocalBluetoothManager. It first checks the same open flag as the
 * other Bluetooth commands, and replies with an error carrying the manager's close text when that
 * flag is unset.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandStopBluetoothDevicesDiscovery implements MainProCommand {
    @Override
    public String name() {
        return "stopBluetoothDevicesDiscovery";
    }

    @Override
    public void execute(JSONObject jsonObject, CallBackFunction callBackFunction) throws Exception {
        try {
            if (!LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                callBackFunction.onCallBack(AppJsonUtils.getErrorObject(LocalBluetoothManager.getInstance().getCloseText()).toString());
                return;
            }
            LocalBluetoothManager.getInstance().stopBluetoothDevicesDiscovery();
            // Success is reported once the stop call returns without throwing. The request JSON is
            // never read.
            callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
