/*
 * Writes a base64-encoded value to one BLE characteristic through LocalBluetoothManager. The
 * target is given by deviceId, serviceId and characteristicId from the request. As with reads, a
 * non-empty Constants.mBlueDeviceId replaces the request's deviceId inside the caller's JSON
 * object.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandWriteBLECharacteristicValue implements MainProCommand {
    @Override
    public String name() {
        return "writeBLECharacteristicValue";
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

            String deviceId = jsonObject.optString("deviceId");
            String serviceId = jsonObject.optString("serviceId");
            String characteristicId = jsonObject.optString("characteristicId");
            // A missing value becomes the empty string, which is still decoded and written, since
            // only the three ids are checked below.
            String value = jsonObject.optString("value");

            // If any id is empty, no write happens and no reply is sent.
            if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(serviceId) && !TextUtils.isEmpty(characteristicId)) {
                LocalBluetoothManager.getInstance().writeCharacteristic(deviceId, serviceId
                        , characteristicId, LocalBluetoothManager.getInstance().base64String2ByteFun(value), new LocalBluetoothManager.BLECommonCallBack() {
                            @Override
                            public void onSuccess() {
                                // The success reply carries no data, only the success marker.
                                dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
                            }

                            @Override
                            public void onFail() {
                                dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
