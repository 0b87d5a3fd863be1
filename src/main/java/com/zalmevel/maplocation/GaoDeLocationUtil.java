/*
 * Wraps the AMap location client to deliver fixes to callers in one of two shapes: a
 * LocationResult through LocationDataListener, or a JSONObject through LocationResultListener. The
 * constructor creates the client, applies either the single-shot or the continuous option set, and
 * caches the device id. Each startLocation overload registers an AMapLocationListener and starts
 * the client; the listener checks the shared Constants.isStopLocation flag, validates the fix, and
 * builds an address from the SDK fields. When the fix carries no address, the listener falls back
 * to an asynchronous reverse-geocode request. destroyLocation releases the client, and later start
 * calls then report failure at once.
 */
package com.zalmevel.maplocation;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheKeys;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.location.LocationDataListener;
import com.zalmevel.app.util.location.LocationResult;
import com.zalmevel.app.util.location.LocationResultListener;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用高德地图进行定位
 */
public class GaoDeLocationUtil {
	/**
	 * Stays null if construction threw, and is set to null again by destroyLocation; both
	 * startLocation overloads check it first and report failure instead of starting.
	 */
	private AMapLocationClient locationClient = null;
	/**
	 * Used inside the asynchronous callbacks for the device id and for GeocodeSearch, so it must
	 * outlive any pending location request.
	 */
	private Context context;

