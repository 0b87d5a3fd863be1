/*
 * Bridge command that switches the phone's bluetooth adapter off, marks bluetooth closed in
 * LocalBluetoothManager and then answers success.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandCloseBluetoothAdapter implements MainProCommand {
    public CommandCloseBluetoothAdapter() {

    }

    @Override
    public void execute(JSONObject object, CallBackFunction dataCallBack) throws Exception {
        /*
        关闭蓝牙模块：关闭本机蓝牙适配器并标记蓝牙为关闭状态
        */

        try {

            BluetoothAdapter bluetoothAdapter = LocalBluetoothManager.getInstance().getBluetoothAdapter();
            // With no adapter the disable is skipped, but the flag below is still cleared. Later
            // commands that check isOpenBlueTooth then answer with the closed text.
            if (bluetoothAdapter != null) {
                bluetoothAdapter.disable();
            }
            LocalBluetoothManager.getInstance().setOpenBlueTooth(false);

            // Success is sent as soon as disable returns, without waiting for the adapter to
            // finish switching off.
            dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String name() {
        return "closeBluetoothAdapter";
    }


}
