/*
 * Bridge command that reports, as a success answer, whether the bluetooth adapter is searching and
 * whether it is enabled. Both flags are read from the adapter only when an adapter exists and
 * LocalBluetoothManager marks bluetooth open; otherwise both are false.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandGetBluetoothAdapterState implements MainProCommand {
    public CommandGetBluetoothAdapterState() {

    }

    @Override
    public void execute(JSONObject object, CallBackFunction dataCallBack) throws Exception {
        /*
        获取本机蓝牙适配器状态
        回调返回参数
        discovering	boolean	是否正在搜索设备
        available	boolean	蓝牙适配器是否可用
        */
        try {
            boolean discovering = false;
            boolean available = false;


            BluetoothAdapter bluetoothAdapter = LocalBluetoothManager.getInstance().getBluetoothAdapter();
            // The manager's flag gates the adapter: if bluetooth is marked closed, the reply gives
            // false and false even when the adapter itself is still on.
            if (bluetoothAdapter != null && LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                discovering = bluetoothAdapter.isDiscovering();
                available = bluetoothAdapter.isEnabled();
            }
            // A closed state is answered as success with both flags false, not as an error.
            JSONObject resultObject = AppJsonUtils.getSuccessObject();
            resultObject.put("discovering", discovering);
            resultObject.put("available", available);

            dataCallBack.onCallBack(resultObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String name() {
        return "getBluetoothAdapterState";
    }


}
