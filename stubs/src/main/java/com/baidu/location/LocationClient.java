// Stand-in for the Baidu location SDK's LocationClient. It locates through Android's
// LocationManager (GPS for Device_Sensors, network for Battery_Saving, GPS when opened and enabled
// else network for Hight_Accuracy), converts the WGS-84 fix to the asked coordinate type
// (bd09ll, gcj02 or wgs84), fills the address from android.location.Geocoder when asked (else from
// the nearest places of the search stand-in's list, PoiSearch.setPlaces), and reports each fix to every registered listener on the main thread. Without permission or a usable
// provider the listeners get a TypeCriteriaException result.
package com.baidu.location;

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

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private static final int PLACE_RADIUS = 1000;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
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

    public LocationClient(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        stop();
        boolean granted = context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        String provider = granted ? pickProvider() : null;
        if (provider == null) {
            BDLocation failed = new BDLocation();
            failed.locType = BDLocation.TypeCriteriaException;
            failed.locTypeDescription = granted ? "no location provider enabled" : "no location permission";
            handler.post(() -> deliver(failed));
            return;
        }
        started = true;
        final Location last = locationManager.getLastKnownLocation(provider);
        if (last != null) {
            handler.post(() -> onFix(last));
        }
        locationManager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0, systemListener, Looper.getMainLooper());
    }

    public void stop() {
        started = false;
        locationManager.removeUpdates(systemListener);
    }

    private String pickProvider() {
        List<String> enabled = locationManager.getProviders(true);
        boolean gps = enabled.contains(LocationManager.GPS_PROVIDER);
        boolean network = enabled.contains(LocationManager.NETWORK_PROVIDER);
        switch (option.locationMode) {
            case Device_Sensors:
                return gps ? LocationManager.GPS_PROVIDER : null;
            case Battery_Saving:
                return network ? LocationManager.NETWORK_PROVIDER : null;
            default:
                if (gps && option.openGps) {
                    return LocationManager.GPS_PROVIDER;
                }
                return network ? LocationManager.NETWORK_PROVIDER : null;
        }
    }

    private void onFix(Location fix) {
        if (!started || fix == null) {
            return;
        }
        if (option.isOnce()) {
            stop();
        }
        BDLocation location = new BDLocation();
        if (fix.isFromMockProvider() && !option.enableSimulateGps) {
            location.locType = BDLocation.TypeCriteriaException;
            location.locTypeDescription = "simulated location is not allowed";
            deliver(location);
            return;
        }
        boolean gps = LocationManager.GPS_PROVIDER.equals(fix.getProvider());
        location.locType = gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        location.locTypeDescription = gps ? "gps location successful" : "network location successful";
        double[] point = convert(fix.getLatitude(), fix.getLongitude(), option.coorType);
        location.latitude = point[0];
        location.longitude = point[1];
        location.coorType = option.coorType;
        location.radius = fix.getAccuracy();
        location.speed = fix.getSpeed() * 3.6f;
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(fix.getTime()));
        location.locationWhere = outOfChina(fix.getLatitude(), fix.getLongitude())
                ? BDLocation.LOCATION_WHERE_OUT_CN : BDLocation.LOCATION_WHERE_IN_CN;
        if (option.needAddress || option.needLocationDescribe || option.needLocationPoiList) {
            if (!fillAddress(location, fix)) {
                fillFromPlaces(location);
            }
        }
        deliver(location);
    }

    private boolean fillAddress(BDLocation location, Location fix) {
        try {
            // The address comes from Android's Geocoder in the default locale, not from Baidu's
            // servers as in the SDK, so its parts and wording can differ from what the SDK
            // returns.
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (list == null || list.isEmpty()) {
                return false;
            }
            Address a = list.get(0);
            if (option.needAddress) {
                location.country = a.getCountryName();
                location.province = a.getAdminArea();
                location.city = a.getLocality();
                location.district = a.getSubLocality();
                location.street = a.getThoroughfare();
                location.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0)
                        : join(a.getCountryName(), a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare(), a.getSubThoroughfare());
            }
            if (option.needLocationDescribe && a.getFeatureName() != null) {
                location.locationDescribe = "在" + a.getFeatureName() + "附近";
            }
            if (option.needLocationPoiList) {
                location.poiList = a.getPremises() == null ? Collections.<Poi>emptyList()
                        : Collections.singletonList(new Poi("", a.getPremises(), 1.0));
            }
            return true;
        } catch (Exception e) {
            // No geocoder or no network: the places of the search stand-in are used.
            e.printStackTrace();
            return false;
        }
    }

    /** Address and POIs from the places of the Baidu search stand-in within PLACE_RADIUS metres, nearest first. */
    private void fillFromPlaces(BDLocation location) {
        LatLng here = new LatLng(location.latitude, location.longitude);
        List<PoiInfo> near = new ArrayList<>();
        for (PoiInfo info : PoiSearch.places()) {
            int d = PoiSearch.distance(here, info.location);
            if (d <= PLACE_RADIUS) {
                near.add(info.withDistance(d));
            }
        }
        if (near.isEmpty()) {
            return;
        }
        Collections.sort(near, (a, b) -> Integer.compare(a.distance, b.distance));
        PoiInfo nearest = near.get(0);
        if (option.needAddress) {
            // The country here is only "中国" or empty, judged from the outOfChina rectangle,
            // whereas the SDK names the country of the fix.
            location.country = location.locationWhere == BDLocation.LOCATION_WHERE_IN_CN ? "中国" : "";
            location.province = nearest.province;
            location.city = nearest.city;
            location.district = nearest.area;
            location.addrStr = join(location.country, nearest.city, nearest.area, nearest.address);
        }
        if (option.needLocationDescribe) {
            location.locationDescribe = "在" + nearest.name + "附近";
        }
        if (option.needLocationPoiList) {
            location.poiList = new ArrayList<>();
            for (PoiInfo info : near) {
                location.poiList.add(new Poi(info.uid, info.name, 1.0 - (double) info.distance / PLACE_RADIUS));
            }
        }
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p != null) {
                sb.append(p);
            }
        }
        return sb.toString();
    }

    private void deliver(BDLocation location) {
        for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(location);
        }
    }

    /** WGS-84 to the asked type: "gcj02", "wgs84", or Baidu's bd09ll (any other value). */
    static double[] convert(double lat, double lng, String coorType) {
        if ("wgs84".equalsIgnoreCase(coorType)) {
            return new double[]{lat, lng};
        }
        double[] gcj = wgs84ToGcj02(lat, lng);
        if ("gcj02".equalsIgnoreCase(coorType)) {
            return gcj;
        }
        double x = gcj[1];
        double y = gcj[0];
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private static double[] wgs84ToGcj02(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        double x = lng - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}
