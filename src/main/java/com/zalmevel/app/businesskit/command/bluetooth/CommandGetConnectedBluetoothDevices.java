/*
 * Bridge command that lists the devices LocalBluetoothManager holds as connected, each with its id
 * and the name the adapter reports for it. It answers the closed-bluetooth error when bluetooth is
 * marked closed, and otherwise success with a devices array.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandGetConnectedBluetoothDevices implements MainProCommand {
    public CommandGetConnectedBluetoothDevices() {

    }

    @Override
    public void execute(JSONObject object, CallBackFunction dataCallBack) throws Exception {
        try {
            if (!LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LocalBluetoothManager.getInstance().getCloseText()).toString());
                return;
            }
            JSONArray devices = new JSONArray();
            // Each id is looked up on the adapter with getRemoteDevice, so it must be a valid
            // bluetooth address. An invalid one throws, the catch prints it and no answer is sent.
            for (String deviceId : LocalBluetoothManager.getInstance().getConnectedDeviceIds()) {
                JSONObject device = new JSONObject();
                // getName can return null, and putting a null value leaves the name key out of
                // that device's object.
                device.put("name", LocalBluetoothManager.getInstance().getBluetoothAdapter().getRemoteDevice(deviceId).getName());
                device.put("deviceId", deviceId);
                devices.put(device);
            }
            JSONObject resultObject = AppJsonUtils.getSuccessObject();
            resultObject.put("devices", devices);
            dataCallBack.onCallBack(resultObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String name() {
        return "getConnectedBluetoothDevices";
    }


}
