package com.zalmevel.app.businesskit.task.helper;

import android.os.Build;

import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.KeyUtils;
import com.zalmevel.app.util.utils.Utils;

import org.json.JSONObject;

/** What a task report (attendance sign-in) says about the device it came from. */
public class TaskInfoUtil {

    /** The device as JSON text: model, system version, app version and device id. */
    public static String setClient_info() {
        JSONObject info = new JSONObject();
        try {
            info.put("model", Build.MODEL);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("appVersion", Utils.getVersion());
            info.put("deviceId", KeyUtils.getSavedDeviceId());
        } catch (Exception e) {
            AppLog.e("TaskInfoUtil", "client info: " + e.getMessage());
        }
        return info.toString();
    }
}
