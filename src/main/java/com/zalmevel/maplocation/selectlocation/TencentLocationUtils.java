/*
 * Wraps the Tencent location SDK as a process-wide singleton that starts location updates and
 * forwards each fix to a JS-facing LocationResultListener, as a JSON success or error object, and
 * to a raw TencentLocationCallBack. Construction grants privacy consent, builds a request with a
 * 2-second interval at level 3, and binds the manager to the application context. Both location
 * overloads register the same listener instance, and whichever listener and callback were stored
 * last are both notified. Updates stop on stop(), after a fix when setOnceLocation(true) was set,
 * or when the shared Constants.isStopLocation flag is raised.
 */
package com.zalmevel.maplocation.selectlocation;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationManagerOptions;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.location.LocationResultListener;
import com.zalmevel.app.util.log.AppLog;

import org.json.JSONObject;

public class TencentLocationUtils {


    private TencentLocationManager mLocationManager; //腾讯定位管理类

    private TencentLocationRequest mReequest; //定位请求类


    private LocationResultListener mListener; // JS定位回调监听

    private TencentLocationCallBack mCallBack; //腾讯定位回调监听

    private boolean onceLocation; //一次定位
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile TencentLocationUtils mInstance;
    /**
     * Captured once, at construction, from the current activity. It stays null if that lookup
     * throws.
     */
    private Activity activity;


    /**
     * The second null check inside the lock stops two racing threads from each creating an
     * instance.
     */
    public static TencentLocationUtils getInstance() {
        if (mInstance == null) {
            synchronized (TencentLocationUtils.class) {
                if (mInstance == null) {
                    mInstance = new TencentLocationUtils(); //创建对象
                }
            }
        }
        return mInstance;
    }

    private TencentLocationUtils() {
        if (mReequest == null) {
            TencentLocationManager.setUserAgreePrivacy(true);
            TencentMapInitializer.setAgreePrivacy(true);
            mReequest = TencentLocationRequest.create();
            // The interval is in milliseconds, so 2 * 1000 gives an update every 2000 ms.
            mReequest.setInterval(2 * 1000); //定位时间
            mReequest.setRequestLevel(3); //定位级别
            TencentLocationManagerOptions.setDebuggable(true);
        }
        if (mLocationManager == null) {
            mLocationManager = TencentLocationManager.getInstance(BaseApplication.getInstance()); //定位管理器
            mLocationManager.setDebuggable(true);
        }

        // The lookup may throw, so it is caught to let construction finish with activity left
        // null.
        try {
            activity = AppActivityManager.getInstance().getCurrentActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Read at the end of every callback. When true, the first delivered fix, successful or failed,
     * stops updates.
     */
    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }


    /**
     * Stores the listener and then registers. A non-zero result from requestLocationUpdates
     * reports failure at once with code -2, and any callback stored earlier stays active.
     */
    public void location(LocationResultListener mListener) {
        this.mListener = mListener;
        int error = mLocationManager.requestLocationUpdates(mReequest, tencentLocationListener);
        if (error != 0) {
            this.mListener.faile(AppJsonUtils.getErrorObject(-2, LanguageUtil.getTextFromId("209042", "注册位置监听器失败")));
        }

    }


    /**
     * Registers before storing the callback. A non-zero registration result hands the callback
     * null instead of a location, and a listener from an earlier call keeps receiving fixes.
     */
    public void location(TencentLocationCallBack mCallBack) {
        int error = mLocationManager.requestLocationUpdates(mReequest, tencentLocationListener);
        this.mCallBack = mCallBack;
        if (error != 0 && mCallBack != null) {
            mCallBack.onReturnTencentLocation(null);
        }
    }

    /**
     * One instance is shared by both overloads and by stop(), since removeUpdates must get this
     * same object to unregister it.
     */
    private TencentLocationListener tencentLocationListener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int error, String resaon) {
            AppLog.i("onLocationChanged", "TencentLocationUtils-onLocationChanged");
            // The global flag is consumed once: it is reset before stopping so later requests are
            // unaffected, while the current fix is still delivered below.
            if (Constants.isStopLocation) {
                Constants.isStopLocation = false;// 还原为false
                stop();
            }
            if (mListener != null) {
                // Success needs both a non-null location and error 0. Anything else sends the -2
                // failure object.
                if (tencentLocation != null && error == 0) {
                    //定位成功，解析数据给js
                    try {
                        JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                        jsonObject.put("latitude", tencentLocation.getLatitude());   //纬度
                        jsonObject.put("longitude", tencentLocation.getLongitude());  //经度
                        jsonObject.put("city", tencentLocation.getCity()); //城市
                        jsonObject.put("province", tencentLocation.getProvince());//省份
                        jsonObject.put("speed", tencentLocation.getSpeed());//速度
                        jsonObject.put("accuracy", tencentLocation.getAccuracy());//精度

                        try {
                            AppLog.i("onLocationChanged", "location.getAddress():" + tencentLocation.getAddress());
                            // Address and name are each skipped when empty or the literal text
                            // "null", then joined with no separator. For example, address "A Road"
                            // and name "Park" give "A RoadPark", a name alone gives "Park", and
                            // neither gives "".
                            String strAddress = "";
                            if (!TextUtils.isEmpty(tencentLocation.getAddress()) && !"null".equalsIgnoreCase(tencentLocation.getAddress())) {
                                //先拼接地址
                                strAddress += tencentLocation.getAddress();
                            }
                            if (!TextUtils.isEmpty(tencentLocation.getName()) && !"null".equalsIgnoreCase(tencentLocation.getName())) {
                                jsonObject.put("address", strAddress + tencentLocation.getName());
                            } else {
                                //没名字 就用地址
                                jsonObject.put("address", strAddress);
                            }
                            mListener.success(jsonObject);

                        } catch (Exception e) {
                            e.printStackTrace();
                            String strAddress = "";
                            if (!TextUtils.isEmpty(tencentLocation.getAddress()) && !"null".equalsIgnoreCase(tencentLocation.getAddress())) {
                                //先拼接地址
                                strAddress += tencentLocation.getAddress();
                            }
                            if (!TextUtils.isEmpty(tencentLocation.getName()) && !"null".equalsIgnoreCase(tencentLocation.getName())) {
                                jsonObject.put("address", strAddress + tencentLocation.getName());
                            } else {
                                //没名字 就用地址
                                jsonObject.put("address", strAddress);
                            }
                            mListener.success(jsonObject);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    //定位失败，错误信息给js
                    mListener.faile(AppJsonUtils.getErrorObject(-2, LanguageUtil.getTextFromId("209041", "获取定位信息失败")));

                }
            }

            // Receives the raw location even when error is non-zero, so it may be null or describe
            // a failed fix.
            if (mCallBack != null) {
                try {
                    mCallBack.onReturnTencentLocation(tencentLocation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Checked after delivery, so a one-shot caller still receives this fix before updates
            // stop.
            if (onceLocation) {
                stop();
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            if (mListener != null) {
            }
        }
    };

    /**
     * Only unregisters the shared listener. Stored listeners and onceLocation keep their values,
     * so a later location call reuses them.
     */
    public void stop() {

        if (mLocationManager != null) {
            mLocationManager.removeUpdates(tencentLocationListener);
        }
    }


    /**
     * Gets null when registration fails. Otherwise it gets the SDK's location on every update,
     * including failed ones.
     */
    public interface TencentLocationCallBack {
        void onReturnTencentLocation(TencentLocation tencentLocation);
    }
}
