/*
 * Prepares Bluetooth for the web page. It checks for BLE support on the current activity and for
 * an adapter, asks for the needed runtime permissions, and then turns the adapter on. On success
 * it sets the manager's open flag, which the other Bluetooth commands check before doing anything.
 * If there is no current activity, nothing runs and no reply is sent. The cast to FragmentActivity
 * throws if the current activity is not one; the outer catch only prints that, and the caller
 * hears nothing.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandOpenBluetoothAdapter implements MainProCommand {
    @Override
    public String name() {
        return "openBluetoothAdapter";
    }

    @Override
    public void execute(JSONObject jsonObject, CallBackFunction callBackFunction) throws Exception {
        try {
            Activity curActivity = AppActivityManager.getInstance().getCurrentActivity();

            if (curActivity != null) {
                if (!curActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    // A device without the BLE system feature is rejected before the adapter is
                    // even fetched.
                    callBackFunction.onCallBack(AppJsonUtils.getErrorObject("not support bluetooth").toString());
                    return;
                }

                BluetoothAdapter bluetoothAdapter = LocalBluetoothManager.getInstance().getBluetoothAdapter();
                if (bluetoothAdapter == null) {
                    callBackFunction.onCallBack(AppJsonUtils.getErrorObject("device has no bluetooth").toString());
                    return;
                }

                // The reminder text is looked up by id, with the given literal used as fallback
                // text.
                new EMobilePermission().setRemindMsg(LanguageUtil.getTextFromId("254155", "需要您授权蓝牙和定位相关权限"))
                        .setContext((FragmentActivity) curActivity)
                        .setPermission(obtainPermission())
                        .setCallBack(new PermissionCallBack() {
                            @Override
                            public void onAllGrant() {
                                // BluetoothAdapter.enable() is asynchronous, so the success reply
                                // below can go out before the adapter has actually finished
                                // turning on.
                                if (!bluetoothAdapter.isEnabled()) {
                                    bluetoothAdapter.enable();
                                }

                                // The flag is set only after every permission is granted. The
                                // discovery, read and write commands refuse to run until it is
                                // set.
                                LocalBluetoothManager.getInstance().setOpenBlueTooth(true);

                                callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
                            }

                            @Override
                            public void onAtLeastOneDeny(String... deniedPerms) {
                                // A single denied permission fails the whole call, and the open
                                // flag keeps its previous value.
                                callBackFunction.onCallBack(AppJsonUtils.getErrorObject("permission deny").toString());
                            }
                        })
                        .request();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the permissions by API level. On API 31 (S) or later the list holds five entries:
     * CONNECT, ADVERTISE, SCAN and both location permissions. Below that it holds only the two
     * location permissions.
     */
    private String[] obtainPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};
        } else {
            return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};
        }
    }
}
