// Stand-in for the Tencent location SDK's TencentLocationManager. It locates through Android's
// LocationManager (GPS when enabled, else network), turns the WGS-84 fix into GCJ-02, fills the
// address from android.location.Geocoder for request levels above 0 (else from the nearest place of
// the search stand-in's list, TencentSearch.setPlaces), and reports each fix to the
// listener on the main thread until removeUpdates. requestLocationUpdates answers
// ERROR_NO_PRIVACY_CONSENT without the user's consent and ERROR_NO_KEY while no key is set
// (TencentLocationManagerOptions.setKey); a fix that cannot be had is reported as error
// ERROR_NO_LOCATION with a null location.
package com.tencent.map.geolocation;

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
import android.text.TextUtils;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.object.result.SearchResultObject;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TencentLocationManager {
    private static final int PLACE_RADIUS = 1000;

    public static final int OK = 0;
    public static final int ERROR_NO_KEY = 2;
    public static final int ERROR_NO_PRIVACY_CONSENT = 4;
    /** Listener error: no permission or no enabled provider. */
    public static final int ERROR_NO_LOCATION = 1;

    private static TencentLocationManager instance;
    private static boolean userAgreePrivacy;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, LocationListener> registered = new HashMap<>();
    private boolean debuggable;

    /** One manager per application context. */
    public static TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (TencentLocationManager.class) {
            if (instance == null || instance.context != app) {
                instance = new TencentLocationManager(app);
            }
            return instance;
        }
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    private TencentLocationManager(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        if (!userAgreePrivacy) {
            return ERROR_NO_PRIVACY_CONSENT;
        }
        if (TextUtils.isEmpty(TencentLocationManagerOptions.getKey())) {
            return ERROR_NO_KEY;
        }
        removeUpdates(listener);
        boolean granted = context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        List<String> enabled = locationManager.getProviders(true);
        String provider = !granted ? null
                : enabled.contains(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : enabled.contains(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            final String reason = granted ? "no location provider enabled" : "no location permission";
            handler.post(() -> listener.onLocationChanged(null, ERROR_NO_LOCATION, reason));
            return OK;
        }
        LocationListener systemListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (registered.get(listener) == this) {
                    listener.onLocationChanged(toTencent(location, request), OK, "OK");
                }
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String p) {
                listener.onStatusUpdate(p, 1, "enabled");
            }

            @Override
            public void onProviderDisabled(String p) {
                listener.onStatusUpdate(p, 0, "disabled");
            }
        };
        registered.put(listener, systemListener);
        final Location last = locationManager.getLastKnownLocation(provider);
        if (last != null) {
            handler.post(() -> systemListener.onLocationChanged(last));
        }
        locationManager.requestLocationUpdates(provider, request.getInterval(), 0, systemListener, Looper.getMainLooper());
        return OK;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener systemListener = registered.remove(listener);
        if (systemListener != null) {
            locationManager.removeUpdates(systemListener);
        }
    }

    private TencentLocation toTencent(Location fix, TencentLocationRequest request) {
        TencentLocation location = new TencentLocation();
        location.provider = fix.getProvider();
        // The stub works out GCJ-02 itself from the device's WGS-84 fix with a fixed approximation
        // formula, where the SDK gets its coordinates from its own location service; a fix outside
        // the rough box tested in wgs84ToGcj02 stays in WGS-84 here.
        double[] gcj = wgs84ToGcj02(fix.getLatitude(), fix.getLongitude());
        location.latitude = gcj[0];
        location.longitude = gcj[1];
        location.accuracy = fix.getAccuracy();
        location.speed = fix.getSpeed();
        location.time = fix.getTime();
        // Every level above 0 fills all the address parts here, first from Android's Geocoder and,
        // if that fails or finds nothing, from the nearest listed place; the SDK takes address
        // details from its own location service, not from the device's Geocoder.
        if (request.getRequestLevel() > 0) {
            try {
                List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    location.province = nonNull(a.getAdminArea());
                    location.city = nonNull(a.getLocality());
                    location.district = nonNull(a.getSubLocality());
                    location.address = a.getMaxAddressLineIndex() >= 0 ? nonNull(a.getAddressLine(0))
                            : location.province + location.city + location.district + nonNull(a.getThoroughfare());
                    location.name = nonNull(a.getPremises());
                    return location;
                }
            } catch (Exception e) {
                // No geocoder or no network: the places of the search stand-in are used.
                e.printStackTrace();
            }
            fillFromPlaces(location);
        }
        return location;
    }

    /** Address and name of the nearest place of the search stand-in within PLACE_RADIUS metres. */
    private static void fillFromPlaces(TencentLocation location) {
        SearchResultObject.SearchResultData nearest = null;
        float best = Float.MAX_VALUE;
        float[] out = new float[1];
        for (SearchResultObject.SearchResultData place : TencentSearch.places()) {
            Location.distanceBetween(location.latitude, location.longitude, place.latLng.latitude, place.latLng.longitude, out);
            if (out[0] <= PLACE_RADIUS && out[0] < best) {
                best = out[0];
                nearest = place;
            }
        }
        if (nearest != null) {
            location.province = nonNull(nearest.province);
            location.city = nonNull(nearest.city);
            location.district = nonNull(nearest.district);
            location.address = location.city + location.district + nonNull(nearest.address);
            location.name = nonNull(nearest.title);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private static double[] wgs84ToGcj02(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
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
}
