/*
 * Gets a position from Android's platform LocationManager, reverse-geocodes it with Geocoder, and
 * reports a JSONObject to a LocationResultListener. The constructor picks GPS over network among
 * the enabled providers. getLocation arms a timeout on a Handler and then requests updates; the
 * single listener field reports every fix until stopLocation removes it or the global stop flag is
 * set. isReturnData links the listener and the timeout: once any fix result has been reported, the
 * timeout does nothing.
 */
package com.zalmevel.maplocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.text.TextUtils;

import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.location.LocationResultListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 移动gps适配器
 *
 */
public class MobileLocationUtils {
    private Context mContext;
    private List<String> mList;
    private LocationManager mLocationManager;
    private String mProvider;
    /**
     * Defaults to 120000 ms; getLocation can only raise it, never lower it.
     */
    private long mTimeOut = 120000;//ms
    private Handler mHandler;
    private LocationResultListener mLocationResultListener;
    private boolean isReturnData = false;

    public MobileLocationUtils(Context context) {
        if (context != null) {
            mContext = context;
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) returns only enabled providers. If neither GPS nor network is
            // enabled, mProvider stays null, getLocation only arms the timeout, and the caller
            // gets error 100011 once it expires.
            mList = mLocationManager.getProviders(true);
            //获取Location Provider
            if(mList.contains(LocationManager.GPS_PROVIDER)) {
                mProvider = LocationManager.GPS_PROVIDER;
            }else if(mList.contains(LocationManager.NETWORK_PROVIDER)) {
                mProvider = LocationManager.NETWORK_PROVIDER;
            }
        }
    }

    public void getLocation(LocationResultListener locationResultListener, long timeOut) {
        mLocationResultListener = locationResultListener;
        // With the default, a timeOut of 60000 is ignored and 120000 is used, while 180000 raises
        // the field and then applies to later calls too.
        if (timeOut >= mTimeOut){
            mTimeOut = timeOut;
        }
        if (mHandler != null) {
            // Cancels the timeout left over from a previous call, so it cannot fire failure at the
            // newly set listener.
            mHandler.removeCallbacksAndMessages(null);
        }
        isReturnData = false;
        // A Handler built this way binds to the calling thread's Looper, so getLocation must run
        // on a thread that has one.
        mHandler = new Handler();
        // 超时仍未返回数据时回调失败
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isReturnData && mLocationResultListener != null) {
                        JSONObject data = new JSONObject();
                        data.put("locationType", "mobileOrigin");
                        data.put("errMsg", LanguageUtil.getTextFromId("207638","定位失败"));
                        data.put("errCode", 100011);
                        mLocationResultListener.faile(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, mTimeOut);
        if (mProvider != null) {
            // Asks for updates at most every 2000 ms and 2 m, using the shared listener field so
            // stopLocation can remove the same instance.
            mLocationManager.requestLocationUpdates(mProvider, 2000, 2, listener);
        }
    }

    public void stopLocation() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(listener);
        }
    }

    /**
     * Turns null into an empty string so the address concatenation never contains the text "null".
     */
    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            try{
                // One-shot global stop request: updates are removed, but this fix is still
                // reported.
                if (Constants.isStopLocation) {
                    Constants.isStopLocation = false;
                    stopLocation();
                }
                JSONObject data = new JSONObject();
                data.put("locationType", "mobileOrigin");
                data.put("errCode", 0);
                data.put("errMsg", "get LocationAddress Success");
                if (null == location) {
                    data.put("errMsg", LanguageUtil.getTextFromId("207638","定位失败"));
                    data.put("errCode", 10009);
                    isReturnData = true;
                    mLocationResultListener.faile(data);
                    return;
                }
                data.put("accuracy", location.getAccuracy());
                data.put("speed", location.getSpeed());
                data.put("latitude", location.getLatitude());
                data.put("longitude", location.getLongitude());

                Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
                try {
                    // getFromLocation is a blocking lookup that asks for at most one result, and
                    // it runs on the thread that delivers location callbacks.
                    List<Address> listAddress = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    // An empty result list still reports success, just without an "address" key.
                    if (!listAddress.isEmpty()) {
                        Address addr = listAddress.get(0);
                        if (!TextUtils.isEmpty(addr.getFeatureName())) {
                            // With locality "X", a null sub-locality and feature "F", the address
                            // becomes "XF".
                            data.put("address", nz(addr.getLocality()) + nz(addr.getSubLocality()) + addr.getFeatureName());
                        } else {
                            data.put("address", nz(addr.getLocality()) + nz(addr.getSubLocality()) + nz(addr.getThoroughfare()) + nz(addr.getSubThoroughfare()));
                        }
                    }
                    isReturnData = true;
                    mLocationResultListener.success(data);
                } catch (IOException e) {
                    data.put("errMsg", LanguageUtil.getTextFromId("207638","定位失败"));
                    data.put("errCode", 100010);
                    isReturnData = true;
                    mLocationResultListener.faile(data);
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
