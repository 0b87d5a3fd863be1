/*
 * Reads one BLE characteristic for the page through LocalBluetoothManager and replies with its
 * value. The target is given by deviceId, serviceId and characteristicId from the request. A
 * non-empty Constants.mBlueDeviceId overrides deviceId, and it does so by writing into the
 * caller's JSON object.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandReadBLECharacteristicValue implements MainProCommand {
    @Override
    public String name() {
        return "readBLECharacteristicValue";
    }

    @Override
    public void execute(JSONObject jsonObject, CallBackFunction dataCallBack) throws Exception {
        try {
            if (!LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LocalBluetoothManager.getInstance().getCloseText()).toString());
                return;
            }
            // A stored device id takes precedence over the one passed in
            if (!TextUtils.isEmpty(Constants.mBlueDeviceId) && jsonObject != null) {
                jsonObject.put("deviceId", Constants.mBlueDeviceId);
            }

            // With jsonObject null, the override above is skipped and this line throws. The outer
            // catch prints the exception without replying.
            String deviceId = jsonObject.optString("deviceId");
            String serviceId = jsonObject.optString("serviceId");
            String characteristicId = jsonObject.optString("characteristicId");
            // If any of the three ids is missing or empty, no read starts and the caller gets no
            // reply at all.
            if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(serviceId) && !TextUtils.isEmpty(characteristicId)) {
                LocalBluetoothManager.getInstance().readCharacteristic(deviceId, serviceId, characteristicId, new LocalBluetoothManager.BLECommonDataCallBack() {
                    @Override
                    public void onSuccess(String dataResult) {
                        try {
                            // The reply echoes deviceId and serviceId but not characteristicId.
                            // Value holds the string exactly as the manager's callback delivered
                            // it.
                            JSONObject dataJson = AppJsonUtils.getSuccessObject();
                            dataJson.put("deviceId", deviceId);
                            dataJson.put("serviceId", serviceId);
                            dataJson.put("value", dataResult);
                            dataCallBack.onCallBack(dataJson.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        // A failed read gives a plain error object with no detail about the cause.
                        dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
