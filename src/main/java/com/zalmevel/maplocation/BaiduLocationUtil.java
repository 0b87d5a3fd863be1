/*
 * Wraps a Baidu LocationClient: a constructor builds the client and applies options from
 * getOption, which picks either one fix or a repeating 2-second scan. One of three startLocation
 * overloads then registers a listener and starts the client. Each listener turns a BDLocation into
 * a result for its caller: a LocationResult, a JSONObject carrying an errCode, or the raw
 * BDLocation. All overloads share the static Constants.isStopLocation flag: when it is set, the
 * next delivered result clears it and stops the client. stop pauses updates but keeps the client,
 * while ondestroy stops and drops it, after which every method that uses the client does nothing.
 */
package com.zalmevel.maplocation;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.location.LocationDataListener;
import com.zalmevel.app.util.location.LocationResult;
import com.zalmevel.app.util.location.LocationResultListener;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduLocationUtil {
    /**
     * Null when construction of the client threw; every method that touches it checks for null
     * first, so a failed construction turns starts and stops into no-ops instead of crashes.
     */
    public LocationClient locationClient;
    /**
     * Holds the application context, not the one passed in, so this helper's lifetime is tied to
     * the app rather than to a caller's screen.
     */
    public Context context;
    /**
     * Localized no-permission text, filled by formatRemindMsg at each LocationDataListener or
     * LocationResultListener start; the BDLocationCallBack overload never sets it and never reads
     * it.
     */
    private String mNoPermissionRemind;
    /**
     * Lets a caller receive the unfiltered BDLocation, which may be null or an error result, and
     * do its own parsing.
     */
    public interface BDLocationCallBack {
        void onReturnBDLocation(final BDLocation bdLocation);
    }
    /**
     * Uses getOption(false), so a client built here reports continuously about every 2000 ms until
     * stopped, not once.
     */
    public BaiduLocationUtil(Context context) {

        // The client must exist before setLocOption can be applied, hence the ordering of
        // construction, null check, then options.
        this.context = context.getApplicationContext();
        try {
            locationClient = new LocationClient(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }    //定位初始化
        LocationClientOption mOption = getOption(false);
        if (locationClient != null) {
            locationClient.setLocOption(mOption);//设置定位参数
        }
    }

    /**
     * IsLocateNow true selects the single-request options (scan span 0, once-location); false
     * behaves exactly like the one-argument constructor.
     */
    public BaiduLocationUtil(Context context, boolean IsLocateNow) {
        this.context = context.getApplicationContext();

        try {
            locationClient = new LocationClient(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }    //定位初始化
        LocationClientOption mOption = getOption(IsLocateNow);
        if (locationClient != null) {
            locationClient.setLocOption(mOption);//设置定位参数
        }
    }


    /**
     * Both branches ask for bd09ll coordinates, address, location description, POI list and GPS;
     * they differ only in scan span and once-location. For example, true gives one result and then
     * the client goes quiet, while false gives a result roughly every 2000 ms until stop or
     * ondestroy is called.
     */
    public LocationClientOption getOption(boolean IsLocateNow) {
        //初始化定位参数
        LocationClientOption mOption = new LocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅用设备定位模式
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //返回的定位结果是百度经纬度 gcj02 国测局加密经纬度，
        // bd09 百度加密经纬度，bd09ll百度加密经纬度
        mOption.setCoorType("bd09ll");
        // Single-shot mode: scan span 0 together with setOnceLocation(true) means one request per
        // start call.
        if (IsLocateNow) {
            mOption.setScanSpan(0);//设置发起定位请求的间隔(ms)，如果为0则为单次请求
            mOption.setOnceLocation(true);
            //可选，设置是否需要地址信息，默认不需要 true 需要
            mOption.setIsNeedAddress(true);
            //可选，设置是否需要地址描述
            mOption.setIsNeedLocationDescribe(true);
            //可选，设置是否需要设备方向结果
            mOption.setNeedDeviceDirect(false);
            //可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
            mOption.setLocationNotify(true);
            //可选，默认true，定位SDK内部是一个service，并放到了独立进程。
            //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
            mOption.setIgnoreKillProcess(true);
            mOption.setIsNeedLocationDescribe(true);
            mOption.setIsNeedLocationPoiList(true);
            //可选，设置是否收集Crash信息，默认收集，即参数为false
            mOption.SetIgnoreCacheException(false);
            //可选，默认false，设置是否开启Gps定位
            mOption.setOpenGps(true);
            //可选，默认false，设置定位时是否需要海拔信息，默认不需要，除基础定位版本  可用
            mOption.setIsNeedAltitude(false);
        } else {
            // Repeating mode: at 2000 ms, about 30 results per minute reach the registered
            // listener until the client is stopped.
            mOption.setScanSpan(2000);//设置发起定位请求的间隔(ms)，如果为0则为单次请求
            //可选，设置是否需要地址信息，默认不需要 true 需要
            mOption.setIsNeedAddress(true);
            mOption.setOnceLocation(false);
            //可选，设置是否需要地址描述
            mOption.setIsNeedLocationDescribe(true);
            //可选，设置是否需要设备方向结果
            mOption.setNeedDeviceDirect(false);
            //可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
            mOption.setLocationNotify(true);
            //可选，默认true，定位SDK内部是一个service，并放到了独立进程。
            //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
            mOption.setIgnoreKillProcess(true);
            mOption.setIsNeedLocationDescribe(true);
            mOption.setIsNeedLocationPoiList(true);
            //可选，设置是否收集Crash信息，默认收集，即参数为false
            mOption.SetIgnoreCacheException(false);
            //可选，默认false，设置是否开启Gps定位
            mOption.setOpenGps(true);
            //可选，默认false，设置定位时是否需要海拔信息，默认不需要，除基础定位版本  可用
            mOption.setIsNeedAltitude(false);
        }

        return mOption;
    }

    private void formatRemindMsg(){
        // Fetched on every start, not once in the constructor, so the text follows the language in
        // effect when location starts; the Chinese string is the fallback if the id has no
        // translation.
        mNoPermissionRemind = LanguageUtil.getTextFromId("122859", "应用没有定位权限");
    }

    /**
     * Each call registers a new anonymous listener before starting, and nothing here keeps a
     * reference to it. The callback gets success with latitude, longitude, address, city,
     * province, district and locationWhere, or fail with only errMsg set.
     */
    public void startLocation(final LocationDataListener bdLocationCallBack) {
        formatRemindMsg();
        if (locationClient != null) {
            //注册监听函数
            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(final BDLocation bdLocation) {
                    AppLog.i("onLocationChanged", "BaiduLocationUtil-onLocationChanged");
                    // The stop request is honoured after a result arrives, yet this same result is
                    // still processed and delivered below, so the caller gets one last callback.
                    if (Constants.isStopLocation) {
                        Constants.isStopLocation = false;
                        stop();
                    }
                    LocationResult locationResult = new LocationResult();

                    try {
                        AppLog.i("onReceiveLocation", "onReceiveLocation");
                        // A server-error result shows the no-permission toast and fails with
                        // that text.
                        if (bdLocation != null && bdLocation.getLocType() == BDLocation.TypeServerError) {
                            AppToast.error(mNoPermissionRemind);
                            locationResult.setErrMsg(mNoPermissionRemind);
                            bdLocationCallBack.fail(locationResult);
                        } else if (bdLocation != null && bdLocation.getLocType() != BDLocation.TypeServerError) {
                            double latitude = bdLocation.getLatitude();
                            double longitude = bdLocation.getLongitude();
                            // A latitude of exactly 0 or an empty address counts as failure even
                            // when the SDK reports no error type, so a fix without address data
                            // never reaches success.
                            if (latitude != 0 && !TextUtils.isEmpty(bdLocation.getAddrStr())) {
                                String poiName = "";
                                if (bdLocation.getPoiList() != null && !bdLocation.getPoiList().isEmpty()) {
                                    // Only the first POI name is used, appended directly to the
                                    // address with no separator.
                                    poiName = bdLocation.getPoiList().get(0).getName();
                                }
                                String address = bdLocation.getAddrStr() + poiName;
                                // Strips a leading two-character country prefix: an address such
                                // as "中国X路Y号" becomes "X路Y号"; other addresses are left unchanged.
                                if (address.startsWith("中国")) {
                                    address = address.substring(2);
                                }
                                locationResult.setLatitude(latitude);
                                locationResult.setLongitude(longitude);
                                locationResult.setAddress(address);

                                locationResult.setCity(bdLocation.getCity());
                                locationResult.setProvince(bdLocation.getProvince());
                                locationResult.setDistrict(bdLocation.getDistrict());
                                locationResult.setLocationWhere(bdLocation.getLocationWhere());

                                bdLocationCallBack.success(locationResult);
                            } else {
                                // The message always starts with the localized failure text; a
                                // description line is appended only for network or criteria error
                                // types, and other types get the bare text.
                                StringBuilder stringBuilder = new StringBuilder(LanguageUtil.getTextFromId("207638", "定位失败"));
                                if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                                    stringBuilder.append("\ndescribe : ").append(LanguageUtil.getTextFromId("208991", "网络不同导致定位失败，请检查网络是否通畅"));
                                } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                                    stringBuilder.append("\ndescribe : " + LanguageUtil.getTextFromId("208995", "未开启位置权限")).append(LanguageUtil.getTextFromId("208996", "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机"));
                                }

                                locationResult.setErrMsg(stringBuilder.toString());
                                bdLocationCallBack.fail(locationResult);
                            }
                        } else {
                            // Reached only when bdLocation is null, so the message is the
                            // localized failure text.
                            StringBuilder stringBuilder = new StringBuilder(LanguageUtil.getTextFromId("207638", "定位失败"));
                            if (bdLocation != null && bdLocation.getLocType() == BDLocation.TypeServerError) {
                                stringBuilder.append("\ndescribe : ").append(LanguageUtil.getTextFromId("208999", "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因"));
                            } else if (bdLocation != null && bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                                stringBuilder.append("\ndescribe : ").append(LanguageUtil.getTextFromId("208991", "网络不同导致定位失败，请检查网络是否通畅"));
                            } else if (bdLocation != null && bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                                stringBuilder.append("\ndescribe : ").append(LanguageUtil.getTextFromId("208996", "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机"));
                            }
                            locationResult.setErrMsg(stringBuilder.toString());

                            bdLocationCallBack.fail(locationResult);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        locationResult.setErrMsg(e.toString());

                        bdLocationCallBack.fail(locationResult);
                    }
                }
            });
            locationClient.start();
        }
    }


    /**
     * Same flow as the LocationDataListener overload, but results go out as a JSONObject whose
     * errCode is 0 on success, 10005 on location failure and 10006 when an exception was caught.
     */
    public void startLocation(final LocationResultListener bdLocationCallBack) {
        formatRemindMsg();
        if (locationClient != null) {
            //注册监听函数
            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(final BDLocation bdLocation) {
                    AppLog.i("onLocationChanged", "BaiduLocationUtil-onLocationChanged");
                    if (Constants.isStopLocation) {
                        Constants.isStopLocation = false;
                        stop();
                    }
                    JSONObject jsonObject = new JSONObject();

                    try {
                        AppLog.i("onReceiveLocation", "onReceiveLocation");
                        if (bdLocation != null && bdLocation.getLocType() == BDLocation.TypeServerError) {
                            AppToast.error(mNoPermissionRemind);
                            // 10005 here marks the server-error case, the same code used for the
                            // other location failures, so callers tell them apart only by errMsg.
                            jsonObject.put("errCode", 10005);
                            jsonObject.put("errMsg", mNoPermissionRemind);
                            bdLocationCallBack.faile(jsonObject);
                        } else if (bdLocation != null && bdLocation.getLocType() != BDLocation.TypeServerError) {
                            double latitude = bdLocation.getLatitude();
                            double longitude = bdLocation.getLongitude();
                            if (latitude != 0 && !TextUtils.isEmpty(bdLocation.getAddrStr())) {
                                String poiName = "";
                                if (bdLocation.getPoiList() != null && !bdLocation.getPoiList().isEmpty()) {
                                    poiName = bdLocation.getPoiList().get(0).getName();
                                }
                                String address = bdLocation.getAddrStr() + poiName;
                                if (address.startsWith("中国")) {
                                    address = address.substring(2);
                                }
                                // Unlike the LocationResult overload, this JSON carries speed and
                                // country and has no district.
                                jsonObject.put("locationWhere", bdLocation.getLocationWhere());
                                jsonObject.put("latitude", latitude);
                                jsonObject.put("longitude", longitude);
                                jsonObject.put("address", address);
                                jsonObject.put("speed", bdLocation.getSpeed());    // 行驶速度
                                jsonObject.put("country", bdLocation.getCountry());
                                jsonObject.put("province", bdLocation.getProvince());    // 省份
                                jsonObject.put("city", bdLocation.getCity());
                                // errCode 0 with a fixed English errMsg is the success marker
                                // callers can test against.
                                jsonObject.put("errCode", 0);
                                jsonObject.put("errMsg", "get LocationAddress Success");
                                bdLocationCallBack.success(jsonObject);
                            } else {
                                StringBuilder stringBuilder = new StringBuilder(LanguageUtil.getTextFromId("207638", "定位失败"));
                                if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                                    stringBuilder.append("\ndescribe : ").append(LanguageUtil.getTextFromId("208991", "网络不同导致定位失败，请检查网络是否通畅"));
                                } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                                    stringBuilder.append("\ndescribe : " + LanguageUtil.getTextFromId("208995", "未开启位置权限")).append(LanguageUtil.getTextFromId("208996", "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机"));
                                }
                                jsonObject.put("errCode", 10005);
                                jsonObject.put("errMsg", stringBuilder.toString());
                                bdLocationCallBack.faile(jsonObject);
                            }
                        } else {
                            // Reached only when bdLocation is null.
                            StringBuilder stringBuilder = new StringBuilder(LanguageUtil.getTextFromId("207638", "定位失败"));
                            if (bdLocation != null && bdLocation.getLocType() == BDLocation.TypeServerError) {
                                stringBuilder.append("\ndescribe : ").append(LanguageUtil.getTextFromId("208999", "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因"));
                            } else if (bdLocation != null && bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                                stringBuilder.append("\ndescribe : ").append(LanguageUtil.getTextFromId("208991", "网络不同导致定位失败，请检查网络是否通畅"));
                            } else if (bdLocation != null && bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                                stringBuilder.append("\ndescribe : ").append(LanguageUtil.getTextFromId("208996", "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机"));
                            }
                            jsonObject.put("errCode", 10005);
                            jsonObject.put("errMsg", stringBuilder.toString());
                            bdLocationCallBack.faile(jsonObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // put can throw JSONException; if that happens here, the error is only
                        // printed and faile is never called for this result.
                        try {
                            jsonObject.put("errCode", 10006);
                            jsonObject.put("errMsg", e.toString());
                            bdLocationCallBack.faile(jsonObject);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                }
            });
            locationClient.start();
        }
    }

    /**
     * After this the field is null, so later start, stop or unregister calls do nothing; a new
     * instance is needed to locate again.
     */
    public void ondestroy() {
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
    }

    /**
     * Keeps the client, so a later startLocation can run it again, with the listeners already
     * registered still attached.
     */
    public void stop() {
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /**
     * Removes only the listener object passed in, and only while the client still exists.
     */
    public void unreigistListener(BDAbstractLocationListener listener) {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(listener);
        }
    }


    /**
     * 百度定位，将原始定位结果交给回调
     *
     * @param methodCallback
     */
    public void startLocation(final BDLocationCallBack methodCallback) {
        // No formatRemindMsg call and no filtering: every result, including null, is handed
        // straight to methodCallback after the shared stop-flag check.
        if (locationClient != null) {
            //注册监听函数
            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(final BDLocation bdLocation) {
                    AppLog.i("onLocationChanged", "BaiduLocationUtil-onLocationChanged");
                    if (Constants.isStopLocation) {
                        Constants.isStopLocation = false;
                        stop();
                    }
                    // A null methodCallback is allowed; results are then received and dropped,
                    // though the stop flag is still honoured.
                    if (methodCallback != null) {
                        methodCallback.onReturnBDLocation(bdLocation);
                    }

                }
            });
            locationClient.start();
        }
    }


}
