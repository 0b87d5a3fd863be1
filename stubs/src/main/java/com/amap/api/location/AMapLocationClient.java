// Stand-in for the AMap location SDK's AMapLocationClient. It locates through Android's
// LocationManager (a provider that is enabled, network or GPS first as the option says), turns the
// WGS-84 fix into GCJ-02, fills the address from android.location.Geocoder when asked, and reports
// each fix, or the reason there is none, to the listener on the main thread.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.amap.api.maps.CoordinateConverter;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private static String apiKey;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static void setApiKey(String key) {
        apiKey = key;
    }

    /**
     * The SDK constructor throws until the privacy prompt has been shown and agreed to through
     * updatePrivacyShow and updatePrivacyAgree; this stub throws only on a null context.
     */
    public AMapLocationClient(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public void startLocation() {
        stopLocation();
        // Any non-empty key passes here, whereas the SDK authenticates the key with its service
        // before locating.
        if (TextUtils.isEmpty(apiKey)) {
            deliverError(AMapLocation.ERROR_CODE_KEY, "key is not set");
            return;
        }
        if (!hasPermission()) {
            deliverError(AMapLocation.ERROR_CODE_PERMISSION, "no location permission");
            return;
        }
        String provider = pickProvider();
        if (provider == null) {
            deliverError(AMapLocation.ERROR_CODE_PROVIDER, "no location provider enabled");
            return;
        }
        started = true;
        if (option.isLocationCacheEnable()) {
            final Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                handler.post(() -> onFix(last));
            }
        }
        locationManager.requestLocationUpdates(provider, option.getInterval(), 0, systemListener, Looper.getMainLooper());
    }

    public void stopLocation() {
        started = false;
        if (locationManager != null) {
            locationManager.removeUpdates(systemListener);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private boolean hasPermission() {
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private String pickProvider() {
        List<String> enabled = locationManager.getProviders(true);
        String first = option.isGpsFirst() ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        String second = option.isGpsFirst() ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        if (enabled.contains(first)) {
            return first;
        }
        if (enabled.contains(second)) {
            return second;
        }
        for (String name : enabled) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(name)) {
                return name;
            }
        }
        return null;
    }

    private void onFix(Location fix) {
        if (!started || fix == null) {
            return;
        }
        if (option.isOnceLocation()) {
            stopLocation();
        }
        if (!option.isMockEnable() && fix.isFromMockProvider()) {
            deliverNow(error(AMapLocation.ERROR_CODE_MOCK, "mock location is not allowed"));
            return;
        }
        AMapLocation location = new AMapLocation(fix);
        // Positions come from the device's own providers and are converted locally, not from the
        // SDK's network positioning, so indoor or cell-only fixes depend on what Android's
        // providers give.
        double[] gcj = CoordinateConverter.wgs84ToGcj02(fix.getLatitude(), fix.getLongitude());
        location.setLatitude(gcj[0]);
        location.setLongitude(gcj[1]);
        location.locationType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_NETWORK;
        if (option.isNeedAddress()) {
            fillAddress(location, fix);
        }
        deliverNow(location);
    }

    private void fillAddress(AMapLocation location, Location fix) {
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (list == null || list.isEmpty()) {
                return;
            }
            Address a = list.get(0);
            location.country = nonNull(a.getCountryName());
            location.province = nonNull(a.getAdminArea());
            location.city = nonNull(a.getLocality());
            location.district = nonNull(a.getSubLocality());
            location.street = nonNull(a.getThoroughfare());
            location.road = location.street;
            location.streetNum = nonNull(a.getSubThoroughfare());
            location.poiName = nonNull(a.getPremises());
            // adCode receives the postal code, and cityCode, aoiName and locationDetail are never
            // set, whereas the SDK fills adCode with the administrative division code and cityCode
            // with the city code.
            location.adCode = nonNull(a.getPostalCode());
            if (a.getMaxAddressLineIndex() >= 0) {
                location.address = nonNull(a.getAddressLine(0));
            } else {
                location.address = location.province + location.city + location.district + location.street + location.streetNum;
            }
            location.description = location.address;
        } catch (Exception e) {
            // No geocoder or no network: the fix is reported without an address.
            e.printStackTrace();
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private AMapLocation error(int code, String info) {
        AMapLocation location = new AMapLocation("lbs");
        location.errorCode = code;
        location.errorInfo = info;
        return location;
    }

    private void deliverError(int code, String info) {
        final AMapLocation location = error(code, info);
        handler.post(() -> deliverNow(location));
    }

    private void deliverNow(AMapLocation location) {
        AMapLocationListener l = listener;
        if (l != null) {
            l.onLocationChanged(location);
        }
    }
}
