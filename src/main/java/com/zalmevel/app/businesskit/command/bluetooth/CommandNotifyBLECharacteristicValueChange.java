package com.zalmevel.app.businesskit.command.bluetooth;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * Bridge command that turns notify on or off, as state says, for one characteristic, named by
 * deviceId, serviceId and characteristicId.
 */
public class CommandNotifyBLECharacteristicValueChange implements MainProCommand {
    public CommandNotifyBLECharacteristicValueChange() {

    }

    @Override
    public void execute(JSONObject object, CallBackFunction dataCallBack) throws Exception {
        /*
        启用低功耗蓝牙设备特征值变化时的 notify 功能，订阅特征值。
        参数
        deviceId	string	蓝牙设备 id
        serviceId	string	蓝牙特征对应服务的 uuid
        characteristicId	string	蓝牙特征的 uuid
        state	boolean	是否启用 notify
        */
        try {
            if (!LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LocalBluetoothManager.getInstance().getCloseText()).toString());
                return;
            }

            // A non-empty stored device id replaces the page's deviceId.
            if (!TextUtils.isEmpty(Constants.mBlueDeviceId) && object != null) {
                object.put("deviceId", Constants.mBlueDeviceId);
            }

            String deviceId = object.optString("deviceId");
            String serviceId = object.optString("serviceId");
            String characteristicId = object.optString("characteristicId");
            // getBoolean also accepts the strings "true" and "false". It throws if "state" is
            // missing or of another type; that exception is printed below and an error is answered.
            boolean state = object.getBoolean("state");
            // State true turns notify on, state false turns it off; a missing id is answered with
            // an error.
            if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(serviceId) && !TextUtils.isEmpty(characteristicId)) {
                LocalBluetoothManager.BLECommonCallBack callBack = new LocalBluetoothManager.BLECommonCallBack() {
                    @Override
                    public void onSuccess() {
                        dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
                    }

                    @Override
                    public void onFail() {
                        dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
                    }
                };
                if (state) {
                    LocalBluetoothManager.getInstance().notify(deviceId, serviceId, characteristicId, callBack);
                } else {
                    LocalBluetoothManager.getInstance().unnotify(deviceId, serviceId, characteristicId, callBack);
                }
            } else {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
        }

    }

    @Override
    public String name() {
        return "notifyBLECharacteristicValueChange";
    }


}
