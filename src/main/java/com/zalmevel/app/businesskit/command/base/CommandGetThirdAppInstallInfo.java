/*
 * Answers which third-party apps the page may use. The qq, wechat and weibo flags are fixed by the
 * host application's package name, not detected. The five map apps are checked on the device
 * through FileUtils.checkPackage. Each flag is written as 1 or 0 into the success object. With no
 * current activity, the page receives the bare success object.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;

import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.FileUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandGetThirdAppInstallInfo implements MainProCommand {
    /**
     * Package names of the map apps whose installation is probed in setMapData.
     */
    public static final String PACKAGE_NAME_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PACKAGE_NAME_AMAP = "com.autonavi.minimap";
    public static final String PACKAGE_NAME_TENCENT_MAP = "com.tencent.map";
    public static final String PACKAGE_NAME_GOOGLE_MAP = "com.google.android.apps.maps";
    public static final String PACKAGE_NAME_WAZE_MAP = "com.waze";

    @Override
    public void execute(JSONObject params, CallBackFunction dataCallBack) {
        try {
            JSONObject json = AppJsonUtils.getSuccessObject();
            Activity father = AppActivityManager.getInstance().getCurrentActivity();
            if (father != null) {
                String packageName = father.getPackageName();

                // The two package names listed here get all three social flags set to 1.
                if ("com.zalmevel.teams".equals(packageName) || "com.zalmevel.teems".equals(packageName)) {
                    setData(1, 1, 1, json);
                } else if ("com.zalmevel.emobile10".equals(packageName)) {
                    // For this host package only wechat is reported as available.
                    setData(0, 1, 0, json);
                } else {
                    setData(0, 0, 0, json);
                }
                setMapData(json,father);
            }
            // This reply is also sent when there is no current activity, in which case it carries
            // no app flags.
            dataCallBack.onCallBack(json.toString());
            AppLog.i("JS_LOG_TAG", "CommandGetThirdAppInstallInfo:callBack--" + json.toString());
        } catch (Exception e) {
            // If an exception escapes, the page gets no reply.
            e.printStackTrace();
        }
    }

    private void setMapData(JSONObject json, Activity activity) {
        // The null guard lets a missing activity or object leave the JSON unchanged.
        if (json == null || activity == null) return;
        try {
            // Each installed package maps to 1 and each missing one to 0. For example, a device
            // with only Google Maps reports googleMap 1 and the other four keys 0.
            json.put("baiduMap", FileUtils.checkPackage(PACKAGE_NAME_BAIDU_MAP, activity) ? 1 : 0);
            json.put("gaodeMap", FileUtils.checkPackage(PACKAGE_NAME_AMAP, activity) ? 1 : 0);
            json.put("tencentMap", FileUtils.checkPackage(PACKAGE_NAME_TENCENT_MAP, activity) ? 1 : 0);
            json.put("googleMap", FileUtils.checkPackage(PACKAGE_NAME_GOOGLE_MAP, activity) ? 1 : 0);
            json.put("wazeMap", FileUtils.checkPackage(PACKAGE_NAME_WAZE_MAP, activity) ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter weibao is written under the key "weibo". A put failure is printed and leaves
     * the remaining keys unset.
     */
    private void setData(int qq, int wechat, int weibao, JSONObject json) {
        try {
            json.put("qq", qq);
            json.put("wechat", wechat);
            json.put("weibo", weibao);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String name() {
        return "getThirdAppInstallInfo";
    }
}
