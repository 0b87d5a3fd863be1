/*
 * Starts a BLE device scan in LocalBluetoothManager, using options from the page, and replies
 * success once the start call returns. Devices found by the scan reach the page through the
 * onBluetoothDeviceFound listener, not through this reply.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandStartBluetoothDevicesDiscovery implements MainProCommand {
    @Override
    public String name() {
        return "startBluetoothDevicesDiscovery";
    }

    @Override
    public void execute(JSONObject jsonObject, CallBackFunction callBackFunction) throws Exception {
        try {
            if (!LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                callBackFunction.onCallBack(AppJsonUtils.getErrorObject(LocalBluetoothManager.getInstance().getCloseText()).toString());
                return;
            }
            // Read from "allowDuplicatesKey", falling back to "allowDuplicateKeys"; a missing key
            // gives false, and a missing interval gives 0.
            boolean allowDuplicatesKey = jsonObject.optBoolean("allowDuplicatesKey", jsonObject.optBoolean("allowDuplicateKeys"));
            int interval = jsonObject.optInt("interval");
            // Services stays null when the key is missing, is not an array, or is empty, so an
            // empty array is never passed on. For example, ["180D", 5] becomes {"180D", "5"},
            // because optString turns non-strings into text.
            JSONArray array = jsonObject.optJSONArray("services");
            String[] services = null;
            if (array != null && array.length() > 0) {
                services = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    services[i] = array.optString(i);
                }
            }
            LocalBluetoothManager.getInstance().startBluetoothDevicesDiscovery(services, interval, allowDuplicatesKey);

            // The success reply only means the start call returned without throwing; it says
            // nothing about any device being found.
            callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
