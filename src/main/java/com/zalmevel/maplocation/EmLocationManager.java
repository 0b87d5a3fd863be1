/*
 * Implements EmLocationApi: configure it with init, setLocationType and setOnceLocation, then call
 * startLocation. The LocationResultListener form picks a starting provider from the Tencent key or
 * the cached map type. It chains fallbacks by passing a (MapType, step) pair into each provider
 * call, and the failure handlers read that pair to choose the next provider or to report. Each
 * provider's latest failure is kept in a field and attached by formatFailObject to the final
 * error. Every provider callback first checks needReturn, and a lifecycle hook set up in init
 * destroys the AMap helper when the activity found at init is destroyed.
 */
package com.zalmevel.maplocation;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.activitymanager.callbacks.AppActivityLifecycleCallback;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheKeys;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.location.EmLocationApi;
import com.zalmevel.app.util.location.IGoogleLocationApi;
import com.zalmevel.app.util.location.JsApiLocationResultListener;
import com.zalmevel.app.util.location.LocationDataListener;
import com.zalmevel.app.util.location.LocationResult;
import com.zalmevel.app.util.location.LocationResultListener;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.maplocation.activity.WeaverLocationActivity;
import com.zalmevel.maplocation.selectlocation.TencentLocationUtils;

import org.json.JSONObject;

/**
 * Gets a location from AMap, Tencent or Google and falls back between them on failure. Results are
 * tagged with "mapType": 1 for AMap, 3 for Tencent and 4 for Google. The BaiduMap location type
 * never calls the listener.
 */
public class EmLocationManager implements EmLocationApi {
    /**
     * Defaults to AMap. The result-listener startLocation may overwrite it from the cache, and
     * that change stays for later calls.
     */
    private LocationType locationType = LocationType.AMap;
    private Context context;
    /**
     * Activity resolved from the init context; when it is null, the lifecycle hook never destroys
     * anything.
     */
    private Activity currentResumeActivity;
    /**
     * Read by the AMap helper only when the helper is built, so a later change does not reach an
     * existing helper until destroy clears it. Tencent reads it on each start.
     */
    private boolean onceLocation = true;

    /**
     * Created lazily on the first start and reused across calls; destroy sets it back to null.
     */
    private GaoDeLocationUtil gaoDeLocationUtil;


    private JSONObject mBaiDuFailJSONObject;
    /**
     * Latest failure objects from Tencent and AMap, set in their fail callbacks and attached as
     * strings by formatFailObject to a reported error.
     */
    private JSONObject mTencentFailJSONObject;
    private JSONObject mGaoDeFailJSONObject;
    private JSONObject mFailJSONObject;

    @Override
    public EmLocationApi init(Context context) {
        // Both startLocation forms throw IllegalArgumentException until this has run with a
        // non-null context.
        this.context = context;
        currentResumeActivity = ActivityUtils.getActivityByContext(context);
        registActivityLife();
        return this;
    }


    @Override
    public EmLocationApi setLocationType(LocationType locationType) {
        this.locationType = locationType;
        return this;
    }

    @Override
    public EmLocationApi setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    @Override
    public LocationType getLocationType() {
        return locationType;
    }

