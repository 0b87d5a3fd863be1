/*
 * Bridge command that lists the characteristics of one service on a BLE device, each with true or
 * false flags for four abilities. It checks that bluetooth is marked open, then resolves deviceId
 * (preferring Constants.mBlueDeviceId) and serviceId and fetches the service from
 * LocalBluetoothManager. Each non-null characteristic becomes an object holding its uuid and a
 * properties object. A found service is answered with success; an empty id or a missing service is
 * answered with an error.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.text.TextUtils;

import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattService;
import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandGetBLEDeviceCharacteristics implements MainProCommand {
    public CommandGetBLEDeviceCharacteristics() {

    }

    @Override
    public void execute(JSONObject object, CallBackFunction dataCallBack) throws Exception {
        /*
        获取蓝牙低功耗设备某个服务中所有特征值(characteristic)
        参数
        deviceId	string	蓝牙设备 id
        serviceId	string	蓝牙设备服务的 uuid
        回调返回参数
        characteristics	Array.Object	设备特征值列表（uuid, properties: read/write/notify/indicate）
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
            String serviceId = object.optString("serviceId");
            // Both ids must be non-empty; otherwise control falls through to the error answer at
            // the end.
            if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(serviceId)) {
                JSONObject resultObject = AppJsonUtils.getSuccessObject();
                BleGattService gattService = LocalBluetoothManager.getInstance().getBLEDeviceCharacteristics(deviceId, serviceId);
                // A null service also falls through to the error answer below.
                if (gattService != null) {
                    List<BleGattCharacter> characters = gattService.getCharacters();
                    // A service with no characteristics is still a success, but the answer then
                    // has no characteristics key at all rather than an empty array.
                    if (characters != null && characters.size() > 0) {
                        JSONArray array = new JSONArray();
                        for (int i = 0; i < characters.size(); i++) {
                            BleGattCharacter character = characters.get(i);
                            if (character != null) {
                                JSONObject tmpObject = new JSONObject();
                                tmpObject.put("uuid", character.getUuid().toString());
                                JSONObject propertiesObject = new JSONObject();
                                // Each flag tests one bit of the property mask. For example, a
                                // mask of PROPERTY_READ | PROPERTY_NOTIFY (0x02 | 0x10 = 0x12)
                                // gives read and notify true and write and indicate false.
                                propertiesObject.put("read", character != null && (character.getProperty() & BluetoothGattCharacteristic.PROPERTY_READ) != 0);
                                propertiesObject.put("write", character != null && (character.getProperty() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0);
                                propertiesObject.put("notify", character != null && (character.getProperty() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0);
                                propertiesObject.put("indicate", character != null && (character.getProperty() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0);
                                tmpObject.put("properties", propertiesObject);
                                array.put(tmpObject);
                            }
                        }
                        resultObject.put("characteristics", array);
                    }
                    // Returning here keeps the error answer below from being sent as a second
                    // reply.
                    dataCallBack.onCallBack(resultObject.toString());
                    return;
                }
            }
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String name() {
        return "getBLEDeviceCharacteristics";
    }


}
