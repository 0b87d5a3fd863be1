/*
 * Bridge command that lists the services found on one BLE device. It checks that bluetooth is
 * marked open, then resolves deviceId, with a non-empty Constants.mBlueDeviceId taking precedence.
 * It asks LocalBluetoothManager for the device's profile and maps each non-null service to an
 * object holding its uuid as serviceId. A found profile is answered with success; an empty id or a
 * null profile is answered with an error.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.text.TextUtils;

import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandGetBLEDeviceServices implements MainProCommand {
    public CommandGetBLEDeviceServices() {

    }

    @Override
    public void execute(JSONObject object, CallBackFunction dataCallBack) throws Exception {
        /*
        获取蓝牙低功耗设备所有服务(service)
        参数
        deviceId	string	蓝牙设备 id
        回调返回参数
        services	Array.Object	设备服务列表（serviceId, isPrimary）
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
                BleGattProfile gattProfile = LocalBluetoothManager.getInstance().getBLEDeviceServices(deviceId);
                // A null profile skips this block and reaches the error answer after it.
                if (gattProfile != null) {
                    JSONObject resultObject = AppJsonUtils.getSuccessObject();
                    List<BleGattService> services = gattProfile.getServices();
                    // When the profile holds no services, the success answer carries no services
                    // key rather than an empty array, so the page must handle the key being
                    // absent.
                    if (services != null && services.size() > 0) {
                        JSONArray array = new JSONArray();
                        for (int i = 0; i < services.size(); i++) {
                            // Null entries are skipped, so the array can be shorter than the
                            // service list.
                            BleGattService service = services.get(i);
                            if (service != null) {
                                // isPrimary 固定返回 false
                                JSONObject tmpObject = new JSONObject();
                                tmpObject.put("isPrimary", false);
                                tmpObject.put("serviceId", service.getUUID().toString());
                                array.put(tmpObject);
                            }
                        }
                        resultObject.put("services", array);
                    }
                    dataCallBack.onCallBack(resultObject.toString());
                    // Returning here stops the error answer below from being sent as well.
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
        return "getBLEDeviceServices";
    }


}
