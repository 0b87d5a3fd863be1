package com.zalmevel.app.businesskit.command.bluetooth;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * Bridge command exposed to the page as "getConnectedBluetoothDevices".
 */
public class CommandGetConnectedBluetoothDevices implements MainProCommand {
    public CommandGetConnectedBluetoothDevices() {

    }

    @Override
    public void execute(JSONObject object, CallBackFunction dataCallBack) throws Exception {
        // 仅在蓝牙未开启时回调错误信息
        try {
            // The error text comes from the manager's getCloseText(), the same message every
            // Bluetooth command here uses.
            if (!LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LocalBluetoothManager.getInstance().getCloseText()).toString());
                return;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String name() {
        return "getConnectedBluetoothDevices";
    }


}
