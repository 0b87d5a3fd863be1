/*
 * Reports the current network type to the web page and, when it is "wifi", adds the connected
 * access point's BSSID and SSID. The network type comes from Utils.getNetworkType and the Wi-Fi
 * details from the system WifiManager through the application context. If the SSID is empty or the
 * unknown placeholder and the foreground activity lacks location permission, a short toast asks
 * the user to grant it, and the reply is still sent. Any exception is only printed, and then no
 * callback is made.
 */
package com.zalmevel.app.businesskit.command.clientinfo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.permission.RxPermissions;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 获取网络信息
 */
public class GetNetWorkInfoCommand implements MainProCommand {

    @Override
    public void execute(JSONObject jsonObject, CallBackFunction dataCallBack) {
        try {
            String networkType = Utils.getNetworkType();
            JSONObject object = AppJsonUtils.getSuccessObject();
            object.put("networkType", networkType);

            // Only the exact lowercase string "wifi" triggers the Wi-Fi lookup, so every other
            // type returns networkType alone.
            if ("wifi".equals(networkType)) {
                WifiManager wifiManager = (WifiManager) AppApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                object.put("BSSID", wifiInfo.getBSSID());

                String ssid = wifiInfo.getSSID();

                // 获取不到ssid且没有定位权限时，提示打开定位权限
                if (TextUtils.isEmpty(ssid) || ssid.toLowerCase().contains("unknown ssid")) {
                    Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
                    // The cast requires the current activity to be a FragmentActivity, and any
                    // other type throws ClassCastException, which is caught below and skips the
                    // reply.
                    if (currentActivity != null && !hasLocationPermission((FragmentActivity) currentActivity)) {
                        String msg = "获取wifi信息异常，请打开定位权限";
                        Toast.makeText(currentActivity, msg, Toast.LENGTH_SHORT).show();
                    }
                }
                // Only a null SSID is left out, so the unknown placeholder is still passed on to
                // the page.
                if (ssid != null) {
                    // getSSID wraps a readable name in double quotes, so "\"Office\"" becomes
                    // "Office", and every quote character in the name is removed.
                    object.put("SSID", ssid.replace("\"", ""));
                }
            }
            dataCallBack.onCallBack(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否有定位权限
     */
    private boolean hasLocationPermission(FragmentActivity fragmentActivity) {
        RxPermissions rxPermission = new RxPermissions(fragmentActivity);
        return rxPermission.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
                rxPermission.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public String name() {
        // The exact string the JS side uses to reach this command.
        return "getNetWorkInfo";

    }
}