	/**
	 * 定位类
	 *
	 * @param context
	 * @param isOnce 是否为只定位一次
	 */
	public GaoDeLocationUtil(Context context, boolean isOnce) {
		// The client constructor can throw; the exception is only printed, which leaves
		// locationClient null rather than failing the caller.
		try {
			locationClient = new AMapLocationClient(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// isOnce only chooses between the two option builders, which differ solely in the
		// single-shot flags.
		if (locationClient != null && isOnce) {
			// 设置定位模式为高精度模式
			locationClient.setLocationOption(getDefaultOptionOnce());
		} else if (locationClient != null) {
			// 设置定位模式为高精度模式
			locationClient.setLocationOption(getDefaultOption());
		}

		//保存 设备号
		if (locationClient != null && !TextUtils.isEmpty(locationClient.getDeviceId(context))) {
			// The device id is cached only when the SDK returns a non-empty value, so an earlier
			// cached id is kept otherwise.
			AppCacheUtils.putString(CacheKeys.KEY_LOCATION_DEVICE_ID, locationClient.getDeviceId(context));
		}

		this.context = context;
	}

	/**
	 * 获取默认参数
	 */
	private AMapLocationClientOption getDefaultOption() {
		// Continuous mode: with a 2000 ms interval and single-shot turned off, the client keeps
		// delivering fixes roughly every two seconds until it is stopped or destroyed.
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络
		mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效
		mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。在仅设备模式下无效
		mOption.setInterval(2000);//可选，设置定位间隔
		mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
		mOption.setOnceLocation(false);//可选，设置是否单次定位
		mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，如果设置为true,会自动变为单次定位，持续定位时不要使用
		// setLocationProtocol is a static call, so it changes the protocol for every AMap client
		// in the process, not just this option object.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);//可选， 设置网络请求的协议。可选HTTP或者HTTPS
		mOption.setSensorEnable(false);//可选，设置是否使用传感器
		mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
		mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位
		//设置语言
		String languageID = SharedPreferencesUtil.getString(UtilContext.getApp(),"languageID");
		// Reverse-geocoded text is requested in English only when the stored languageID equals
		// "8"; any other value, including a missing one, uses the SDK default.
		if("8".equals(languageID)){
			mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.EN);
		}else{
			mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
		}
		mOption.setMockEnable(false);// 不允许模拟位置
		return mOption;
	}

	/**
	 * 获取单次定位的默认参数
	 */
	private AMapLocationClientOption getDefaultOptionOnce() {
		// Matches getDefaultOption except that setOnceLocation and setOnceLocationLatest are true,
		// so the client stops after delivering one fix.
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络
		mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效
		mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。在仅设备模式下无效
		mOption.setInterval(2000);//可选，设置定位间隔
		mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
		mOption.setOnceLocation(true);//可选，设置是否单次定位
		mOption.setOnceLocationLatest(true);//可选，设置是否等待wifi刷新，如果设置为true,会自动变为单次定位，持续定位时不要使用
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);//可选， 设置网络请求的协议。可选HTTP或者HTTPS
		mOption.setSensorEnable(false);//可选，设置是否使用传感器
		mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
		mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位
		//设置语言
		String languageID = SharedPreferencesUtil.getString(UtilContext.getApp(),"languageID");
		if("8".equals(languageID)){
			mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.EN);
		}else{
			mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
		}
		mOption.setMockEnable(false);// 不允许模拟位置
		return mOption;
	}


	/**
	 * The failure result built when no client exists carries only an error message, with no device
	 * id or location type.
	 */
	public void startLocation(final LocationDataListener listener) {
		if (locationClient == null) {
			LocationResult locationResult = new LocationResult();
			locationResult.setErrMsg(LanguageUtil.getTextFromId("207638", "定位失败"));
			listener.fail(locationResult);
			return;
		}
		// 设置定位监听
		locationClient.setLocationListener(new AMapLocationListener() {

			@Override
			public void onLocationChanged(AMapLocation aLocation) {
				AppLog.i("onLocationChanged","GaoDeLocationUtil-onLocationChanged");
				// Constants.isStopLocation is a global one-shot request: the first callback that
				// sees it stops the client and clears it, but still processes the fix it received.
				if (Constants.isStopLocation) {
					Constants.isStopLocation = false;
					if (locationClient != null) {
						locationClient.stopLocation();
					}
				}

				final LocationResult locationResult = new LocationResult();
				// The device id is set before the null check so that failure results also carry
				// it.
				locationResult.setDeviceId(locationClient.getDeviceId(context));
				if (null == aLocation) {
					locationResult.setErrMsg(LanguageUtil.getTextFromId("207638", "定位失败"));
					listener.fail(locationResult);
					return;
				}
				// The SDK location type is cached even when the fix itself reports an error.
				AppCacheUtils.putInt(CacheKeys.KEY_LOCATION_TYPE, aLocation.getLocationType());
				locationResult.setLocationType(String.valueOf(aLocation.getLocationType()));
				try {
					// A fix counts as valid only when the SDK error code is 0 and the latitude is
					// nonzero; a latitude of exactly 0 is reported as a failure.
					if (aLocation.getErrorCode() == 0 && 0 != aLocation.getLatitude()) {
						locationResult.setLatitude(aLocation.getLatitude());
						locationResult.setLongitude(aLocation.getLongitude());
						if (!TextUtils.isEmpty(aLocation.getAddress())) {
							String locationAddress = aLocation.getAddress();
							// With city "A", district "B", street "C", number "1" and POI "P", the
							// address becomes "ABC1P". With an empty POI but an AOI "Q" it becomes
							// "ABC1Q". If both names are empty or the city is empty, the SDK's own
							// address string is kept.
							if ((!TextUtils.isEmpty(aLocation.getPoiName()) || !TextUtils.isEmpty(aLocation.getAoiName())) && StringUtil.isNotEmpty(aLocation.getCity())) {
								if (!TextUtils.isEmpty(aLocation.getPoiName())) {
									locationAddress = aLocation.getCity() + aLocation.getDistrict() + aLocation.getStreet() + aLocation.getStreetNum() + aLocation.getPoiName();
								} else {
									locationAddress = aLocation.getCity() + aLocation.getDistrict() + aLocation.getStreet() + aLocation.getStreetNum() + aLocation.getAoiName();
								}
							}
							locationResult.setAddress(locationAddress);
							locationResult.setCity(aLocation.getCity());
							locationResult.setDistrict(aLocation.getDistrict());
							locationResult.setProvince(aLocation.getProvince());
							// The extra field holds the SDK's JSON form of the fix at detail level
							// 1, as a string.
							locationResult.setExtra(aLocation.toJson(1).toString());
							listener.success(locationResult);
						} else {
							// 定位结果没有地址时通过逆地理编码获取
							GeocodeSearch geocoderSearch = new GeocodeSearch(context);
							// The callback completes the captured locationResult later, on a
							// separate call, so onLocationChanged returns before the listener is
							// notified on this path.
							GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
								@Override
								public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
									// 1000 表示逆地理编码成功
									if (rCode == 1000) {
										String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
										try {
											locationResult.setAddress(address);
											locationResult.setProvince(regeocodeResult.getRegeocodeAddress().getProvince());
											locationResult.setCity(regeocodeResult.getRegeocodeAddress().getCity());
											locationResult.setDistrict(regeocodeResult.getRegeocodeAddress().getDistrict());
											listener.success(locationResult);
										} catch (Exception e) {
											e.printStackTrace();
											locationResult.setErrMsg(LanguageUtil.getTextFromId("207638", "定位失败") + e.toString());
											listener.fail(locationResult);
										}
									} else {
										// A reverse-geocode code other than 1000 still reports
										// success; the result then carries only coordinates,
										// location type and device id, with no address.
										listener.success(locationResult);
									}
								}

								@Override
								public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
								}
							};
							geocoderSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
							LatLonPoint latLonPoint = new LatLonPoint(aLocation.getLatitude(), aLocation.getLongitude());
							// The search radius is 2000 metres, and the point is given in AMap's
							// own coordinate system.
							RegeocodeQuery coderQuery = new RegeocodeQuery(latLonPoint, 2000, "autonavi");
							geocoderSearch.getFromLocationAsyn(coderQuery);
						}
					} else {
						// The message appends the SDK error code and text to the localized failure
						// string, so callers can tell SDK errors apart.
						locationResult.setErrMsg(LanguageUtil.getTextFromId("207638", "定位失败") + ", ErrCode:" + aLocation.getErrorCode() + ", errInfo:" + aLocation.getErrorInfo());
						listener.fail(locationResult);
					}
				} catch (Exception e) {
					// This catch covers only the synchronous path; exceptions inside the
					// reverse-geocode callback are handled by that callback's own try block.
					e.printStackTrace();
					locationResult.setErrMsg(LanguageUtil.getTextFromId("207638", "定位失败") + e.toString());
					listener.fail(locationResult);
				}
			}
		});
		locationClient.startLocation();
	}

	/**
	 * 存储高德定位类型
	 */
	private void saveLocationType(int locationType) {
		// Writes through Utils rather than AppCacheUtils; only the JSON overload calls it, and
		// only on failure paths.
		Utils.writeGaoDeLocationType(String.valueOf(locationType));
	}

	/**
	 * Error codes: 10002 when there is no client, a null fix or an SDK error; 10003 when reading
	 * the reverse-geocode result throws; 10006 for any other exception. Success data always has
	 * errCode 0.
	 */
	public void startLocation(final LocationResultListener locationResultListener) {
		if (locationClient == null) {
			JSONObject data = new JSONObject();
			try {
				data.put("errCode", 10002);
				data.put("errMsg", LanguageUtil.getTextFromId("207638", "定位失败"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			locationResultListener.faile(data);
			return;
		}
		// 设置定位监听
		locationClient.setLocationListener(new AMapLocationListener() {

			@Override
			public void onLocationChanged(AMapLocation aLocation) {
				AppLog.i("onLocationChanged","GaoDeLocationUtil-onLocationChanged");
				if (Constants.isStopLocation) {
					Constants.isStopLocation = false;
					if (locationClient != null) {
						locationClient.stopLocation();
					}
				}
				final JSONObject data = new JSONObject();

				try {
					// Putting the device id first means every callback payload, success or
					// failure, includes it.
					data.put("deviceId", locationClient.getDeviceId(context));
					if (null == aLocation) {
						data.put("errMsg", LanguageUtil.getTextFromId("207638", "定位失败"));
						data.put("errCode", 10002);
						locationResultListener.faile(data);
						return;
					}
					//存储高德定位类型
					AppCacheUtils.putInt(CacheKeys.KEY_LOCATION_TYPE, aLocation.getLocationType());

					AppLog.i("--locationType--", "" + aLocation.getLocationType());
					data.put("locationType", aLocation.getLocationType());
					if (aLocation.getErrorCode() == 0 && 0 != aLocation.getLatitude()) {

						// "type" and "locationType" end up holding the same SDK location type
						// value.
						data.put("type", aLocation.getLocationType());
						data.put("latitude", aLocation.getLatitude());
						data.put("longitude", aLocation.getLongitude());
						if (!TextUtils.isEmpty(aLocation.getAddress())) {
							String locationAddress = aLocation.getAddress();
							if ((!TextUtils.isEmpty(aLocation.getPoiName()) || !TextUtils.isEmpty(aLocation.getAoiName())) && StringUtil.isNotEmpty(aLocation.getCity())) {
								if (!TextUtils.isEmpty(aLocation.getPoiName())) {
									locationAddress = aLocation.getCity() + aLocation.getDistrict() + aLocation.getStreet() + aLocation.getStreetNum() + aLocation.getPoiName();
								} else {
									locationAddress = aLocation.getCity() + aLocation.getDistrict() + aLocation.getStreet() + aLocation.getStreetNum() + aLocation.getAoiName();
								}
							}
							data.put("address", locationAddress);
							// buildData adds the remaining fields and sets errCode 0, but leaves
							// the composed "address" untouched.
							buildData(aLocation, data);
							locationResultListener.success(data);
						} else {
							// 定位结果没有地址时通过逆地理编码获取
							GeocodeSearch geocoderSearch = new GeocodeSearch(context);
							GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
								@Override
								public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
									// 1000 表示逆地理编码成功
									if (rCode == 1000) {
										String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
										try {
											data.put("errCode", 0);
											data.put("errMsg", "get LocationAddress Success");
											data.put("address", address);
											data.put("province", regeocodeResult.getRegeocodeAddress().getProvince());
											data.put("city", regeocodeResult.getRegeocodeAddress().getCity());
											data.put("district", regeocodeResult.getRegeocodeAddress().getDistrict());
											locationResultListener.success(data);
										} catch (Exception e) {
											e.printStackTrace();
											// buildFailData overwrites errCode and errMsg, so the
											// failure payload keeps whatever coordinates were
											// already put.
											buildFailData(10003, data); //获取address失败
											saveLocationType(aLocation.getLocationType());
											locationResultListener.faile(data);
										}
									} else {
										//逆地址搜索失败仍然抛出success
										try {
											// On a failed lookup the data keeps latitude and
											// longitude, and the lookup code is recorded under
											// "onRegeocodeSearchedCode".
											data.put("onRegeocodeSearchedCode", rCode);
											data.put("errCode", 0);
											data.put("errMsg", "get LocationAddress Success");
											locationResultListener.success(data);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}

								@Override
								public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
								}
							};
							geocoderSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
							LatLonPoint latLonPoint = new LatLonPoint(aLocation.getLatitude(), aLocation.getLongitude());
							RegeocodeQuery coderQuery = new RegeocodeQuery(latLonPoint, 2000, "autonavi");
							geocoderSearch.getFromLocationAsyn(coderQuery);
						}
					} else {
						//回调失败，报错，保存错误定位类型
						data.put("errCode", 10002);
						// The error is passed to the listener, and the failing location type is
						// persisted first.
						data.put("errMsg", LanguageUtil.getTextFromId("207638", "定位失败") + ", ErrCode:" + aLocation.getErrorCode() + ", errInfo:" + aLocation.getErrorInfo());
						saveLocationType(aLocation.getLocationType());
						locationResultListener.faile(data);
					}

				} catch (Exception e) {
					e.printStackTrace();
					try {
						// The listener is notified before saveLocationType runs, so if saving
						// throws, the callback has already happened.
						data.put("errCode", 10006);
						data.put("errMsg", e.toString());
						locationResultListener.faile(data);
						saveLocationType(aLocation.getLocationType());
					} catch (Exception e2) {
						e2.printStackTrace();
					}

				}
			}
		});
		locationClient.startLocation();
	}

	/**
	 * Safe to call more than once because of the null check. After it runs, this instance cannot
	 * locate again, since no method recreates the client.
	 */
	public void destroyLocation() {
		if (null != locationClient) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
		}
	}

	/**
	 * Only errCode and errMsg are replaced; any other keys already in data are kept.
	 */
	private void buildFailData(int errCode, JSONObject data) {
		try {
			data.put("errCode", errCode);
			data.put("errMsg", "get LocationAddress fail");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the SDK fix fields into data and marks it successful with errCode 0. locationTime is
	 * the fix time in epoch milliseconds, formatted as "yyyy-MM-dd HH:mm:ss" in the device's
	 * default time zone.
	 */
	private void buildData(AMapLocation aLocation, JSONObject data) {
		try {
			data.put("accuracy", aLocation.getAccuracy());
			data.put("speed", aLocation.getSpeed());
			data.put("country", aLocation.getCountry());
			data.put("road", aLocation.getRoad());
			data.put("province", aLocation.getProvince());
			data.put("city", aLocation.getCity());
			data.put("district", aLocation.getDistrict());
			data.put("citycode", aLocation.getCityCode());
			data.put("adcode", aLocation.getAdCode());
			data.put("street", aLocation.getStreet());
			data.put("number", aLocation.getStreetNum());
			data.put("poiName", aLocation.getPoiName());
			data.put("AOIName", aLocation.getAoiName());
			data.put("description", aLocation.getDescription());
			data.put("locationType", aLocation.getLocationType());
			data.put("locationTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(aLocation.getTime())));
			data.put("locationDetail", aLocation.getLocationDetail());
			data.put("errCode", 0);
			data.put("errMsg", "get LocationAddress Success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