    @Override
    public void startLocation(final LocationDataListener locationListener) {
        if (context == null) {
            throw new IllegalArgumentException("Context参数不能为null");
        }
        // A null listener or the BaiduMap type returns without starting anything.
        if (locationListener == null || locationType == LocationType.BaiduMap) {
            return;
        }
        // If building the helper throws, the listener gets no callback at all.
        if (gaoDeLocationUtil == null) {
            try {
                gaoDeLocationUtil = new GaoDeLocationUtil(context, onceLocation);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // Results pass straight through, with no mapType tag and no fallback to another provider.
        gaoDeLocationUtil.startLocation(new LocationDataListener() {
            @Override
            public void success(LocationResult data) {
                if (!needReturn()) return;
                locationListener.success(data);
            }

            @Override
            public void fail(LocationResult data) {
                if (!needReturn()) return;
                locationListener.fail(data);
            }
        });
    }


    @Override
    public void startLocation(LocationResultListener locationListener) {
        if (context == null) {
            throw new IllegalArgumentException("Context参数不能为null");
        }
        // A configured Tencent key overrides both the cached map type and the locationType field,
        // and starts the Tencent-then-AMap chain.
        if (!TextUtils.isEmpty(Constants.mTencentLocationKey)) {
            onTencentLocation(locationListener);
            return;
        }
        // The cached name must match a MapType constant, and amap is the default when nothing is
        // cached. amap leaves locationType unchanged, so an earlier setLocationType value still
        // applies.
        MapType map = MapType.valueOf(AppCacheUtils.get(CacheKeys.KEY_MAP_TYPE, MapType.amap.name()));
        if(map == MapType.bdmap){
            locationType = LocationType.BaiduMap;
        }else if(map == MapType.txmap){
            locationType = LocationType.TencentMap;
        }else if(map == MapType.googlemap){
            locationType = LocationType.GoogleMap;
        }
        if (locationListener == null) {
            return;
        }
        // Example: a cached amap with type AMap calls onGaoDeLocation, which runs AMap, then
        // Tencent, then reports the failure.
        if (locationType == LocationType.AMap) {
            onGaoDeLocation(locationListener);
        } else if (locationType == LocationType.BaiduMap) {
            // 百度定位不做处理
        } else if (locationType == LocationType.TencentMap) {
            onTencentLocation(locationListener);
        } else if (locationType == LocationType.GoogleMap) {
            // Google is used only for the JS-API listener; any other listener type gets no
            // callback.
            if (locationListener instanceof JsApiLocationResultListener) {
                String googleKey = Constants.GOOGLE_KEY;
                if (!TextUtils.isEmpty(googleKey)) onGoogleLocation(locationListener, googleKey);
                else {
                    try {
                        JSONObject object = new JSONObject();
                        // The missing-key error is reported as mapType 4 with errorCode -1 and a
                        // localized message.
                        setMapType(object, 4);
                        object.put("errorCode", -1);
                        object.put("errorMsg", LanguageUtil.getTextFromId("208397", "谷歌定位的key为空"));
                        locationListener.faile(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Entry for an AMap-first chain: the pair (txmap, 1) makes an AMap failure fall back to
     * Tencent with (bdmap, 2), and that Tencent failure is reported with mapType 3.
     */
    private void onGaoDeLocation(LocationResultListener locationListener) {
        onGaoDeLocation(locationListener, MapType.txmap, 1);
    }

    private void onGaoDeLocation(final LocationResultListener locationListener, final MapType nextMap, final int current) {
        AppLog.i("GetLocation", "onGaoDeLocation");
        // A failing constructor is turned into an errorCode -1 object carrying the exception
        // message and routed like a normal AMap failure.
        if (gaoDeLocationUtil == null) {
            try {
                gaoDeLocationUtil = new GaoDeLocationUtil(context, onceLocation);
            } catch (Exception e) {
                e.printStackTrace();
                JSONObject object = new JSONObject();
                try {
                    object.put("errorCode", -1);
                    object.put("errorMsg", String.valueOf(e.getMessage()));
                } catch (Exception ignored) {
                }
                onGaoDeLocationFail(nextMap, current, object, locationListener);
                return;
            }
        }
        gaoDeLocationUtil.startLocation(new LocationResultListener() {
            @Override
            public void success(JSONObject data) {
                if (!needReturn()) return;


                if (data != null) {
                    writeGetLocationLog("success", data);
                }
                // setMapType ignores null, so a null success is passed on untagged.
                setMapType(data, 1);
                locationListener.success(data);
            }

            @Override
            public void faile(JSONObject data) {
                if (!needReturn()) return;
                mGaoDeFailJSONObject = data;
                if (data != null) {
                    writeGetLocationLog("fail", data);
                }
                mFailJSONObject = data;
                // The helper is stopped but kept, so a later start reuses the same instance.
                gaoDeLocationUtil.destroyLocation();
                onGaoDeLocationFail(nextMap, current, data, locationListener);
            }
        });
    }

    /**
     * Only keys the object lacks are added, so an existing attachment is never overwritten; put
     * errors are only logged.
     */
    private void formatFailObject(JSONObject object) {
        if (object == null) return;
        try {
            AppLog.i("formatFailObject", "formatFailObject");
            if (mBaiDuFailJSONObject != null && !object.has("baiduFailObject")) {
                object.put("baiduFailObject", mBaiDuFailJSONObject.toString());
            }
            if (mTencentFailJSONObject != null && !object.has("tencentFailObject")) {
                object.put("tencentFailObject", mTencentFailJSONObject.toString());
            }
            if (mGaoDeFailJSONObject != null && !object.has("gaoDeFailObject")) {
                object.put("gaoDeFailObject", mGaoDeFailJSONObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onGaoDeLocationFail(MapType lastMap, int current, JSONObject jsonObject, LocationResultListener locationListener) {
        // Routing on failure: (txmap, 1) goes to Tencent step 2, (txmap, 2) goes to Tencent step
        // 3. Anything else, including (bdmap, 2), reports the failure with mapType 1 and the
        // earlier provider errors attached.
        if (lastMap == MapType.txmap && current == 1) {
            onTencentLocation(locationListener, MapType.bdmap, 2);
        } else if (lastMap == MapType.txmap && current == 2) {
            onTencentLocation(locationListener, null, 3);
        } else if (lastMap == MapType.bdmap && current == 2) {
            //百度已废弃
            formatFailObject(jsonObject);
            setMapType(jsonObject, 1);
            locationListener.faile(jsonObject);
        } else {
            formatFailObject(jsonObject);
            setMapType(jsonObject, 1);
            locationListener.faile(jsonObject);
        }
    }

    /**
     * Google-first chain: (amap, 1) makes a Google failure fall back to AMap with (bdmap, 2), and
     * that AMap failure ends the chain with mapType 1.
     */
    private void onGoogleLocation(LocationResultListener locationListener, String key) {
        onGoogleLocation(locationListener, MapType.amap, 1, key);
    }

    private void onGoogleLocation(final LocationResultListener locationListener, final MapType nexMap, final int current, String key) {
        AppLog.i("GetLocation", "onGoogleLocation");
        // The Google implementation is looked up through the service loader; when none is found,
        // the method returns and the listener hears nothing.
        final IGoogleLocationApi googleIGoogleLocationApi = EmobileServiceLoader.load(IGoogleLocationApi.class);
        if (googleIGoogleLocationApi == null) return;
        googleIGoogleLocationApi.getGooglePlaces(context, key, new IGoogleLocationApi.OnGooglePlacesListener() {
            @Override
            public void onGoogleLocationSuccess(JSONObject jsonObject) {
                if (!needReturn()) return;
                if (jsonObject != null) {
                    writeGetLocationLog("success", jsonObject);
                }
                setMapType(jsonObject, 4);
                locationListener.success(jsonObject);
            }

            @Override
            public void onGoogleLocationFail(JSONObject jsonObject) {
                if (!needReturn()) return;
                if (jsonObject != null) {
                    writeGetLocationLog("fail", jsonObject);
                }
                // The Google session is torn down before the next step is chosen.
                googleIGoogleLocationApi.destoryGoogleLocation(context);

                if (nexMap == MapType.amap && current == 1) {
                    onGaoDeLocation(locationListener, MapType.bdmap, 2);
                } else if (nexMap == MapType.bdmap && current == 2) {
                    //百度已废弃
                } else if (nexMap == MapType.amap && current == 3) {
                    onTencentLocation(locationListener, null, 4);
                } else {
                    setMapType(jsonObject, 4);
                    formatFailObject(jsonObject);
                    locationListener.faile(jsonObject);
                }
            }
        });
    }

    /**
     * Tencent-first chain: (amap, 1) sends a Tencent failure to AMap with (bdmap, 2), and that
     * AMap failure is reported with mapType 1.
     */
    private void onTencentLocation(LocationResultListener locationListener) {
        onTencentLocation(locationListener, MapType.amap, 1);
    }

    private void onTencentLocation(final LocationResultListener locationListener, final MapType nextMap, final int current) {
        AppLog.i("GetLocation", "onTencentLocation");
        // onceLocation is pushed into the shared Tencent instance on every start, so the latest
        // setting applies.
        TencentLocationUtils.getInstance().setOnceLocation(onceLocation);
        TencentLocationUtils.getInstance().location(new LocationResultListener() {
            @Override
            public void success(JSONObject jsonObject) {
                if (!needReturn()) return;
                Log.i("getMapConfig", "location:" + jsonObject.toString());
                if (jsonObject != null) {
                    writeGetLocationLog("success", jsonObject);
                }
                setMapType(jsonObject, 3);
                locationListener.success(jsonObject);
            }

            @Override
            public void faile(JSONObject jsonObject) {
                if (!needReturn()) return;
                mTencentFailJSONObject = jsonObject;
                if (jsonObject != null) {
                    writeGetLocationLog("fail", jsonObject);
                }
                mFailJSONObject = jsonObject;
                // Tencent is stopped before the failure is routed to the next step.
                TencentLocationUtils.getInstance().stop();
                onTencentLocationFail(locationListener, nextMap, current, jsonObject);
            }
        });

    }

    private void onTencentLocationFail(LocationResultListener locationListener, final MapType nextMap, final int current, JSONObject jsonObject) {
        // (bdmap, 2) ends the chain with a failure and (amap, 1) falls back to AMap step 2.
        if (nextMap == MapType.bdmap && current == 2) {
            // 百度已废弃
            formatFailObject(jsonObject);
            setMapType(jsonObject, 3);
            locationListener.faile(jsonObject);
        } else if (nextMap == MapType.amap && current == 1) {
            onGaoDeLocation(locationListener, MapType.bdmap, 2);
        } else {
            setMapType(jsonObject, 3);
            locationListener.success(jsonObject);
        }
    }


    /**
     * Adds or replaces the "mapType" key; a null object is ignored and put errors are only logged.
     */
    public void setMapType(JSONObject location, int type) {
        if (location == null) {
            return;
        }
        try {

            location.put("mapType", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private synchronized <T, V> void googleMapLocation(final LocationListener locationListener) {
    }


    public static interface LocationListener {
        void onSuccess(JSONObject data);

        void onFail(JSONObject jsonObject);
    }

    @Override
    public void openMapActivity(final FragmentActivity activity, JSONObject param) {
        Intent intent = new Intent(activity, WeaverLocationActivity.class);
        // A non-empty param must carry numeric latitude and longitude. optString returns "" for a
        // missing key, and parseDouble("") throws NumberFormatException.
        if (param != null && param.length() != 0) {
            String latitude = param.optString("latitude");
            String longtidute = param.optString("longitude");
            String address = param.optString("address");
            intent.putExtra("latitude", Double.parseDouble(latitude));
            intent.putExtra("longitude", Double.parseDouble(longtidute));
            intent.putExtra("address", address);
            // optBoolean gives false when the key is missing.
            intent.putExtra("fromWebChooseAddress", param.optBoolean("fromWebChooseAddress"));
            intent.putExtra("fromWeb", param.optBoolean("fromWeb"));
        }
        // Started without a result; openMapActivityForResult is the form that returns the pick.
        activity.startActivity(intent);
    }

    public void destroy() {
        if (gaoDeLocationUtil != null) {
            gaoDeLocationUtil.destroyLocation();
            gaoDeLocationUtil = null;
        }
    }

    @Override
    public void openMapActivityForResult(FragmentActivity activity, JSONObject param, AvoidOnResult.Callback callback) {
        Intent intent = new Intent(activity, WeaverLocationActivity.class);
        // Coordinates are forwarded only when both keys exist. optDouble yields NaN for a value
        // that isn't a number, and a missing address becomes an empty string.
        if (param != null && param.has("latitude") && param.has("longitude")) {
            intent.putExtra("latitude", param.optDouble("latitude"));
            intent.putExtra("longitude", param.optDouble("longitude"));
            intent.putExtra("address", param.optString("address"));
        }

        // The result is forwarded unchanged to the caller's callback.
        new AvoidOnResult(activity).startForResult(intent, new AvoidOnResult.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                callback.onActivityResult(requestCode,resultCode,intent);
            }
        });
    }

    private void registActivityLife() {
        // Each init call registers another callback with the app-wide manager. onActivityResumed
        // adds nothing beyond the base behaviour.
        AppActivityManager.getInstance().registerActivityLifecycle(new AppActivityLifecycleCallback() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                // 只有销毁的是初始化时所在的Activity时才销毁定位
                if (currentResumeActivity != null && currentResumeActivity == activity) {
                    EmLocationManager.this.destroy();
                    // Clearing the field makes the teardown happen at most once per init.
                    currentResumeActivity = null;
                }
            }
        });
    }

    private void writeGetLocationLog(String type, JSONObject jsonObject) {
    }

    /**
     * Returns false only when the context is not an alive activity and is neither a Service nor an
     * Application. Every provider callback then returns without notifying the caller.
     */
    private boolean needReturn() {
        if (!ActivityUtils.isActivityAlive(context)) {
            if (!(context instanceof Service) && !(context instanceof Application)) {
                return false;
            }
        }

        return true;
    }
}
